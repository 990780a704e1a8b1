package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

/**
 * Stand-in for the Mimo ad SDK's ad worker (not served by any registry), which fetches and shows
 * ads. Loading reports one ad loaded; showing presents the ad and then dismisses it.
 */
public class AdWorker {
    private final MimoAdListener listener;

    public AdWorker(MimoAdListener listener) {
        this.listener = listener;
    }

    public void load(String positionId) {
        // positionId is ignored, unlike the real SDK.
        listener.onAdLoaded(1);
    }

    public void show() {
        listener.onAdPresent();
        listener.onAdDismissed();
    }
}
