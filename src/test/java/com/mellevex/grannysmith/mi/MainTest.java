/*
 * Drives the game's Android side under Robolectric the way a device starts it: InitIap is built
 * first, the activity it starts is then built as Main, and each test sends engine commands through
 * Main's non-public command method. The tests then check the replies, the dialogs and toasts
 * shown, and the status code held by the Game singleton. That status is one shared value, so setUp
 * zeroes it and some tests reset it between steps to tell one grant from the next. command and
 * click idle the main looper after acting, so posted work has run before a test asserts.
 */
package com.mellevex.grannysmith.mi;

import static com.mellevex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellevex.TestSupport;
import com.mellevex.east2westsdk.Wrapper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The game started as Android does (InitIap, then Main); the tests play the engine through Main.command. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Main main;
    /**
     * The intent that InitIap started next; Main is built from it so it receives what InitIap put
     * there, and the first test checks that it names Main.
     */
    private Intent started;

    /**
     * Runs once before any test in this class, not before each one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void setUp() {
        // setup runs InitIap through create, start and resume before the activity it started is
        // read.
        InitIap initIap = Robolectric.buildActivity(InitIap.class).setup().get();
        started = shadowOf(initIap).getNextStartedActivity();
        main = Robolectric.buildActivity(Main.class, started).setup().get();
        // Zeroes the shared status so each test starts from 0;
        // doubleGoBlackWithoutNetworkOnlyToasts, for one, expects it still to be 0 after a click
        // that grants nothing.
        Game.getInstance().setStatus(0);
    }

    @After
    public void tearDown() {
        // The pay answer lives on a static MiCommplatform instance that outlives each test, so the
        // answer of 0 set in paidPaymentGrantsRolePackOrAll is put back to unpaid here; otherwise
        // later tests would find their payments paid.
        MiCommplatform.getInstance().setPayAnswer(MiCommplatform.PAY_UNPAID);
    }

    /** What the engine's JNI call does. */
    private String command(String action) throws Exception {
        // getDeclaredMethod finds the method whatever its access, but only if Main itself declares
        // it; setAccessible lets invoke call it when it is not public.
        Method command = Main.class.getDeclaredMethod("command", String.class);
        command.setAccessible(true);
        String reply = (String) command.invoke(main, action);
        // Anything the command posted to the main looper runs during this idle, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private static int status() {
        return Game.getInstance().getStatus();
    }

    private static void click(View view) {
        // performClick runs the view's click listener, and the idle then runs whatever that
        // listener posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void noNetwork() {
        // With no active network info the game sees no connection: the gift dialog then offers
        // doubleGoBlack instead of doubleGo, and redeem flushes at once.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void startMakesDialogsSignsInAndReadiesAdsAndWrapper() {
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        assertSame(main, Main.activity);
        assertNotNull(Main.gift);
        assertNotNull(Main.buyCoinsDialog);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(ADUtil.adWorker);
        assertSame(Config.exchangeListen, Wrapper.getInstance().GetCallback());
    }

    @Test
    public void modelAndOsNames() throws Exception {
        assertEquals(Build.MODEL, command("getmodelname"));
        assertEquals(Build.VERSION.RELEASE, command("getosname"));
    }

    @Test
    public void dayGiftOncePerDayWithBonusOnCountedDays() throws Exception {
        command("day_gift");
        assertTrue(Main.gift.isShowing());
        click(Main.gift.findViewById(R.id.go));
        assertFalse(Main.gift.isShowing());
        // The first claim gives a status from 1 to 3 and a message for one item.
        assertTrue(status() >= 1 && status() <= 3);
        assertTrue(latestMessage().startsWith("您领取了 1个"));

        command("day_gift");
        assertFalse(Main.gift.isShowing());
        // A second claim on the same day shows no dialog and flushes the status to -1.
        assertEquals(-1, status());

        // Moving the stored gift day back 24 hours makes this a new day, and a giftCount of 3
        // makes this a counted claim. The status then falls in 101–103, the message adds 1000
        // coins, and giftCount goes to 4.
        AppUtil.setDataAsLong(Config.giftDay, System.currentTimeMillis() - 24 * 3600 * 1000L);
        AppUtil.setDataAsInt(Config.giftCount, 3);
        command("day_gift");
        assertTrue(Main.gift.isShowing());
        click(Main.gift.findViewById(R.id.go));
        assertTrue(status() >= 101 && status() <= 103);
        assertTrue(latestMessage().endsWith("和1000金币!"));
        assertEquals(4, AppUtil.getDataAsInt(Config.giftCount));
    }

    @Test
    public void doubleGoPlaysAdThenDoublesGift() throws Exception {
        command("day_gift");
        assertEquals(View.GONE, Main.gift.findViewById(R.id.doubleGoBlack).getVisibility());
        click(Main.gift.findViewById(R.id.doubleGo));
        assertFalse(Main.gift.isShowing());
        // Doubling through the ad gives a status from 4 to 6 and a message for two items, and
        // leaves ADName set to ERROR.
        assertTrue(status() >= 4 && status() <= 6);
        assertTrue(latestMessage().startsWith("您领取了 2个"));
        assertEquals("ERROR", Config.ADName);

        // doubleGift is also called directly with set day codes: 202 gives 405, and 401 gives 404.
        Main.gift.setDayGiftCode(202);
        Main.gift.doubleGift();
        assertEquals(405, status());
        Main.gift.setDayGiftCode(401);
        Main.gift.doubleGift();
        assertEquals(404, status());
    }

    @Test
    public void doubleGoBlackWithoutNetworkOnlyToasts() throws Exception {
        noNetwork();
        command("day_gift");
        View doubleGoBlack = Main.gift.findViewById(R.id.doubleGoBlack);
        assertEquals(View.GONE, Main.gift.findViewById(R.id.doubleGo).getVisibility());
        click(doubleGoBlack);
        assertEquals("请检查您的网络连接!", ShadowToast.getTextOfLatestToast());
        assertTrue(Main.gift.isShowing());
        // The dialog stays open and the status stays 0, because this click only shows the
        // no-network toast.
        assertEquals(0, status());
    }

    @Test
    public void adOfEachWindowGrantsItsCodeOnce() throws Exception {
        // Each window's name and the status its ad grants, paired by index.
        String[] windows = {"ouie", "stanley", "scruffy", "skip", "doubleGet"};
        int[] codes = {903, 902, 901, 600, 602};
        for (int i = 0; i < windows.length; i++) {
            command("showAD " + windows[i]);
            assertEquals(codes[i], status());
            // After reStatus zeroes the status, a further ad click must not grant the code again,
            // so the status has to stay 0.
            command("reStatus");
            Config.miAdListener.onAdClick();
            assertEquals(0, status());
        }
    }

    @Test
    public void unpaidPaymentShowsFailureAndFlushes() throws Exception {
        // The stub's pay answer is unpaid unless a test sets another, so this shows the failure
        // message and flushes the status to -1.
        command("buyRoles ouie");
        assertEquals("支付失败!", latestMessage());
        assertEquals(-1, status());
    }

    @Test
    public void paidPaymentGrantsRolePackOrAll() throws Exception {
        // 0 makes every payment answer paid until tearDown restores unpaid.
        MiCommplatform.getInstance().setPayAnswer(0);
        String[] actions = {"buyRoles ouie", "buyRoles scruffy", "buyRoles stanley", "unlockAll"};
        int[] codes = {703, 701, 702, 601};
        for (int i = 0; i < actions.length; i++) {
            command(actions[i]);
            assertEquals(codes[i], status());
            assertEquals("ERROR", Config.payLoadingName);
        }

        command("showBuyCoinsDialog");
        Dialog coins = ShadowDialog.getLatestDialog();
        assertTrue(coins instanceof BuyCoinsDialog);
        // The first child of the dialog's content view holds the three packs. The second pack is
        // 8000 coins for ¥6; clicking it sets the status to 8000 and closes the dialog.
        ViewGroup packs = (ViewGroup) ((ViewGroup) coins.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, packs.getChildCount());
        assertEquals("8000金币 ¥6", ((TextView) packs.getChildAt(1)).getText().toString());
        click(packs.getChildAt(1));
        assertEquals(8000, status());
        assertFalse(coins.isShowing());
    }

    @Test
    public void storeStatusIsReadThenReset() throws Exception {
        Game.getInstance().setStatus(2000);
        assertEquals("2000", command("storeGetStatus"));
        command("reStatus");
        assertEquals("0", command("storeGetStatus"));
    }

    @Test
    public void trialNoCoinsAndQuitDialogs() throws Exception {
        command("showDialog scruffy");
        assertEquals("您获得了笨笨狗的试用权，快去试试吧!", latestMessage());
        command("noCoins");
        assertEquals("快去商店购买金币吧", latestMessage());
        command("quit");
        assertEquals("确认退出吗?", latestMessage());
    }

    private static void redeemCode(String code) {
        // The redeem dialog is waited for rather than asserted, since it may appear after command
        // returns; its view is the EditText that takes the code.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void redeemGrantsCodeOrFlushes() throws Exception {
        command("redeem");
        redeemCode("GS2000");
        // The grant is also waited for: GS2000 gives status 2000 along with the success toast.
        waitFor(() -> status() == 2000 && "兑换成功:2000金币".equals(ShadowToast.getTextOfLatestToast()));

        command("redeem");
        redeemCode("WRONG");
        waitFor(() -> status() == -1 && "兑换码错误!".equals(ShadowToast.getTextOfLatestToast()));

        // Zeroing first makes sure the -1 below comes from this redeem and not from the WRONG code
        // before it.
        Game.getInstance().setStatus(0);
        noNetwork();
        command("redeem");
        // Without a network, redeem flushes to -1 and shows a toast straight away, with no dialog
        // to fill in.
        assertEquals(-1, status());
        assertEquals("这是一个兑换码系统,但您似乎没有网络连接!", ShadowToast.getTextOfLatestToast());
    }
}
