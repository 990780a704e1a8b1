package com.miui.zeus.mimo.sdk.listener;

/** Stand-in for the Mimo ad SDK (not served by any registry): what an ad reports. */
public interface MimoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded(int size);

    void onStimulateSuccess();
}
