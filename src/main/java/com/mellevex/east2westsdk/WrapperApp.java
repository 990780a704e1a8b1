/*
 * Keeps one WrapperApp for the process, created on the first getInstance under a lock so
 * concurrent first calls share it.
 */
package com.mellevex.east2westsdk;

public class WrapperApp extends BaseApplication {
    private static WrapperApp mInstance;

    public static synchronized WrapperApp getInstance() {
        if (mInstance == null) {
            mInstance = new WrapperApp();
        }
        return mInstance;
    }
}
