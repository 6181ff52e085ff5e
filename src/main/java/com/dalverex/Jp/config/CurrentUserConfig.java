/*
 * Holds the signed-in user's session fields (uid, user name, access token, sign, login type and
 * real-name flag) in a lazily created singleton with plain getters and setters.
 */
package com.dalverex.Jp.config;

public class CurrentUserConfig {
    private String uid;
    private String userName;
    private String accessToken;
    private String sign;
    private int loginType;
    private boolean isReal;
    
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile CurrentUserConfig instance = null;
    
    /**
     * The defaults describe no session: empty uid, sign and token, not real-name verified,
     * LoginType.DEFAULT, and the literal user name "NULL" rather than a null reference.
     */
    private CurrentUserConfig() {
        uid = "";
        sign = "";
        accessToken = "";
        isReal = false;
        loginType = DalverexCode.LoginType.DEFAULT;
        userName = "NULL";
    }
    
    public static CurrentUserConfig getInstance() {
        if (instance == null) {
            synchronized (CurrentUserConfig.class) {
                if (instance == null) {
                    instance = new CurrentUserConfig();
                }
            }
        }
        return instance;
    }
    
    public String getAccessToken() {
        return accessToken;
    }
    
    public int getLoginType() {
        return loginType;
    }
    
    public String getSign() {
        return sign;
    }
    
    public String getUid() {
        return uid;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public boolean isReal() {
        return isReal;
    }
    
    /**
     * Drops only the static reference: the next getInstance builds a fresh object with the
     * defaults, while any caller still holding this object keeps its old values.
     */
    public void reset() {
        instance = null;
    }
    
    public void setAccessToken(String token) {
        this.accessToken = token;
    }
    
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
    
    public void setReal(boolean real) {
        isReal = real;
    }
    
    public void setSign(String sign) {
        this.sign = sign;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
