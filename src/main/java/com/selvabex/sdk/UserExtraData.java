package com.selvabex.sdk;

/**
 * 游戏角色数据：区服与角色
 */
public class UserExtraData {

    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }
}
