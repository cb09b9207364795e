/*
 * Receives the outcome of a login or account switch: account id, session token and login type, or
 * an error message.
 */
package com.almevia;

public interface LoginCallback {
    void loginSuccess(String userID, String token, String loginType);

    void loginFail(String errorMsg);
}
