/*
 * NativeActivity hosting the game. At creation it sets up the shared dialogs, payment login, ads
 * and the redeem-code Wrapper, and on destroy it tells the platform SDK. command is a text
 * protocol: its first word picks an action, an optional second word names the target, and the
 * returned string carries any reply. Results of pays, ads, gifts and redeems land in the Game
 * status, which storeGetStatus reads and reStatus clears.
 */
package com.mellevex.grannysmith.mi;

import android.app.NativeActivity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import com.mellevex.east2westsdk.Wrapper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class Main extends NativeActivity{
    public static final String TAG = "Main";
    /**
     * Static so the dialogs and listener classes can reach the activity and its dialogs without
     * holding a reference.
     */
    public static Gift gift;
    public static Main activity;
    public static BuyCoinsDialog buyCoinsDialog;

    static {
        System.loadLibrary("grannysmith");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because Gift builds its AlertDialog on Main.activity.
        activity = this;

        gift = new Gift(activity);
        buyCoinsDialog = new BuyCoinsDialog(activity);

        MiCommplatform.getInstance().onMainActivityCreate(this);

        PayUtil.login();
        ADUtil.initAD();
        // Registers Config.exchangeListen, which carries redeem results into the Game status.
        Wrapper.getInstance().Initialise(activity, Config.exchangeListen);
    }

    /**
     * Returns a single space for every action without a reply; only getmodelname, getosname and
     * storeGetStatus replace it. showAD, buyRoles and showDialog read args[1], so they need a
     * second word, and without one args[1] throws ArrayIndexOutOfBoundsException. An unknown first
     * or second word does nothing.
     */
    private String command(String action) {
        String msg = " ";
        String[] args = action.split(" ");//通常分割出来只有2个，第一个动作，第二个动作使用的数据
        switch (args[0]) {
            case "getmodelname":
                msg = Build.MODEL;
                break;
            case "getosname":
                msg = Build.VERSION.RELEASE;
                break;
            case "reStatus":
                Game.getInstance().setStatus(0);
                break;
            case "day_gift":
                // Calling isShouldShowGift also stores the gift code that the go button will
                // grant. When no gift is due, the loading state is cleared instead.
                if (gift.isShouldShowGift()) {
                    // Dialogs are shown on the UI thread, so this is posted there whatever thread
                    // runs command.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gift.show();
                        }
                    });
                }else {
                    AppUtil.flushLoading();
                }
                break;
            case "showAD":
                switch (args[1]) {
                    case "ouie":
                    case "stanley":
                    case "scruffy":
                    case "skip":
                    case "doubleGet":
                        ADUtil.showAD(args[1]);//表示是从哪一个窗口发出的
                        break;
                }
                break;
            case "buyRoles":
                switch (args[1]) {
                    case "ouie":
                        PayUtil.goPay("ouie");
                        break;
                    case "scruffy":
                        PayUtil.goPay("scruffy");
                        break;
                    case "stanley":
                        PayUtil.goPay("stanley");
                        break;
                }
                break;
            case "showBuyCoinsDialog":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBuyCoinsDialog();
                    }
                });
                break;
            case "unlockAll":
                PayUtil.goPay("unlockAll");
                break;
            case "storeGetStatus":
                // The status as decimal text, for example "701" after the scruffy redeem or "0"
                // after reStatus.
                msg = Game.getInstance().getStatus() + "";
                break;
            case "showDialog":
                switch (args[1]) {
                    case "scruffy":
                        AppUtil.runUiDialog("试用成功", "您获得了笨笨狗的试用权，快去试试吧!");
                        break;
                    case "stanley":
                        AppUtil.runUiDialog("试用成功", "您获得了史爷爷的试用权，快去试试吧!");
                        break;
                    case "ouie":
                        AppUtil.runUiDialog("试用成功", "您获得了救火员欧易的试用权，快去试试吧!");
                        break;
                }
                break;
            case "noCoins":
                AppUtil.runUiDialog("金币不足", "快去商店购买金币吧");
                break;
            case "quit":
                AppUtil.exitGame();
                break;
            case "redeem":
                // Without a network the redeem is not started, and the loading state is cleared at
                // once.
                if (AppUtil.isHaveNetwork()){
                    Wrapper.getInstance().redeem();
                }else {
                    AppUtil.flushLoading();
                    AppUtil.runUiToast("这是一个兑换码系统,但您似乎没有网络连接!");
                }
                break;
        }
        return msg;
    }

    //弹出一个可以买金币的对话框
    private void showBuyCoinsDialog() {
        BuyCoinsDialog dialog = new BuyCoinsDialog(activity);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //用于在用户取消的时候
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MiCommplatform.getInstance().onMainActivityDestory(this);
    }
}
