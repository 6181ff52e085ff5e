/*
 * Holds fixed build settings: a debug flag, the SDK package name, the build channel and an OAID
 * key name.
 */
package app.constants;

/**
 * SDK 构建常量
 */
public final class SdkBuildConstants {
    
    public static final boolean DEBUG = false;
    public static final String SDK_PACKAGE_NAME = "com.dalverex.Jp";
    public static final String BUILD_CHANNEL = "release";
    public static final String OAID_KEY = "newOaid";
}
