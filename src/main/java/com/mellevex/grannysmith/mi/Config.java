/*
 * Holds the ad and pay constants, the names of stored-data keys and two shared SDK listeners.
 * miAdListener is the ad SDK's callback: it shows an ad as soon as exactly one has loaded, and it
 * calls ADUtil.getADGift on a click or a dismissal. exchangeListen receives redeem-code results
 * from the Wrapper set up in Main. It turns each known item id into a status code on the Game
 * singleton and tells the user by toast, while failure and cancel clear the loading state instead.
 */
package com.mellevex.grannysmith.mi;

import android.util.Log;

import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.Const;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

import java.util.ArrayList;

public abstract class Config {
    public final static String AD_POSITION_ID = "YOUR_MIMO_POSITION_ID";
    public final static String AD_APP_ID = "YOUR_MIMO_APP_ID";
    public static final String AD_COUNT_SECOND = "adCountSecond";
    public final static boolean isDebugAD = false;
    public final static boolean isDebugPay = false;
    public final static boolean isNeedAd = true;
    public final static boolean isNeedSplash = false;
    /**
     * Keys for AppUtil's stored data. Gift keeps the last claim time in milliseconds under giftDay
     * and the number of claims under giftCount.
     */
    public static final String freeCoinsDay = "freeCoinsDay";
    public static final String freeCoinsCount = "freeCoinsCount";
    public static final String giftDay = "giftDay";
    public static final String giftCount = "giftCount";
    public static String ADName="ERROR";
    public static String payLoadingName="ERROR";

    /**
     * Static and holding no state of its own, so its callbacks reach the ad worker only through
     * the static ADUtil.adWorker.
     */
    public static MimoAdListener miAdListener = new MimoAdListener() {//xiaomi ad listener
        @Override
        public void onAdPresent() {
            Log.i("ADListener", "At onAdPresent");
        }

        @Override
        public void onAdClick() {
            Log.i("ADListener", "At onAdClick");
            // A click and a dismissal both lead to ADUtil.getADGift, so an ad that is clicked and
            // then closed reaches it once for each event.
            ADUtil.getADGift();
        }

        @Override
        public void onAdDismissed() {
            Log.i("ADListener", "At onAdDismissed");
            ADUtil.getADGift();
        }

        @Override
        public void onAdFailed(String message) {
            Log.i("ADListener", "At onAdFailed var is::" + message);
        }

        @Override
        public void onAdLoaded(int size) {
            Log.i("ADListener", "At onAdLoaded var is::" + size);
            // A load of exactly one ad is shown at once, and a size of 0 or more than one is only
            // logged. Any exception from show() is printed and dropped, so it does not propagate
            // back into the SDK that called this.
            if (size == 1) {
                try {
                    ADUtil.adWorker.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStimulateSuccess() {
            Log.i("ADListener", "At onStimulateSuccess");
        }
    };
    /**
     * Registered with the Wrapper in Main.onCreate. Only the exchange callbacks do work; every
     * login, purchase, license and item callback below is empty.
     */
    public static Callback.CallbackListener exchangeListen = new Callback.CallbackListener() {
        @Override
        public void onExchangeSuccessCallBack(String itemId, String extra) {
            // Each case stores the matching Game code (2000 for the coin pack, 701 to 703 for the
            // three characters), which Main's storeGetStatus command reads back. An item id with
            // no case changes nothing and shows no toast, and unlike failure or cancel it does not
            // call AppUtil.flushLoading.
            switch (itemId){
                case "com.mediocre.grannysmith.coins.2000":
                    Game.getInstance().setStatus(Game.getInstance().Coins2000);
                    AppUtil.runUiToast("兑换成功:" + "2000金币");
                    break;
                case "com.mediocre.grannysmith.unlock.scruffy":
                    Game.getInstance().setStatus(Game.getInstance().buyScruffy);
                    AppUtil.runUiToast("兑换成功:" + "解锁笨笨狗");
                    break;
                case "com.mediocre.grannysmith.unlock.stanley":
                    Game.getInstance().setStatus(Game.getInstance().buyStanley);
                    AppUtil.runUiToast("兑换成功:" + "解锁史爷爷");
                    break;
                case "com.mediocre.grannysmith.unlock.ouie":
                    Game.getInstance().setStatus(Game.getInstance().buyOuie);
                    AppUtil.runUiToast("兑换成功:" + "解锁救火员欧易");
                    break;
            }
        }

        @Override
        public void onExchangeFailedCallBack(String itemId, String extra) {
            // The loading state is cleared before the error toast so whatever waits on this
            // request is released.
            AppUtil.flushLoading();
            AppUtil.runUiToast("兑换码错误!");
        }

        @Override
        public void onExchangeCancelCallBack() {
            AppUtil.flushLoading();
        }

        @Override
        public void onChannelAccountLogoutCallBack() {
        }

        @Override
        public void onChannelAccountSwitchedCallBack(String account) {
        }

        @Override
        public void onGameItemPackage(ArrayList<Const.PackageGameItem> list) {
        }

        @Override
        public void onGameItemState(ArrayList<Const.GameItem> list) {
        }

        @Override
        public void onIsShowAds(boolean isShow) {
        }

        @Override
        public void onLicenseFailed() {
        }

        @Override
        public void onLicenseSuccess() {
        }

        @Override
        public void onLoginCancelCallBack() {
        }

        @Override
        public void onLoginFailedCallBack() {
        }

        @Override
        public void onLoginInvalidCallBack() {
        }

        @Override
        public void onLoginSuccessCallBack(Const.GameUser user) {
        }

        @Override
        public void onLoginSuccessCallBack(String result) {
        }

        @Override
        public void onPurchaseCancelCallBack(Const.GameItem item) {
        }

        @Override
        public void onPurchaseFailedCallBack(Const.GameItem item) {
        }

        @Override
        public void onPurchaseSuccessCallBack(Const.GameItem item) {
        }

        @Override
        public void onSupplementPurchaseFailedCallBack(Const.GameItem item, String code, String message) {
        }

        @Override
        public void onSupplementPurchaseSuccessCallBack(Const.GameItem item) {
        }
    };
}
