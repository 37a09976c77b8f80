/*
 * The role data a game submits with submmitChannelData: the zone (game server) id, role name and
 * role level.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

public class ChannelBean {

    private String zoneId;
    private String roleName;
    private String roleLevel;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
