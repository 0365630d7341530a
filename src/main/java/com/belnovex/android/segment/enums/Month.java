/*
 * Months carry the zero-based numbers Calendar uses: JANUARY is 0 and DECEMBER 11, read through
 * the public field or getValue.
 */
package com.belnovex.android.segment.enums;

/**
 * Values are zero-based, as Calendar.set takes the month.
 */
public enum Month {

    JANUARY(0),
    FEBRUARY(1),
    MARCH(2),
    APRIL(3),
    MAY(4),
    JUNE(5),
    JULY(6),
    AUGUST(7),
    SEPTEMBER(8),
    OCTOBER(9),
    NOVEMBER(10),
    DECEMBER(11);

    public final int value;

    Month(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
