/*
 * Keeps one WrapperAd for the process, created on the first getInstance under a lock so concurrent
 * first calls share it.
 */
package com.mellevex.east2westsdk;

public class WrapperAd extends BaseWrapperAd {
    private static WrapperAd mInstance;

    public static synchronized WrapperAd getInstance() {
        if (mInstance == null) {
            mInstance = new WrapperAd();
        }
        return mInstance;
    }
}
