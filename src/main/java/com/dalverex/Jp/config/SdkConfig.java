/*
 * Keeps game credentials, the Tap client id and token, device identifiers and the app version in
 * one lazily created object. Values start as the constructor defaults and are filled in later
 * through the setters, and toString renders them all on one line.
 */
package com.dalverex.Jp.config;

public class SdkConfig {
    private boolean isDebug;
    private String macAddress;
    private String androidId;
    private String systemModel;
    private String deviceBrand;
    private String systemVersion;
    private String versionName;
    private String OAID;
    private String trackingDeviceId;
    private String gameId;
    private String clientSecret;
    private String tapClientId;
    private String tapClientToken;
    /**
     * A static constant, so it can be read without the instance; the setters never change it and
     * toString does not print it.
     */
    public static final String SDK_VERSION = "1.8.0";
    
    private static SdkConfig instance = null;
    
    /**
     * isDebug starts true, and OAID and trackingDeviceId start as the string "0", so an unset id
     * reads as "0" rather than empty, unlike the other string fields.
     */
    private SdkConfig() {
        isDebug = true;
        gameId = "";
        clientSecret = "";
        tapClientId = "";
        tapClientToken = "";
        macAddress = "";
        versionName = "";
        androidId = "";
        systemModel = "";
        deviceBrand = "";
        systemVersion = "";
        OAID = "0";
        trackingDeviceId = "0";
    }
    
    /**
     * The first call builds the object with the constructor defaults, and every later call returns
     * that same object.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }
    
    public String getAndroidId() {
        return androidId;
    }
    
    public String getClientSecret() {
        return clientSecret;
    }
    
    public String getDeviceBrand() {
        return deviceBrand;
    }
    
    public String getGameId() {
        return gameId;
    }
    
    public String getMacAddress() {
        return macAddress;
    }
    
    public String getOAID() {
        return OAID;
    }
    
    public String getSystemModel() {
        return systemModel;
    }
    
    public String getSystemVersion() {
        return systemVersion;
    }
    
    public String getTapClientId() {
        return tapClientId;
    }
    
    public String getTapClientToken() {
        return tapClientToken;
    }
    
    public String getTrackingDeviceId() {
        return trackingDeviceId;
    }
    
    public String getVersionName() {
        return versionName;
    }
    
    public boolean isDebug() {
        return isDebug;
    }
    
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
    
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
    
    /**
     * Changes only this object's flag; SdkBuildConstants.DEBUG is a separate compile-time constant
     * and stays as it is.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }
    
    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }
    
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
    
    /**
     * Stores the value as given; a null is accepted, then comes back from getOAID and shows as
     * "null" in toString.
     */
    public void setOAID(String OAID) {
        this.OAID = OAID;
    }
    
    public void setSystemModel(String systemModel) {
        this.systemModel = systemModel;
    }
    
    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
    
    public void setTapClientId(String tapClientId) {
        this.tapClientId = tapClientId;
    }
    
    public void setTapClientToken(String tapClientToken) {
        this.tapClientToken = tapClientToken;
    }
    
    public void setTrackingDeviceId(String trackingDeviceId) {
        this.trackingDeviceId = trackingDeviceId;
    }
    
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    
    /**
     * Prints every field, including clientSecret and tapClientToken in plain text, so any log that
     * records this string also records those values.
     */
    @Override
    public String toString() {
        return "SdkConfig >>> { " +
                "isDebug = " + isDebug +
                ", gameId = " + gameId +
                ", clientSecret = " + clientSecret +
                ", tapClientId = " + tapClientId +
                ", tapClientToken = " + tapClientToken +
                ", macAddress = " + macAddress +
                ", versionName = " + versionName +
                ", androidId = " + androidId +
                ", systemModel = " + systemModel +
                ", deviceBrand = " + deviceBrand +
                ", systemVersion = " + systemVersion +
                ", OAID = " + OAID +
                ", trackingDeviceId = " + trackingDeviceId +
                " }";
    }
}
