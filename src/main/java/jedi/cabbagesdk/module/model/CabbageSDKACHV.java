/*
 * Plain holder for one role report; fields stay null, or 0 for the ints, until set. PlatformHelper
 * fills every field in getACHV before submitting, and CabbageGameReport copies each one into the
 * role report query.
 */
package jedi.cabbagesdk.module.model;

/**
 * Role data the game submits (dataType 1 create, 2 login, 3 level up, 4 currency, 5 logout).
 */
public class CabbageSDKACHV {
    private String roleId;
    private String roleName;
    private String serverName;
    private String serverID;
    /**
     * Creation time as a string. createUinfo puts Unix seconds here, and CabbageGameReport sends
     * it as register_time.
     */
    private String roleCTime;
    private String openUID;
    /**
     * Sent as level_time; PlatformHelper leaves it empty.
     */
    private String roleLevelMTime;
    private int level;
    /**
     * Sent as event_type; PlatformHelper uses 1 for createUinfo and 2 for submitUinfo.
     */
    private int dataType;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getOpenUID() {
        return openUID;
    }

    public void setOpenUID(String openUID) {
        this.openUID = openUID;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
