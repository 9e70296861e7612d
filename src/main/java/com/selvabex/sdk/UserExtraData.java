/*
 * Mutable holder for a game role's server ID and name and role ID and name. Every field starts
 * null, and setters store values as given without checks. It is the argument IAnalytics.enter
 * receives.
 */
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

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
