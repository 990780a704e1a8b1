/*
 * Keeps the activity and video-ad callback that Initialise receives, for subclasses such as
 * WrapperAd to use later.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

public class BaseWrapperAd {
    protected Activity mActivity;
    protected Callback.VideoAdCallback mCallback;

    public void Initialise(Activity activity, Callback.VideoAdCallback callback) {
        mActivity = activity;
        mCallback = callback;
        Logger.LOGD("[basewrapperad]init-" + mActivity);
    }
}
