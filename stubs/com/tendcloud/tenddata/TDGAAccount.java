// Stand-in for the TalkingData game analytics SDK's account: keeps the current player account.
package com.tendcloud.tenddata;

public class TDGAAccount {
    public static TDGAAccount current;

    public final String accountId;
    public String gameServer;
    public int level;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Each call replaces current with a new account, and the account, server and level are only
     * kept in memory. TalkingData's SDK reports them to its analytics service, which this stub
     * never does.
     */
    public static TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        return current;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
