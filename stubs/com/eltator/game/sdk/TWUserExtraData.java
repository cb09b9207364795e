// Stand-in for the channel SDK's role data model (com.eltator.game.sdk.TWUserExtraData).
package com.eltator.game.sdk;

public class TWUserExtraData {
    /** 2 enter game, 3 create role, 4 level up, 5 exit (as CabbageClientSDK maps them). */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleName;
    private String roleLevel;
    private String roleID;
    private String moneyNum;
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private long power;
    private int professionid;
    private String profession;
    private String gender;
    private int professionroleid;
    private String professionrolename;
    private int vip;
    private String roleGradeDesc;
    private long roleGradeUTime;
    private String balance;
    private String totalPayAmount;
    private long totalOnlineTime;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public int getDataType() { return dataType; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setMoneyNum(String moneyNum) { this.moneyNum = moneyNum; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setGuildId(String guildId) { this.guildId = guildId; }
    public void setGuildName(String guildName) { this.guildName = guildName; }
    public void setGuildLevel(String guildLevel) { this.guildLevel = guildLevel; }
    public void setGuildLeader(String guildLeader) { this.guildLeader = guildLeader; }
    public void setPower(long power) { this.power = power; }
    public void setProfessionid(int professionid) { this.professionid = professionid; }
    public void setProfession(String profession) { this.profession = profession; }
    public void setGender(String gender) { this.gender = gender; }
    public void setProfessionroleid(int professionroleid) { this.professionroleid = professionroleid; }
    public void setProfessionrolename(String professionrolename) { this.professionrolename = professionrolename; }
    public void setVip(int vip) { this.vip = vip; }
    public void setRoleGradeDesc(String roleGradeDesc) { this.roleGradeDesc = roleGradeDesc; }
    public void setRoleGradeUTime(long roleGradeUTime) { this.roleGradeUTime = roleGradeUTime; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setTotalPayAmount(String totalPayAmount) { this.totalPayAmount = totalPayAmount; }
    public void setTotalOnlineTime(long totalOnlineTime) { this.totalOnlineTime = totalOnlineTime; }
}
