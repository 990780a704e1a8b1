package com.mellevex.east2westsdk;

import android.app.Activity;

/** The SDK wrapper of this build: the one BaseWrapper, with the products of the app. */
public class Wrapper extends BaseWrapper {
    private static Wrapper mInstance;

    /**
     * One per process, made on first use; the lock keeps two threads from each making one.
     */
    public static synchronized Wrapper getInstance() {
        if (mInstance == null) {
            mInstance = new Wrapper();
        }
        return mInstance;
    }

    @Override
    public void Initialise(Activity activity, Callback.CallbackListener callback) {
        // Products are loaded before super.Initialise, so they are in place for whatever it
        // starts. Every call reads the file again.
        mProduct = new ConfigProducts(activity);
        super.Initialise(activity, callback);
    }
}
