// Stand-in for the channel SDK's login reply (com.eltator.gamesdk.net.model.LoginReturn), e.g.
// {"ret":1,"msg":"ok","uname":"u","pwd":"p","reg":1,"uid":10001,"token":"t"}; reg 1 = new account.
package com.eltator.gamesdk.net.model;

public class LoginReturn extends BaseData {
    private String uname;
    private String pwd;
    private int reg;
    private int uid;
    private String token;

    public String getUname() { return uname; }
    public String getPwd() { return pwd; }
    public int getReg() { return reg; }
    public int getUid() { return uid; }
    public String getToken() { return token; }
}
