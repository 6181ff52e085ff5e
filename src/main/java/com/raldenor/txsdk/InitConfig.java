/*
 * A static, process-wide settings store filled once from an asset file and then queried by key.
 * load must run after RaldenorSDK.initApplication has set the base context, and before any
 * getSetting call that expects file values; until then only system properties answer.
 */
package com.raldenor.txsdk;

import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's settings, read from the properties file assets/init_config.properties.
 */
public class InitConfig {
    public static final String FILE_NAME = "init_config.properties";

    /**
     * Set only after the file has been read; if opening or parsing throws, it stays false and the
     * callback is not called.
     */
    public static boolean isInit = false;
    private static final Properties settings = new Properties();

    /**
     * Reads the settings file through the context given to initApplication, then calls back.
     */
    public static void load(RaldeNorCallBackListener<Void> callback) throws IOException {
        try (InputStream in = RaldenorSDK.ins().base.context.getAssets().open(FILE_NAME)) {
            // Read as UTF-8 through a Reader rather than with the Latin-1 that Properties uses for
            // a raw stream, so non-ASCII values survive.
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        isInit = true;
        callback.onCallback(null);
    }

    /**
     * The Java system property named key when one is set, else the file's value; null when neither
     * has it.
     */
    public static String getSetting(String key) {
        String value = System.getProperty(key);
        return value != null ? value : settings.getProperty(key);
    }
}
