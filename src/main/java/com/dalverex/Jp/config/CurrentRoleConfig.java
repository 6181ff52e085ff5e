/*
 * A lazily created singleton of six string fields describing the game's current server and role;
 * callers fetch it through getInstance and write each field with a setter that maps null to "".
 * Only serverId and roleId have getters here. Because reset only clears the static reference, a
 * caller still holding the old object keeps its values, while later getInstance calls see a new,
 * empty one.
 */
package com.dalverex.Jp.config;

/**
 * Process-wide holder of the role the game reported last (enterServer / updateRole). Before any
 * setter runs, and after reset, every field is "": the values go into request forms, which take
 * no null.
 */
public class CurrentRoleConfig {
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String level = "";
    private String vip = "";

    /**
     * volatile makes a fully built instance visible to other threads once the reference is
     * published, which the unlocked first check in getInstance relies on.
     */
    private static volatile CurrentRoleConfig instance = null;

    private CurrentRoleConfig() {
    }

    public static CurrentRoleConfig getInstance() {
        if (instance == null) {
            synchronized (CurrentRoleConfig.class) {
                // Checked again under the lock so that two threads that both saw null create only
                // one object.
                if (instance == null) {
                    instance = new CurrentRoleConfig();
                }
            }
        }
        return instance;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Like CurrentUserConfig.reset, drops the static reference; the next getInstance starts empty.
     */
    public void reset() {
        instance = null;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId == null ? "" : serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName == null ? "" : serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId == null ? "" : roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName == null ? "" : roleName;
    }

    public void setLevel(String level) {
        this.level = level == null ? "" : level;
    }

    public void setVip(String vip) {
        this.vip = vip == null ? "" : vip;
    }
}
