/*
 * Receives the end of a payment: the SDK's result code, or -1 when absent, with its message.
 */
package com.almevia;

public interface PayCallback {
    void payFinish(int status, String msg);
}
