/*
 * A single-method listener that receives a result as one string.
 */
package com.almevia;

public interface MyCallback {
    void onCallback(String results);
}
