// Stand-in for the channel SDK's logged-in user (com.eltator.game.sdk.verify.TwUser).
package com.eltator.game.sdk.verify;

public class TwUser {
    private int userID;
    private String token;

    public TwUser(int userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
