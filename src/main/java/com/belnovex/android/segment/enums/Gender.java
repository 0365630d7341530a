/*
 * Gives each constant a fixed int code; getGender scans every constant for a matching code and
 * returns null when none matches, as for 5.
 */
package com.belnovex.android.segment.enums;

public enum Gender {

    NO_SELECT(-1),
    FEMALE(0),
    MALE(1),
    UNKNOWN(2);

    public final int value;

    Gender(int value) {
        this.value = value;
    }

    public static final Gender getGender(int value) {
        for (Gender gender : Gender.values()) {
            if (gender.getValue() == value) return gender;
        }
        return null;
    }

    public final int getValue() {
        return value;
    }
}
