/* Stand-in for the TapAD SDK privacy controller: the game says which device data the ad SDK may
 * use. The stand-in reads none of it. */
package com.tapsdk.tapad;

public abstract class TapAdCustomController {

    public abstract TapAdLocation getTapAdLocation();

    public abstract boolean alist();

    public abstract String getDevOaid();

    public abstract String getDevImei();

    public abstract CustomUser provideCustomUser();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseWriteExternal();
}
