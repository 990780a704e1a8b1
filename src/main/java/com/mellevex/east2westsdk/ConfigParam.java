/*
 * Loads the SDK settings from a properties file in the app's assets into public string fields,
 * once per process. getInstance builds the single instance on first use under a lock. The context
 * of that first call is the one read, and later contexts are ignored.
 */
package com.mellevex.east2westsdk;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/** The SDK's settings, read once from the assets file e2wsdk_config.properties. */
public class ConfigParam {
    private static final String CONFIG_FILE = "e2wsdk_config.properties";
    private static ConfigParam mInstance;

    public String SKU;
    public String ScreenOrient;
    public String Channel;
    public String ParamUrl;
    public String E2WExchangeAppid;
    public String E2WExchangeToken;
    public String E2WExchangeUrl;
    public String E2WSupplementUrl;
    public String E2WSupplementPirvateKey;

    public static synchronized ConfigParam getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ConfigParam(context);
        }
        return mInstance;
    }

    private ConfigParam(Context context) {
        Properties config = new Properties();
        // Properties.load on a byte stream decodes as ISO-8859-1, so non-Latin values need
        // escapes. A missing or unreadable file only writes a forced log line and leaves the set
        // empty.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            config.load(in);
        } catch (Exception e) {
            Logger.LOGE("read " + CONFIG_FILE + " fail:" + e, true);
        }
        // Each key falls back to an empty string, so no field is null even when loading failed.
        SKU = config.getProperty("SKU", "");
        ScreenOrient = config.getProperty("ScreenOrient", "");
        Channel = config.getProperty("Channel", "");
        ParamUrl = config.getProperty("ParamUrl", "");
        E2WExchangeAppid = config.getProperty("E2WExchangeAppid", "");
        E2WExchangeToken = config.getProperty("E2WExchangeToken", "");
        E2WExchangeUrl = config.getProperty("E2WExchangeUrl", "");
        E2WSupplementUrl = config.getProperty("E2WSupplementUrl", "");
        E2WSupplementPirvateKey = config.getProperty("E2WSupplementPirvateKey", "");
    }
}
