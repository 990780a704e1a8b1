/*
 * Base store wrapper that ties one Activity and one CallbackListener to the login, purchase,
 * order-recovery, redeem-code and exit-dialog flows. Most lifecycle and store methods only log or
 * report success, and any of them can be overridden. Initialise must run first: it stores the
 * activity and callback, starts the splash and parameter-fetch steps through mHandler, loads
 * persisted pending purchase request ids and asks for permissions. A full grant leads to InitSDK.
 * Network work runs on plain threads. Results come back through the callback, on the UI thread for
 * order recovery and on the worker thread for redeem codes. The pending-id map is static and
 * mirrored to shared preferences after every change.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseWrapper {
    /**
     * Preference key under which the pending request-id to goods-id map is stored and reloaded.
     */
    protected static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
    protected Callback.CallbackListener mCallback;
    protected Activity mActivity = null;
    protected ConfigProducts mProduct = null;
    protected String[] mRequestPermissions;
    protected String mSku;
    protected String mUUid;
    protected String mE2WSupplementUrl;
    /**
     * Volatile because the recovery worker thread clears it while caller threads read it, so a
     * second supplementPurchase call sees that a run is still in progress.
     */
    protected volatile boolean mIsSupplement = false;
    protected LoginState mLoginState = LoginState.eNotLogin;
    /**
     * When true, the next onResume checks permissions again (with the Reject state) and then
     * clears it.
     */
    public boolean IsSettingPermission = false;
    /**
     * Static, so every instance shares one map. It is null until Initialise builds it, so
     * addRequestId, removeRequestId and supplementPurchase need Initialise to have run.
     */
    protected static Map<String, String> CheckPayRequestIdmap;

    public BaseWrapper() {
        mIsSplash = false;
    }

    public Callback.CallbackListener GetCallback(){
        return mCallback;
    }

    /**
     * Posts message 1 so the handler starts a background fetch of remote parameters for this sku.
     */
    protected void setSku(String sku) {
        mSku = sku;
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = sku;
        mHandler.sendMessage(msg);
    }

    public ConfigProducts getProduct() {
        return mProduct;
    }

    /**
     * Order matters: the activity and callback are stored before anything uses them, the splash
     * sequence starts at index 0, the preference store is opened before the pending map is read,
     * and permissions are checked last with the Enter state.
     */
    public void Initialise(final Activity activity, final Callback.CallbackListener callback) {
        mActivity = activity;
        mCallback = callback;
        Logger.LOGD("[basewrapper]init-" + mActivity);
        Message message = mHandler.obtainMessage();
        message.what = 2;
        message.obj = activity;
        message.arg1 = 0;
        mHandler.sendMessage(message);

        // Called before the static read below, and its return value is discarded.
        SharedPreferencesUtil.getInstance(mActivity, "pay_request_ids");
        // A ConcurrentHashMap lets the recovery thread iterate and remove entries while other
        // threads put or remove ids, without ConcurrentModificationException.
        CheckPayRequestIdmap = new ConcurrentHashMap<String, String>(SharedPreferencesUtil.getHashMapData(UNCHECKPAYREQUESTID, String.class));

        setSku("0201");

        String line = ConfigParam.getInstance(mActivity).ScreenOrient;
        Const.ScreentOrient orient = Const.ScreentOrient.HORIZONTA;
        // compareTo == 0 needs an exact, case-sensitive match, so "vertical" or any other value
        // keeps the horizontal default.
        if (line.compareTo("VERTICAL") == 0) {
            orient = Const.ScreentOrient.VERTICAL;
        }

        setScreentOrient(orient);
        mE2WSupplementUrl = ConfigParam.getInstance(mActivity).E2WSupplementUrl;
        CheckPermission(true);
    }

    protected void setScreentOrient(Const.ScreentOrient orient) {
    }

    protected void InitSDK() {
        Logger.LOGD(GetStoreName() + "[InitSDK]");

    }

    /**
     * Collects every permission that the package's manifest requests and that is not yet granted,
     * and passes that list to Utils.requestPermissions even when it is empty. The flag picks the
     * request state: true from Initialise gives Enter, false from onResume gives Reject. A missing
     * package is only logged.
     */
    private void CheckPermission(boolean enter) {
        PackageInfo info = null;
        try {
            info = mActivity.getPackageManager().getPackageInfo(this.mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            List<String> list = new LinkedList<String>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this.mActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permissions[i]);
                    Logger.LOGD("[basewrapper]CheckPermission-" + permissions[i]);
                }
            }
            Utils.requestPermissions(this.mActivity, list.toArray(new String[list.size()]), enter ? Const.PermissionRequestState.Enter : Const.PermissionRequestState.Reject);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Default licence check reports success at once, with no verification.
     */
    public void CheckLience() {
        Logger.LOGD(GetStoreName() + "[CheckLience]");
        if (mCallback != null) {
            mCallback.onLicenseSuccess();
        }
    }

    /**
     * Default login ignores the type and reports success with an empty string.
     */
    public void login(Const.LoginType type) {
        Logger.LOGI(GetStoreName() + "[login]" + type);
        if (mCallback != null) {
            mCallback.onLoginSuccessCallBack("");
        }
    }

    public void logout() {
        Logger.LOGI(GetStoreName() + "[logout]");
    }

    /**
     * The index is looked up in mProduct. An unknown index is logged and dropped, so no purchase
     * callback follows.
     */
    public void purchase(String index) {
        ConfigProducts.Item item = mProduct.getItem(index);
        if (item == null) {
            Logger.LOGE("item error[item is null]" + index);
            return;
        }
        purchase(item);
    }

    /**
     * Default purchase only logs the item's index, price and name.
     */
    public void purchase(ConfigProducts.Item item) {
        Logger.LOGI(GetStoreName() + "[purchase:" + item.sProductIndex + "," + item.sProductPrice + "," + item.sProductName + "]");
    }

    /**
     * Sets the given price and name on the item that getItem returned, then continues as
     * purchase(item). An unknown goods id is logged and ignored.
     */
    public void purchase(String goodid, String price, String name) {
        ConfigProducts.Item item = mProduct.getItem(goodid);
        if (item == null) {
            Logger.LOGE("item error[item is null]" + goodid, true);
            return;
        }
        item.sProductPrice = price;
        item.sProductName = name;
        purchase(item);
    }

    /**
     * A duplicate id replaces its goods id. The whole map is written back after each change, so
     * the stored copy matches memory.
     */
    public void addRequestId(String id, String goodsid) {
        CheckPayRequestIdmap.put(id, goodsid);
        SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
    }

    /**
     * Removing an absent id leaves the map unchanged but still rewrites the stored copy.
     */
    public void removeRequestId(String id) {
        CheckPayRequestIdmap.remove(id);
        SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
    }

    /**
     * Asks the supplement server about each pending request id on one background thread. Outcomes
     * are reported through the callback on the UI thread. Code 0 and code 1 settle an entry and
     * remove it. Any other code, an empty reply or a parse error leaves the entry for the next
     * run.
     */
    public void supplementPurchase() {
        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }

        // Only one recovery run at a time. A call made while the flag is set shows a wait toast
        // instead of starting a second thread.
        if (!mIsSupplement) {
            mIsSupplement = true;
            new Thread(new Runnable() {
                public void run() {
                    Logger.LOGE("start supplement!");
                    // The iterator of a ConcurrentHashMap is weakly consistent, and
                    // iterator.remove deletes the entry from the shared map itself.
                    Iterator<Map.Entry<String, String>> iterator = CheckPayRequestIdmap.entrySet().iterator();
                    while (iterator.hasNext()) {

                        Map.Entry<String, String> entry = iterator.next();
                        final String reqId = entry.getKey();
                        Logger.LOGI("requid:" + reqId, true);
                        String response = null;
                        //http post
                        ContentValues content = new ContentValues();
                        String channel = Utils.getCurrentChannel(mActivity);
                        // A fresh random nonce is made per request. The signed text is
                        // "requestId=" + id + "&" + nonce, e.g. id "A1" with nonce "42" gives
                        // "requestId=A1&42".
                        String rand = String.valueOf(new Random().nextInt());
                        content.put("userID", mUUid);
                        content.put("requestId", reqId);
                        content.put("channel", channel);
                        content.put("rand", rand);
                        String source = "requestId=" + reqId + "&" + rand;
                        content.put("sign", Utils.rsaSign(source, ConfigParam.getInstance(mActivity).E2WSupplementPirvateKey));
                        content.put("appid", ConfigParam.getInstance(mActivity).SKU);
                        response = Utils.httpPost(mE2WSupplementUrl, content);
                        final String goodsid = entry.getValue();
                        Logger.LOGI("req:" + response, true);

                        // A null or empty reply skips the entry without removing it, so it is
                        // tried again on a later run.
                        if (response != null && !response.isEmpty()) {
                            JSONTokener jsonParser = new JSONTokener(response);
                            JSONObject param = null;

                            try {
                                // A reply that is valid JSON but not an object fails this cast.
                                // The catch below then keeps the entry.
                                param = (JSONObject) jsonParser.nextValue();
                                if (param == null) {
                                    continue;
                                }

                                int ret = param.getInt("code");
                                // Code 0 means the order is confirmed: the entry is removed and
                                // success is reported with the goods id as index and the request
                                // id as cpOrderID.
                                if (ret == 0) {
                                    iterator.remove();
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Const.GameItem item = new Const.GameItem();
                                            item.index = goodsid;
                                            item.cpOrderID = reqId;
                                            mCallback.onSupplementPurchaseSuccessCallBack(item);
                                        }
                                    });
                                } else if (ret == 1) {
                                    final String reason = param.getString("msg");
                                    Logger.LOGI(ret + "[" + reason + "]");
                                    iterator.remove();
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Const.GameItem item = new Const.GameItem();
                                            item.index = goodsid;
                                            item.cpOrderID = reqId;
                                            mCallback.onSupplementPurchaseFailedCallBack(item, "" + ret, reason);
                                        }
                                    });
                                } else {
                                    final String reason = param.getString("msg");
                                    Logger.LOGD(ret + "[" + reason + "]");
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Const.GameItem item = new Const.GameItem();
                                            item.index = goodsid;
                                            item.cpOrderID = reqId;
                                            mCallback.onSupplementPurchaseFailedCallBack(item, "" + ret, reason);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.LOGE(e.toString(), true);
                            }
                        }
                    }
                    // keep what is left, so that settled orders are not sent again after a restart
                    SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
                    // Cleared only after the map is saved, so a new run cannot start until this
                    // one has saved its changes.
                    mIsSupplement = false;
                }

            }).start();
        } else {
            // The toast tells the user a query is already running. runOnUiThread is needed because
            // the caller may be on any thread.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mActivity, "查询中，请稍候...", Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    public void onRestart() {
        Logger.LOGI(GetStoreName() + "[onRestart]");
    }

    public void onPause() {
        Logger.LOGI(GetStoreName() + "[onPause]");
    }

    public void onResume() {

        Logger.LOGI(GetStoreName() + "[onResume]");
        // The flag makes the re-check a one-time step after it has been set, not a check on every
        // resume.
        if (this.IsSettingPermission) {
            CheckPermission(false);
            this.IsSettingPermission = false;
        }
    }

    public void onStop() {
        Logger.LOGI(GetStoreName() + "[onStop]");
    }

    public void onDestroy() {
        Logger.LOGI(GetStoreName() + "[onDestroy]");
    }

    public String GetStoreName() {
        return this.getClass().getSimpleName();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.LOGI(GetStoreName() + "[onActivityResult]");
    }

    public void onNewIntent(Intent intent) {
        Logger.LOGI(GetStoreName() + "[onNewIntent]");
    }

    /**
     * Gathers every permission in the result whose grant entry is not PERMISSION_GRANTED. For
     * example, two permissions with one denied gives a list of one, which is requested again with
     * the Reject state. Only when nothing is denied, including empty arrays, does InitSDK run.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        Logger.LOGI(GetStoreName() + "[onRequestPermissionsResult]");

        List<String> list = new LinkedList<String>();
        for (int i = 0; i < permission.length; i++) {
            if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                list.add(permission[i]);
            }
        }
        if (list.size() > 0) {
            Utils.requestPermissions(this.mActivity, list.toArray(new String[list.size()]), Const.PermissionRequestState.Reject);
        } else {
            InitSDK();
        }
    }

    /**
     * Takes the exchange URL from ConfigParam and continues as redeem(url).
     */
    public void redeem() {
        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }
        String url = ConfigParam.getInstance(mActivity).E2WExchangeUrl;
        redeem(url);
    }

    /**
     * Reads the appid and access token from ConfigParam and hands them to exchange, which shows
     * the code-entry dialog.
     */
    public void redeem(String url) {
        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }
        String appid = ConfigParam.getInstance(mActivity).E2WExchangeAppid;
        String accesstoken = ConfigParam.getInstance(mActivity).E2WExchangeToken;

        Log.i("zs redeem test loding", "appid = " + appid);
        exchange(appid, accesstoken, url);
    }

    /**
     * Redeems the code synchronously on the calling thread. The sign is the MD5 of the token
     * followed by the code, and the appid, sign and code are posted to the exchange URL. A null
     * reply produces no callback.
     */
    public void RedeemCode(String exchangecode) {

        //create sign

        String input = ConfigParam.getInstance(mActivity).E2WExchangeToken + exchangecode;
        String sign = Utils.encryptionMD5(input);

        String response = null;
        //http post
        ContentValues content = new ContentValues();
        String appid = ConfigParam.getInstance(mActivity).E2WExchangeAppid;
        String url = ConfigParam.getInstance(mActivity).E2WExchangeUrl;
        content.put("appid", appid);
        content.put("sign", sign);
        content.put("cdkey", exchangecode);
        response = Utils.httpPost(url, content);
        if (response != null) {
            JSONTokener jsonParser = new JSONTokener(response);
            JSONObject param = null;

            try {
                param = (JSONObject) jsonParser.nextValue();

                String ret = param.getString("code");
                // The code is compared as a string, case-insensitively, so only "0" counts as
                // success.
                if (ret.equalsIgnoreCase("0")) {
                    // msg is an array of JSON strings, each mapping item indexes to counts. The
                    // callback fires once per unit with "1": for example, ["{\"g1\":\"2\"}"] gives
                    // two calls of onExchangeSuccessCallBack("g1", "1").
                    JSONArray ja = param.getJSONArray("msg");
                    int length = ja.length();
                    for (int i = 0; i < length; i++) {
                        String jsonString = ja.getString(i);
                        JSONObject jo = new JSONObject(jsonString);
                        Iterator<String> keyStringItor = jo.keys();
                        while (keyStringItor.hasNext()) {
                            String index = keyStringItor.next();
                            int count = Integer.parseInt(jo.getString(index));
                            for (int j = 0; j < count; j++) {
                                mCallback.onExchangeSuccessCallBack(index, "1");
                            }

                        }
                    }

                } else {
                    // On failure the server's errmsg goes to the callback with the returned code.
                    final String error = param.getString("errmsg");
                    mCallback.onExchangeFailedCallBack(ret, error);
                    Logger.LOGI(response, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCallback.onExchangeFailedCallBack("-1", e.toString());
            }
        }
    }

    /**
     * Packs the parameters and the current callback into an ExchangeParam and sends message 3. The
     * handler then shows the dialog on the UI thread and does the network work on a worker thread.
     */
    public void exchange(final String appid, final String accesstoken, final String exchangeUrl) {

        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }
        Log.i("zs redeem test loding", "exchangeUrl = " + exchangeUrl);
        Message message = mHandler.obtainMessage();
        message.what = 3;
        Const.ExchangeParam param = new Const.ExchangeParam();
        param.appid = appid;
        param.accesstoken = accesstoken;
        param.exchangeUrl = exchangeUrl;
        // The callback is captured now, so a later change of mCallback does not redirect this
        // exchange's results.
        param.callback = mCallback;
        message.obj = param;
        mHandler.sendMessage(message);

    }

    /**
     * 调用退出游戏接口弹窗
     */
    public void exitGame() {
        if (mCallback == null || mActivity == null) {
            Logger.LOGE("init fail. please check if not Initialise.", true);
            return;
        }
        // The dialog is built inside a Runnable posted to the decor view, so it runs on the UI
        // thread whatever thread calls exitGame.
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("确认退出吗?");

                builder.setTitle("提示");

                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The activity is finished first and the whole process is then killed.
                        // Nothing else runs after confirmation.
                        mActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });
    }

    public void exitGame(final ArrayList<Activity> activityList) {
        // A null list returns quietly with no dialog. This overload does not check the Initialise
        // state, so mActivity must already be set.
        if (activityList == null) {

            return;
        }
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("确认退出吗?");

                builder.setTitle("提示");

                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Each listed activity is finished before the process is killed, and
                        // mActivity is not finished unless it is in the list.
                        for (int i = 0; i < activityList.size(); i++) {
                            activityList.get(i).finish();
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });
    }

    /**
     * Does nothing once logged in. In the eNotAccount state it only records the device id as
     * mUUid, which later goes into supplement requests as userID. Otherwise it calls login with
     * the required login type.
     */
    public void Login() {
        if (mLoginState != LoginState.eLogined) {
            if (mLoginState == LoginState.eNotAccount)
                mUUid = Utils.getDeviceId(mActivity);
            else
                this.login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
        }

    }

    /**
     * Default answer is false.
     */
    public boolean IsTencentChannel() {
        return false;
    }

    /**
     * Set to true when the splash sequence finds no further asset to show.
     */
    protected boolean mIsSplash = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so
     * construction needs a thread with a Looper. Message 1 fetches parameters, 2 shows the next
     * splash image and 3 opens the redeem dialog.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String sku;
            switch (msg.what) {
                default:
                    return;
                // fetch remote parameters for the sku
                case 1:
                    // The parameter fetch runs on its own thread, and the handler and callback go
                    // with it for the results.
                    sku = (String) msg.obj;
                    new Thread(new Runnable() {
                        public void run() {
                            Utils.getParamUrl(mActivity, mHandler, sku, mCallback);
                        }
                    }).start();
                    return;
                // show the splash images one after another until no further asset exists
                case 2:
                    // arg1 counts the images already shown: 0 loads "e2wsdk_splash.png" and n > 0
                    // loads "e2wsdk_splash<n>.png". The sequence goes splash.png, splash1.png,
                    // splash2.png and so on, and stops at the first asset that cannot be opened.
                    final Activity activity = (Activity) msg.obj;
                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    String splash = "e2wsdk_splash.png";
                    final int count = msg.arg1;
                    if (count > 0) {
                        splash = "e2wsdk_splash" + msg.arg1 + ".png";
                    }
                    AssetManager assets = activity.getResources().getAssets();
                    InputStream stream = null;
                    try {
                        // A missing asset throws here. The exception is only printed, and stream
                        // stays null, which ends the sequence.
                        stream = assets.open(splash);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (stream == null) {
                        mIsSplash = true;
                        return;
                    } else {
                        final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Decoding happens on the handler thread, while view changes are posted to
                        // the decor view so they run on the UI thread.
                        activity.getWindow().getDecorView().post(new Runnable() {
                            public void run() {
                                final ImageView image = new ImageView(activity);
                                image.setImageBitmap(bitmap);
                                activity.addContentView(image, params);
                                // FIT_XY stretches the image to fill the full-screen layout,
                                // ignoring its aspect ratio.
                                image.setScaleType(ImageView.ScaleType.FIT_XY);
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // The wait of about three seconds runs on a separate
                                            // thread so the UI thread stays free while the image
                                            // shows.
                                            Thread.sleep(3000L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Removal is delayed by 300 ms, while the message for the
                                        // next image is posted at once.
                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                            public void run() {
                                                ((ViewGroup) image.getParent()).removeView(image);
                                            }
                                        }, 300L);
                                        activity.getWindow().getDecorView().post(new Runnable() {
                                            public void run() {
                                                Message nextMessage = mHandler.obtainMessage();
                                                nextMessage.what = 2;
                                                nextMessage.obj = activity;
                                                // Raising arg1 by one selects the next numbered
                                                // asset.
                                                nextMessage.arg1 = (count + 1);
                                                mHandler.sendMessage(nextMessage);
                                            }
                                        });
                                    }
                                }).start();
                            }
                        });
                    }
                    return;
                // ask for a redeem code and exchange it
                case 3:
                    // The code-entry dialog is built on the UI thread. Both buttons move their
                    // work, including the callbacks, to new threads, so exchange callbacks run off
                    // the UI thread.
                    final Const.ExchangeParam param = (Const.ExchangeParam) msg.obj;
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            final EditText inputServer = new EditText(mActivity);
                            // Input is capped at 10 characters.
                            inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle("请输入兑换码:").setView(inputServer)
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.i("zs redeem test loding", "exit ");
                                                    // Cancel only reports the cancel callback and sends
                                                    // no request.
                                                    param.callback.onExchangeCancelCallBack();
                                                }
                                            }).start();
                                        }
                                    });
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {

                                            // Same request and parsing as RedeemCode, using the
                                            // captured ExchangeParam instead of fresh ConfigParam
                                            // values.
                                            String exchange_code = inputServer.getText().toString();
                                            String input = param.accesstoken + exchange_code;
                                            String sign = Utils.encryptionMD5(input);
                                            Log.i("zs redeem test loding", "sign is " + sign);
                                            ContentValues content = new ContentValues();
                                            content.put("appid", param.appid);
                                            content.put("sign", sign);
                                            content.put("cdkey", exchange_code);
                                            Log.i("zs redeem test loding", "content is " + content);
                                            String response = Utils.httpPost(param.exchangeUrl, content);
                                            Log.i("zs redeem test loding", "log is " + response);
                                            if (response != null) {
                                                JSONTokener jsonParser = new JSONTokener(response);
                                                JSONObject param_json = null;

                                                try {
                                                    param_json = (JSONObject) jsonParser.nextValue();

                                                    String ret = param_json.getString("code");
                                                    if (ret.equalsIgnoreCase("0")) {
                                                        JSONArray ja = param_json.getJSONArray("msg");
                                                        int length = ja.length();
                                                        for (int i = 0; i < length; i++) {
                                                            String jsonString = ja.getString(i);
                                                            JSONObject jo = new JSONObject(jsonString);
                                                            Iterator<String> keyStringItor = jo.keys();
                                                            while (keyStringItor.hasNext()) {
                                                                String index = keyStringItor.next();
                                                                int count = Integer.parseInt(jo.getString(index));
                                                                for (int j = 0; j < count; j++) {
                                                                    param.callback.onExchangeSuccessCallBack(index, "1");
                                                                }

                                                            }
                                                        }
                                                    } else {
                                                        // Unlike RedeemCode, a failure reports the literal
                                                        // "error" instead of the server's errmsg.
                                                        param.callback.onExchangeFailedCallBack(ret, "error");
                                                        Logger.LOGI(response, true);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    param.callback.onExchangeFailedCallBack("-1", e.toString());
                                                }
                                            }
                                        }
                                    }).start();
                                }
                            });
                            Log.i("zs redeem test loding", "show start ");
                            // Not cancelable, so back or an outside tap cannot dismiss it: the
                            // user has to press one of the two buttons.
                            builder.setCancelable(false);
                            builder.show();
                            Log.i("zs redeem test loding", "show end ");
                        }
                    });
            }
        }

    };


    /**
     * Login state checked by Login. It starts as eNotLogin.
     */
    enum LoginState {
        eNotLogin,
        eLogined,
        eNotAccount,
    }
}
