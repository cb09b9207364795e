// Stand-in for the channel SDK's code-request reply (com.eltator.gamesdk.net.model.CommenHttpResult),
// e.g. {"ret":1,"msg":"sent","sessionid":"abc"}.
package com.eltator.gamesdk.net.model;

public class CommenHttpResult extends BaseData {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
