package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Xiaomi game-center SDK (not served by any registry), which signs in and bills
 * through the store. Sign-in always answers 0 (signed in). Billing answers unpaid (-18003) unless
 * a test's own call to setPayAnswer sets another answer.
 */
public class MiCommplatform {
    public static final int PAY_UNPAID = -18003;
    private static final MiCommplatform instance = new MiCommplatform();
    private int payAnswer = PAY_UNPAID;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests only: the answer that the next payments get. */
    public void setPayAnswer(int code) {
        payAnswer = code;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.i("MiCommplatform", "onMainActivityCreate " + activity);
    }

    public void onMainActivityDestory(Activity activity) {
        Log.i("MiCommplatform", "onMainActivityDestory " + activity);
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(0, new MiAccountInfo());
    }

    /**
     * Unlike the real SDK, buyInfo is only logged and never billed.
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i("MiCommplatform", "miUniPay " + buyInfo + " -> " + payAnswer);
        listener.finishPayProcess(payAnswer);
    }
}
