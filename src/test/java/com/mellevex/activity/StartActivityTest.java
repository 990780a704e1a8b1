/*
 * Drives StartActivity end to end under Robolectric against the local server started once per run.
 * It covers init, permissions, pay, announcement, exchange codes, supplement, and the wrapper's
 * login, licence, redeem and exit dialogs. setUp swaps the activity's listener for a recording
 * proxy, and most tests run init first so the remote parameters are loaded and earlier calls are
 * dropped. Checks read three places: the recorded callbacks, the activity's log view, and the
 * SDK's log entries. The server is shared and each code works once, so a code redeemed in one test
 * stays spent for the rest of the run.
 */
package com.mellevex.activity;

import static com.mellevex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevex.TestSupport;
import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Utils;
import com.mellevex.east2westsdk.WrapperAd;
import com.mellevex.grannysmith.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The permissions the activity asks for, in the order it asks.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    private ActivityController<StartActivity> controller;
    private StartActivity activity;
    // The callbacks that reach StartActivity's listener, as "name arg arg": a GameItem by its order id.
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void setUp() {
        // setup runs create, start and resume, so whatever the activity sends during launch
        // reaches its own listener and not the recorder.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        // The original listener is kept so that the proxy can forward to it.
        final Callback.CallbackListener own = activity.callbackListener;
        activity.callbackListener = (Callback.CallbackListener) Proxy.newProxyInstance(
                own.getClass().getClassLoader(), new Class<?>[]{Callback.CallbackListener.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    // args is null for methods without parameters, such as onLicenseSuccess, which
                    // then record just the name.
                    for (Object arg : args == null ? new Object[0] : args) {
                        // A GameItem prints as its cpOrderID, e.g.
                        // "onSupplementPurchaseSuccessCallBack 123456". Other values use toString,
                        // so an empty string leaves a trailing space.
                        call.append(' ').append(arg instanceof Const.GameItem ? ((Const.GameItem) arg).cpOrderID : arg);
                    }
                    calls.add(call.toString());
                    return method.invoke(own, args);
                });
    }

    private void click(String label) {
        // The first child of android.R.id.content is the activity's own root layout. Every child
        // there is cast to TextView, which a Button is.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (label.equals(((TextView) layout.getChildAt(i)).getText().toString())) {
                layout.getChildAt(i).performClick();
                return;
            }
        }
        // A label with no matching button fails the test, with the label as the message.
        throw new AssertionError(label);
    }

    /** Init, once the remote parameters have reached the log view; earlier callbacks and intents are dropped. */
    private void init() {
        click("Init");
        // The marker is written when onGameItemPackage finishes, which is the last of the three
        // parameter callbacks, so all three have arrived.
        waitFor(() -> logText().contains("onGameItemPackage*******************end"));
        calls.clear();
        // Drops the intents started during init, so a later getNextStartedActivity sees only the
        // test's own.
        shadowOf(activity).clearNextStartedActivities();
    }

    private String logText() {
        return ((TextView) activity.findViewById(R.id.log_text)).getText().toString();
    }

    private static boolean logged(int type, String msg) {
        // Searches only entries under the SDK's tag, and both type and text must match exactly.
        // DEBUG entries exist only while Const.mIsDebug is true, because LOGD cannot be forced.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EAST2WESTSDK")) {
            if (item.type == type && item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private static long count(List<String> calls, String call) {
        return calls.stream().filter(call::equals).count();
    }

    /** Presses a dialog button; the dialog handles it through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the click's posted handling, and any dismiss, run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the code dialog, enters code and presses the button. */
    private static void enterCode(String code, int button) {
        // The dialog appears through the main looper, so the test waits until it both exists and
        // is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        press(dialog, button);
    }

    @Test
    public void initShowsSplashParametersAndAsksPermissions() {
        // Cleared because netWorkParam is static and would still hold the value from an earlier
        // test.
        Const.netWorkParam.announcementUrl = null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        init();

        // These lines are the log view echoing the three callbacks: the ads flag, one item with
        // its fields, and a package listing its items.
        assertTrue(logText().contains("[ads is true]"));
        assertTrue(logText().contains("index:com.mediocre.grannysmith.unlock.ouie\nname:救火员欧易\nstate:1\nprice:6"));
        assertTrue(logText().contains("index:com.mediocre.grannysmith.pack.all\nstate:1\nprice:12\n[\n{\nindex:com.mediocre.grannysmith.coins.2000"));
        assertEquals("http://127.0.0.1:18731/announcement.png", Const.netWorkParam.announcementUrl);
        // Index 1 of the content view holds an ImageView, after the activity's layout at index 0.
        assertTrue(content.getChildAt(1) instanceof ImageView);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The activity holds the shared WrapperAd instance itself.
        assertSame(WrapperAd.getInstance(), activity.mBaseWrapperAd);
    }

    @Test
    public void parametersOfUnknownSkuOnlyLog() {
        init();
        // The server rejects sku 9999 with code 1, so only the raw reply is logged and no callback
        // runs. A null handler is accepted.
        Utils.getParamUrl(activity, null, "9999", activity.callbackListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
        assertTrue(logged(Log.ERROR, "getParamUrl 9999:{\"code\":1,\"errmsg\":\"unknown sku\"}"));
    }

    @Test
    public void permissionAnswerStartsSdkOrGoesThroughSettings() {
        init();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // With both permissions granted, the SDK starts at once.
        activity.onRequestPermissionsResult(Utils.PERMISSION_REQUEST_CODE, PERMISSIONS, new int[]{granted, granted});
        assertTrue(logged(Log.DEBUG, "Wrapper[InitSDK]"));
        // Clears the log so the next check sees only entries from the denied case.
        ShadowLog.clear();

        // With one denial, the activity shows the settings dialog instead of starting, and the
        // dialog names only the denied permission.
        activity.onRequestPermissionsResult(Utils.PERMISSION_REQUEST_CODE, PERMISSIONS, new int[]{denied, granted});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains(Manifest.permission.INTERNET));
        assertFalse(message.contains(Manifest.permission.ACCESS_NETWORK_STATE));
        assertFalse(logged(Log.DEBUG, "Wrapper[InitSDK]"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mellevex.grannysmith", settings.getDataString());

        // Granting, then pausing and resuming, acts out a return from settings: the check on
        // resume starts the SDK and resets IsSettingPermission.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        assertTrue(logged(Log.DEBUG, "Wrapper[InitSDK]"));
        assertFalse(activity.mBaseWrapper.IsSettingPermission);
    }

    @Test
    public void payLogsKnownProductAndKeepsOrder() {
        init();
        click("Pay");
        // The purchase log shows index, price and name from the products file.
        assertTrue(logged(Log.INFO, "Wrapper[purchase:com.chillingo.puzzlecraft2.android.gplayrunes1,6,符文包]"));
        // The pending order is kept as a JSON map from order id to product until a supplement
        // query settles it.
        String kept = activity.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE).getString("UN_CHECK_PAY_REQUEST_IDS", "");
        assertEquals("{\"123456\":\"com.chillingo.puzzlecraft2.android.gplayrunes1\"}", kept);

        // An index absent from the products file is refused with an error log.
        activity.mBaseWrapper.purchase("unknown.product");
        assertTrue(logged(Log.ERROR, "item error[item is null]unknown.product"));
    }

    @Test
    public void announcementShowsImageFromParameters() {
        Const.netWorkParam.announcementUrl = null;
        init();
        click("Announcement");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent from the Announcement button builds AnnouncementActivity, which loads the
        // image from the URL the parameters gave.
        AnnouncementActivity announcement = Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();
        ImageView image = announcement.findViewById(R.id.announcement_image);
        // The bitmap is set later, through the main looper, so the test waits until it is present.
        waitFor(() -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        assertEquals("公告", announcement.mTopName.getText().toString());

        // Tapping the title leaves the screen open, while the close button finishes it.
        announcement.onTopClicked(announcement.mTopName);
        assertFalse(announcement.isFinishing());
        announcement.findViewById(R.id.top_close).performClick();
        assertTrue(announcement.isFinishing());
    }

    @Test
    public void exchangeGrantsEachItemAndCountOrFailsOrCancels() {
        init();
        click("Exchange");
        enterCode("GSROLES", DialogInterface.BUTTON_POSITIVE);
        // GSROLES grants three units, each reported in its own call with count 1: ouie once and
        // 2000 coins twice.
        waitFor(() -> calls.size() >= 3);
        assertEquals(1, count(calls, "onExchangeSuccessCallBack com.mediocre.grannysmith.unlock.ouie 1"));
        assertEquals(2, count(calls, "onExchangeSuccessCallBack com.mediocre.grannysmith.coins.2000 1"));
        assertTrue(logged(Log.DEBUG, "onExchangeSuccessCallBack-com.mediocre.grannysmith.unlock.ouie-1"));

        calls.clear();
        click("Exchange");
        // A code works once, so redeeming it a second time fails with the server's code 4.
        enterCode("GSROLES", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("onExchangeFailedCallBack 4 error"), calls);

        calls.clear();
        click("Exchange");
        // GSMANY carries a count that is not a number, and the parse error is reported as code -1
        // with the exception text.
        enterCode("GSMANY", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("onExchangeFailedCallBack -1 java.lang.NumberFormatException: For input string: \"many\""), calls);

        calls.clear();
        click("Exchange");
        // The negative button reports a cancel.
        enterCode("GSCOINS", DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("onExchangeCancelCallBack"), calls);
    }

    @Test
    public void supplementSettlesPaidAndUnpaidOrdersAndKeepsTheRest() {
        init();
        click("Pay");
        // Two more pending orders, so the query covers three ids in all.
        activity.mBaseWrapper.addRequestId("200001", "com.chillingo.puzzlecraft2.android.gplayrunes1");
        activity.mBaseWrapper.addRequestId("200002", "com.chillingo.puzzlecraft2.android.gplayrunes1");
        click("Supplement");
        // The second click, made while the first query runs, only shows the waiting toast. Three
        // callbacks in total show that a single query ran.
        click("Supplement");
        assertEquals("查询中，请稍候...", ShadowToast.getTextOfLatestToast());
        // Waits for both the three callbacks and the stored map. 123456 is paid and 200001 unpaid,
        // and both are removed, while 200002 is not settled and stays.
        waitFor(() -> calls.size() == 3 && activity.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE)
                .getString("UN_CHECK_PAY_REQUEST_IDS", "").equals("{\"200002\":\"com.chillingo.puzzlecraft2.android.gplayrunes1\"}"));
        // Callbacks may arrive in any order, so they are sorted before the comparison.
        List<String> sorted = new ArrayList<>(calls);
        sorted.sort(null);
        assertEquals(Arrays.asList(
                "onSupplementPurchaseFailedCallBack 200001 1 unpaid",
                "onSupplementPurchaseFailedCallBack 200002 2 not settled",
                "onSupplementPurchaseSuccessCallBack 123456"), sorted);
    }

    @Test
    public void buttonsWaitForInitAndBackRedeemsCode() throws InterruptedException {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on background threads go to the default handler, so collecting them there
        // catches failures the test thread would not see. The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            click("Pay");
            click("Exchange");
            click("Supplement");
            activity.onBackPressed();
            enterCode("GSCOINS", DialogInterface.BUTTON_POSITIVE);
            // Gives background work started by the clicks time to fail before the check.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.isEmpty());

        init();
        // After init, back opens the redeem dialog instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        enterCode("GSCOINS", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !calls.isEmpty());
        // The code entered before init was not redeemed, so GSCOINS still succeeds here.
        assertEquals(Arrays.asList("onExchangeSuccessCallBack com.mediocre.grannysmith.coins.2000 1"), calls);

        calls.clear();
        activity.onBackPressed();
        enterCode("NOSUCHCODE", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !calls.isEmpty());
        // An unknown code fails with code 3.
        assertEquals(Arrays.asList("onExchangeFailedCallBack 3 unknown code"), calls);
    }

    @Test
    public void wrapperLoginLicenceRedeemAndExitDialogs() {
        init();
        // Both login calls report success with an empty string. logout sends no callback and only
        // writes an info log.
        activity.mBaseWrapper.login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
        activity.mBaseWrapper.Login();
        activity.mBaseWrapper.CheckLience();
        activity.mBaseWrapper.logout();
        assertEquals(Arrays.asList("onLoginSuccessCallBack ", "onLoginSuccessCallBack ", "onLicenseSuccess"), calls);
        assertTrue(logged(Log.INFO, "Wrapper[logout]"));

        activity.mBaseWrapper.redeem();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请输入兑换码:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        activity.mBaseWrapper.exitGame();
        // Waits for the exit confirmation itself, since the redeem dialog stays the latest until
        // that one appears.
        waitFor(() -> "确认退出吗?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and leaves the activity running.
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // This overload takes the activities to close, and confirming finishes each of them.
        activity.mBaseWrapper.exitGame(new ArrayList<>(Arrays.asList(activity)));
        // Waits until a new dialog replaces the one already dismissed before pressing it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != exit);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
