/*
 * Static helpers that read device and app facts: a cached device identifier, the MAC address,
 * brand, model, OS version, app version name and manifest metadata. They also check for HarmonyOS
 * and root. getAndroidId is the only stateful part. It keeps the chosen id and its source in the
 * FILE_LOGIN_MEMORY preferences, and it switches to the system ANDROID_ID over a generated UUID
 * whenever the system value becomes available. Most helpers catch their own exceptions and return
 * a fallback value instead of throwing.
 */
package com.dalverex.Jp.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DevUtil {

    private static final String TAG = "DevUtil";

    public static String getAndroidId(Context context) {
        // AndroidId holds the id last returned, and AndroidIdCache records its source as UUID or
        // DEVICE. Every branch that writes one key writes the other too.
        SPHelper spHelper = new SPHelper(context,SPHelper.FILE_LOGIN_MEMORY);
        String androidId = (String) spHelper.get("AndroidId","");
        String cachedIdSource = (String) spHelper.get("AndroidIdCache","");
        String cache_type;

        // First call with nothing cached: the system id wins. If it is empty, a random UUID is
        // made, and removing its four dashes leaves 32 hex characters.
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            HiLog.dt(TAG, "getAndroidId_android: " + androidId);
            if (TextUtils.isEmpty(androidId)) {
                UUID uuid = UUID.randomUUID();
                HiLog.dt(TAG, "getAndroidId_uuid: " + uuid);
                androidId = uuid.toString().replace("-", "");
                spHelper.put("AndroidId",androidId);
                spHelper.put("AndroidIdCache","UUID");
                cache_type = "1";
            } else {
                spHelper.put("AndroidId",androidId);
                spHelper.put("AndroidIdCache","DEVICE");
                cache_type = "2";
            }
        } else {
            // The cached id came from a UUID, or its source is unrecorded, so the system id is
            // tried again. If present it replaces the cache, so a device that reported no id
            // earlier moves to the system value.
            if (!"DEVICE".equals(cachedIdSource)) {
                String android = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(android)) {
                    cache_type = "3";
                } else {
                    androidId = android;
                    spHelper.put("AndroidId",androidId);
                    spHelper.put("AndroidIdCache","DEVICE");
                    cache_type = "4";
                }
            } else if (!androidId.equals("0000000000000000")) {
                cache_type = "0";
            } else {
                String android = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                // If the system still reports nothing, the cached literal is kept and returned.
                if (TextUtils.isEmpty(android)) {
                    cache_type = "5";
                } else {
                    androidId = android;
                    spHelper.put("AndroidId",android);
                    spHelper.put("AndroidIdCache","DEVICE");
                    cache_type = "6";
                }
            }
        }
        // cache_type only labels which of the seven branches ran, 0 to 6, for the debug log.
        HiLog.dt(TAG,"cache_type = " + cache_type);
        return androidId;
    }

    public static String getDeviceBrand() {
        return Build.BRAND + "";
    }

    public static String getMacAddress(Context context) {
        // VERSION_CODES.M is API level 23. From 23 up the address comes from enumerating network
        // interfaces; below that it comes from WifiManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 在Android 6.0及以上使用方法1
            return getMacAddressFromNetworkInterface();
        } else {
            // 在Android 6.0以下使用方法2
            return getMacAddressFromWifiManager(context);
        }
    }

    private static String getMacAddressFromNetworkInterface() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                if (networkInterface.isVirtual()) {
                    continue; // 排除虚拟网络接口
                }
                if (networkInterface.isLoopback()) {
                    continue; // 排除回环网络接口
                }
                String interfaceName = networkInterface.getName();
                // Only interfaces named wlan* or eth* count. The first one in enumeration order
                // that has a hardware address wins.
                if (interfaceName.startsWith("wlan") || interfaceName.startsWith("eth")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        continue;
                    }
                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon. For example,
                        // bytes 0x0A and 0xFF give 0A:FF: before the trailing colon is removed.
                        macAddress.append(String.format("%02X:", b));
                    }
                    if (macAddress.length() > 0) {
                        // 删除最后一个冒号
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    return macAddress.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This fallback is returned when no matching interface has an address, or when enumeration
        // fails.
        return "02:00:00:00:00:00";
    }

    private static String getMacAddressFromWifiManager(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // This path returns null, not the fallback string, when the service, the connection
            // info or the address is missing or equals the fallback. Only an exception yields the
            // fallback string.
            if (wifiManager == null) {
                return null;
            }
            @SuppressLint("MissingPermission")
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }
            String mac = wifiInfo.getMacAddress();
            if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
                return null;
            }
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static String getSystemModel() {
        return Build.MODEL + "";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE + "";
    }

    public static String getVersionName(Context context) {
        String verName = "";
        try {
            // If the package lookup fails, the empty string set above is returned. The version
            // name is the only field read from the result.
            verName = context.getPackageManager().getPackageInfo(
                    context.getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * HarmonyOS is detected by whether this class can be loaded in the current process.
     */
    public static boolean isHarmonyOS() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断当前手机是否拥有root权限
     *
     * @param activity 用于提示的Activity
     * @return 非正式版系统或存在su文件时返回true
     */
    public static boolean isRootAvailable(Activity activity){
        // HarmonyOS devices are always reported as not rooted, before any other check runs.
        if (isHarmonyOS()) {
            HiLog.wt(TAG, "HarmonyOS no root");
            return false;
        }

        String systemBuildType = Build.TYPE;
        // Any build type other than user counts as rooted, and shows a toast on the given activity
        // before returning.
        if (!"user".equals(systemBuildType)) {
            HiLog.wt(TAG, "system build type is " + systemBuildType);

            ToastUtil.show(activity, "检测到游戏在非正式版系统环境中运行");
            return true;
        }

        HiLog.wt(TAG, "check root_paths");
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
        };

        // Returns true at the first listed path that exists. Only the file's existence is checked.
        for (String path : paths) {
            File su = new File(path);
            if(su.exists()){
                HiLog.wt(TAG, "device is root!");
                return true;
            }
        }
        HiLog.wt(TAG, "device isn't root!");
        return false;
    }

    public static String getMetaData(Context context,String key){
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null for a key the metadata lacks, so the result can be null as
            // well as the empty default.
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
