/*
 * Declares the two listener interfaces through which the SDK reports results back to the game.
 * CallbackListener carries login, purchase, supplement, exchange, account, licence and
 * remote-parameter events. After a successful fetch, Utils.getParamUrl calls onIsShowAds,
 * onGameItemState and onGameItemPackage, in that order. VideoAdCallback reports how a video ad
 * ended, and BaseWrapperAd keeps one for its subclasses.
 */
package com.mellevex.east2westsdk;

import java.util.ArrayList;

public class Callback {
    public interface CallbackListener {
        void onLoginSuccessCallBack(String result);

        void onLoginSuccessCallBack(Const.GameUser user);

        void onLoginCancelCallBack();

        void onLoginFailedCallBack();

        void onLoginInvalidCallBack();

        void onPurchaseSuccessCallBack(Const.GameItem item);

        void onPurchaseFailedCallBack(Const.GameItem item);

        void onPurchaseCancelCallBack(Const.GameItem item);

        void onSupplementPurchaseSuccessCallBack(Const.GameItem item);

        void onSupplementPurchaseFailedCallBack(Const.GameItem item, String code, String message);

        /**
         * The count arrives as a String, e.g. "1", and is not parsed here.
         */
        void onExchangeSuccessCallBack(String itemId, String count);

        void onExchangeFailedCallBack(String code, String message);

        void onExchangeCancelCallBack();

        void onChannelAccountLogoutCallBack();

        void onChannelAccountSwitchedCallBack(String account);

        void onLicenseFailed();

        void onLicenseSuccess();

        void onGameItemState(ArrayList<Const.GameItem> list);

        void onGameItemPackage(ArrayList<Const.PackageGameItem> list);

        void onIsShowAds(boolean isShow);
    }

    public interface VideoAdCallback {
        void onVideoFailed(int code);

        void onVideoCompleted();
    }
}
