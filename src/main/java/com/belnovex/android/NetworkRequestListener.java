/*
 * Receives a report's outcome: code and message joined by one space.
 */
package com.belnovex.android;

public interface NetworkRequestListener {
    void onSuccess(String result);

    void onFailure(String result);
}
