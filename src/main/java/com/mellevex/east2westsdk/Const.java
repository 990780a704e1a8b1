/*
 * Groups the SDK's shared flags, enums and plain data holders for items, packages, users and
 * exchange settings. mIsDebug and netWorkParam are static and mutable, so any code can change them
 * and every reader sees the latest value.
 */
package com.mellevex.east2westsdk;

import java.util.ArrayList;

public class Const {
    /**
     * Gates every Logger call that is not forced. LOGD has no force flag, so debug lines appear
     * only while this is true.
     */
    public static boolean mIsDebug = false;
    // Filled from the remote parameters by Utils.getParamUrl.
    public static NetWorkParam netWorkParam = new NetWorkParam();

    public static class NetWorkParam {
        public String announcementUrl;
    }

    public static class GameItem {
        public String index;
        public String name;
        public String state;
        public String price;
        /**
         * Utils.getGameItems leaves this null.
         */
        public String cpOrderID;
    }

    public static class PackageGameItem {
        public String index;
        public String state;
        public String price;
        public ArrayList<GameItem> itemList = new ArrayList<GameItem>();
    }

    public static class GameUser {
    }

    public static class ExchangeParam {
        public String appid;
        public String accesstoken;
        public String exchangeUrl;
        public Callback.CallbackListener callback;
    }

    public enum ScreentOrient {
        HORIZONTA,
        VERTICAL,
    }

    public enum PermissionRequestState {
        Enter,
        Reject,
    }

    public enum LoginType {
        LOGIN_HUAWEI_REQUIRED,
    }
}
