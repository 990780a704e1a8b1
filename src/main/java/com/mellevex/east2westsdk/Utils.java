/*
 * Collects static helpers the SDK uses for hashing, signing, form POSTs, device and channel
 * lookups, remote parameters and runtime permissions. getParamUrl ties several of them together:
 * it reads ParamUrl and Channel through ConfigParam and posts with httpPost. It then parses the
 * JSON reply, writes the announcement URL into the shared Const.netWorkParam and reports the rest
 * through the CallbackListener. The hashing and signing helpers return an empty string on failure,
 * and httpPost returns null, so callers test the result instead of catching. requestPermissions
 * either starts Wrapper.InitSDK, shows the system prompt, or sends the user to the app's settings
 * page.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Map;

public class Utils {
    /**
     * Passed to ActivityCompat.requestPermissions. The activity's onRequestPermissionsResult
     * receives the same value back, which matches the answer to this request.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;

    /** MD5 of the app's signing certificate; empty where the package has none. */
    public static String getSignMd5Str(Context context) {
        try {
            // GET_SIGNATURES returns the certificates the package was signed with, and only the
            // first is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return md5Hex(info.signatures[0].toByteArray());
        } catch (Exception e) {
            Logger.LOGE("getSignMd5Str:" + e, true);
            return "";
        }
    }

    /**
     * Hashes the UTF-8 bytes of input. Any failure, a null input included, gives an empty string.
     */
    public static String encryptionMD5(String input) {
        try {
            return md5Hex(input.getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.LOGE("encryptionMD5:" + e, true);
            return "";
        }
    }

    private static String md5Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte is masked to 0–255 and printed as two lowercase hex digits, so -1 becomes "ff"
        // and 10 becomes "0a". The 16-byte digest therefore gives 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Base64 SHA256withRSA signature of source, with a base64 PKCS#8 private key. */
    public static String rsaSign(String source, String privateKey) {
        try {
            // Base64.DEFAULT accepts keys with line breaks. The decoded bytes must be a PKCS#8 RSA
            // key, or generatePrivate throws and the result is an empty string.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
            signature.update(source.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line so that it can be sent as a single
            // parameter.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.LOGE("rsaSign:" + e, true);
            return "";
        }
    }

    /** Form POST; the response body, or null on failure. */
    public static String httpPost(String url, ContentValues content) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Builds a form body: keys and values are URL-encoded as UTF-8 and joined with &, so
            // sku=1 and channel="a b" give "sku=1&channel=a+b" in valueSet's order. A null value
            // is sent as the text "null".
            for (Map.Entry<String, Object> entry : content.valueSet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait at most 10 seconds. A timeout throws into the catch
            // and returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The output stream is closed before getResponseCode so that the whole body is sent
            // first.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200, other 2xx codes included, counts as failure. It is logged
            // with the code, and null is returned without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.LOGE("httpPost " + url + ":" + conn.getResponseCode(), true);
                return null;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop. The bytes are decoded
                // only once all have arrived, so multi-byte characters split across reads stay
                // intact.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString("UTF-8");
        } catch (Exception e) {
            Logger.LOGE("httpPost " + url + ":" + e, true);
            return null;
        } finally {
            // Runs on every path, whether success, HTTP error or exception, to release the
            // connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String getCurrentChannel(Context context) {
        // Empty when the Channel key or the config file is missing.
        return ConfigParam.getInstance(context).Channel;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Fetches the remote parameters of the sku, keeps the announcement URL in Const.netWorkParam and
     * hands the rest to the callback. On failure it only logs.
     */
    public static void getParamUrl(Activity activity, Handler handler, String sku, Callback.CallbackListener callback) {
        // Posts sku and channel to the configured ParamUrl. httpPost blocks the calling thread
        // until the reply arrives or a timeout ends it.
        ContentValues content = new ContentValues();
        content.put("sku", sku);
        content.put("channel", getCurrentChannel(activity));
        String response = httpPost(ConfigParam.getInstance(activity).ParamUrl, content);
        try {
            // A null response from a failed httpPost throws here and lands in the catch, so every
            // kind of failure ends in one log line.
            JSONObject param = new JSONObject(response);
            // A non-zero code is a refusal such as {"code":1,"errmsg":"unknown sku"}. The raw
            // reply is logged and no callback runs.
            if (param.getInt("code") != 0) {
                Logger.LOGE("getParamUrl " + sku + ":" + response, true);
                return;
            }
            // Stored before the packages are parsed, so it stays set even if later fields are
            // malformed.
            Const.netWorkParam.announcementUrl = param.getString("announcementUrl");
            ArrayList<Const.PackageGameItem> packages = new ArrayList<Const.PackageGameItem>();
            // All packages are parsed before any callback runs. A package that lacks index, state,
            // price or items ends the method with no callback at all.
            JSONArray ja = param.getJSONArray("packages");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                Const.PackageGameItem item = new Const.PackageGameItem();
                item.index = jo.getString("index");
                item.state = jo.getString("state");
                item.price = jo.getString("price");
                item.itemList = getGameItems(jo.getJSONArray("items"));
                packages.add(item);
            }
            // The order is fixed: ads flag, then single items, then packages. The top-level items
            // are parsed only after onIsShowAds has run, so a bad items array still leaves that
            // first callback delivered.
            callback.onIsShowAds(param.getBoolean("isShowAds"));
            callback.onGameItemState(getGameItems(param.getJSONArray("items")));
            callback.onGameItemPackage(packages);
        } catch (Exception e) {
            Logger.LOGE("getParamUrl " + sku + ":" + e, true);
        }
    }

    /**
     * Each element needs index, name, state and price, and a missing key throws to the caller.
     * cpOrderID is left null.
     */
    private static ArrayList<Const.GameItem> getGameItems(JSONArray ja) throws Exception {
        ArrayList<Const.GameItem> list = new ArrayList<Const.GameItem>();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            Const.GameItem item = new Const.GameItem();
            item.index = jo.getString("index");
            item.name = jo.getString("name");
            item.state = jo.getString("state");
            item.price = jo.getString("price");
            list.add(item);
        }
        return list;
    }

    /**
     * With none missing the wrapper's InitSDK runs. Enter asks Android for them; Reject explains
     * them in a dialog that opens the app's settings page, so that the wrapper checks again on
     * resume.
     */
    public static void requestPermissions(final Activity activity, String[] permissions, Const.PermissionRequestState state) {
        // An empty array means no permission is outstanding.
        if (permissions.length == 0) {
            Wrapper.getInstance().InitSDK();
        } else if (state == Const.PermissionRequestState.Enter) {
            // Shows the system prompt. The answer comes back to the activity with
            // PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        } else {
            // The dialog is not cancelable, so its one button is the only way to leave it.
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage("请在设置中开启以下权限:\n" + TextUtils.join("\n", permissions))
                    .setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before startActivity, so the flag is already true when the
                            // activity pauses and later resumes.
                            Wrapper.getInstance().IsSettingPermission = true;
                            // Uri.fromParts gives "package:<name>", which points the details
                            // screen at this app.
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                        }
                    })
                    .show();
        }
    }
}
