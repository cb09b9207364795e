// Stand-in for the channel framework's user plug-in base (com.eltator.game.sdk.TWUserAdapter):
// TWSDK loads a subclass of it and routes the user calls to it.
package com.eltator.game.sdk;

public abstract class TWUserAdapter {
    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract boolean isSupportMethod(String method);

    public abstract void startGameCenter(String method);
}
