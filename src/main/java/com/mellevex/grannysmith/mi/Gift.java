/*
 * Shows the daily gift dialog and works out which reward code to grant. isShouldShowGift must run
 * first: it decides from the stored claim time and count whether a gift is due, and as a side
 * effect it stores a code in dayGiftCode. The go button then records the claim, bumps the count
 * and puts that code into the Game status, while the double buttons hand off to an ad. doubleGift
 * does the same bookkeeping with a raised code, and getMsg turns any code into the text of the
 * confirmation AlertDialog.
 */
package com.mellevex.grannysmith.mi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.Random;

public class Gift extends Dialog {
    private final String TAG = "Gift";
    /**
     * Reward code: the last digit is the item and the hundreds digit is the coin bonus, as getMsg
     * decodes them.
     */
    private int dayGiftCode;
    AlertDialog.Builder dialog;

    public Gift(Context context) {
        super(context, R.style.MyDialogTheme);
    }

    public void setDayGiftCode(int code) {
        this.dayGiftCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_gift);

        // Built on Main.activity, which Main sets before creating this dialog. The builder is kept
        // and reused by both the go button and doubleGift.
        dialog = new AlertDialog.Builder(Main.activity);
        dialog.setTitle(R.string.get_gift_title);
        dialog.setNegativeButton(R.string.yes_button, null);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        setCancelable(false);

        View.OnClickListener clickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.go:
                        // Storing the claim time is what makes isShouldShowGift return false for
                        // the rest of this calendar day.
                        AppUtil.setDataAsLong(Config.giftDay, System.currentTimeMillis());
                        Gift.this.dismiss();
                        addCount();
                        Game.getInstance().setStatus(dayGiftCode);
                        dialog.setMessage(getMsg(dayGiftCode));
                        dialog.show();
                        break;
                    // Network state was checked once in onCreate, and this repeats the check at
                    // tap time.
                    case R.id.doubleGoBlack:
                        if (!AppUtil.isHaveNetwork()) {
                            AppUtil.runUiToast("请检查您的网络连接!");
                            break;
                        }
                        //有网络时与doubleGo相同
                    case R.id.doubleGo:
                        Gift.this.dismiss();
                        ADUtil.showAD("doubleGift");
                        break;
                    case R.id.gift_bg:
                        //Don't anything
                        break;
                }
                Log.i(TAG, "The status is::" + dayGiftCode);
            }
        };

        final View v = findViewById(R.id.day_gift);
        final View giftBg = v.findViewById(R.id.gift_bg);
        final View go = v.findViewById(R.id.go);
        final View doubleGo = v.findViewById(R.id.doubleGo);
        final View doubleGoBlack = v.findViewById(R.id.doubleGoBlack);

        // Only one of the two double buttons is visible, chosen by the network state when the
        // dialog is created.
        if (AppUtil.isHaveNetwork()) {
            doubleGo.setVisibility(View.VISIBLE);
            doubleGoBlack.setVisibility(View.GONE);
        } else {
            doubleGo.setVisibility(View.GONE);
            doubleGoBlack.setVisibility(View.VISIBLE);
        }

        // Posted so it runs after layout, when giftBg has a real position and size; before layout
        // they read 0. Example: with l=100, t=50, w=600 and h=400, every button's top is
        // 50+180=230, go's left is 100+120=220, and both double buttons' left is 100+210=310,
        // sharing one spot since only one of them shows.
        v.post(new Runnable() {
            @Override
            public void run() {
                int l = giftBg.getLeft();
                int t = giftBg.getTop();
                int h = giftBg.getHeight();
                int w = giftBg.getWidth();

                RelativeLayout.LayoutParams layoutParamsGo = (RelativeLayout.LayoutParams) go.getLayoutParams();
                int topMargin = (int) (t + h * 0.45);
                int leftMargin = (int) (l + w * 0.2);
                layoutParamsGo.topMargin = topMargin;
                layoutParamsGo.leftMargin = leftMargin;
                go.setLayoutParams(layoutParamsGo);

                RelativeLayout.LayoutParams layoutParamsDoubleGo = (RelativeLayout.LayoutParams) doubleGo.getLayoutParams();
                leftMargin = (int) (l + w * 0.35);
                layoutParamsDoubleGo.topMargin = topMargin;
                layoutParamsDoubleGo.leftMargin = leftMargin;
                doubleGo.setLayoutParams(layoutParamsDoubleGo);

                RelativeLayout.LayoutParams layoutParamsDoubleGoBlack = (RelativeLayout.LayoutParams) doubleGoBlack.getLayoutParams();
                layoutParamsDoubleGoBlack.topMargin = topMargin;
                layoutParamsDoubleGoBlack.leftMargin = leftMargin;
                doubleGoBlack.setLayoutParams(layoutParamsDoubleGoBlack);
            }
        });

        giftBg.setOnClickListener(clickListener);

        go.setOnClickListener(clickListener);

        doubleGo.setOnClickListener(clickListener);

        doubleGoBlack.setOnClickListener(clickListener);
    }

    /**
     * Dates are compared in the device's default time zone, so a new calendar day counts even when
     * less than 24 hours have passed. A stored time that is not before now yields false.
     */
    public boolean isShouldShowGift() {
        long giftDay = AppUtil.getDataAsLong(Config.giftDay);
        long now = System.currentTimeMillis();

        Log.i(TAG, "The giftDay is::" + giftDay);

        int code = new Random().nextInt(3) + 1;//随机一个1到3的礼物Code

        if (giftDay == 0) {//如果没有领取过(全新安装)
            setDayGiftCode(code);
            return true;
        }

        if (now > giftDay) {//当前时间在上次领取时间之后
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(now);

            Calendar giftCalendar = Calendar.getInstance();
            giftCalendar.setTimeInMillis(giftDay);
            int nowYear = nowCalendar.get(Calendar.YEAR);
            int nowMonth = nowCalendar.get(Calendar.MONTH);
            int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

            int year = giftCalendar.get(Calendar.YEAR);
            int month = giftCalendar.get(Calendar.MONTH);
            int day = giftCalendar.get(Calendar.DAY_OF_MONTH);//上次领取的日期

            if (nowCalendar.after(giftCalendar)) {//天数先后
                //是否是同一天
                if (nowYear != year || nowMonth != month || nowDay != day) {//存日期的不同，指不是同一天
                    int giftCount = AppUtil.getDataAsInt(Config.giftCount);//已领取的次数
                    // The reset changes only the stored count. The switch below still sees the
                    // value read above, so a count of 31 gives no bonus, and the next claim raises
                    // the count to 1.
                    if (giftCount > 30) {
                        AppUtil.setDataAsInt(Config.giftCount, 0);
                    }
                    // After exactly 3, 10, 20 or 30 claims the code gains 100 to 400. For example,
                    // a count of 10 with base 2 gives 202, which is shown as one banana peel and
                    // 2000 coins.
                    switch (giftCount) {
                        case 3:
                            code += 100;
                            break;
                        case 10:
                            code += 200;
                            break;
                        case 20:
                            code += 300;
                            break;
                        case 30:
                            code += 400;
                            break;
                    }
                    setDayGiftCode(code);
                    return true;
                }else {//同一天就返回false
                    return false;
                }
            }
        }
        return false;
    }

    private void addCount() {
        int count = AppUtil.getDataAsInt(Config.giftCount);
        AppUtil.setDataAsInt(Config.giftCount, count + 1);
    }

    /**
     * Splits a code into item = code % 10 and coin bonus = code / 100, so 606 gives 2 baseballs
     * and 6000 coins. A part with no case adds no text, so code 1 yields just one helmet.
     */
    private String getMsg(int code) {//根据dayGiftCode返回要显示的字符串
        String msg = "您领取了 ";
        int item = code % 10;
        int coins = code / 100;
        switch (item) {
            case 3:
                msg += "1个棒球";
                break;
            case 6:
                msg += "2个棒球";
                break;
            case 2:
                msg += "1个香蕉皮";
                break;
            case 5:
                msg += "2个香蕉皮";
                break;
            case 1:
                msg += "1个头盔";
                break;
            case 4:
                msg += "2个头盔";
                break;
        }
        switch (coins) {
            case 1:
                msg += "和1000金币";
                break;
            case 2:
                msg += "和2000金币";
                break;
            case 3:
                msg += "和3000金币";
                break;
            case 4:
                msg += "和4000金币";
                break;
            case 6:
                msg += "和6000金币";
                break;
            case 9:
                msg += "和史爷爷";
                break;
        }
        return msg + "!";
    }

    /**
     * Records the claim like the go button, then raises the code. For codes from 101 to 399 it
     * adds the hundreds again plus 3, so 102 becomes 205 (2 banana peels, 2000 coins). Otherwise
     * it adds only 3, so 2 becomes 5 and 401 becomes 404 (2 helmets, 4000 coins). It needs dialog
     * from onCreate, so the dialog must have been created before this is called.
     */
    public void doubleGift() {
        AppUtil.setDataAsLong(Config.giftDay, System.currentTimeMillis());
        addCount();
        int num = dayGiftCode;
        int code;
        if (num > 100 && num < 400) {//大于100并且小于400
            int product = num / 100 * 100;
            code = num + product + 3;
        } else //不大于100 或者 不小于400
            code = num + 3;

        dayGiftCode = code;
        Game.getInstance().setStatus(dayGiftCode);
        dialog.setMessage(getMsg(dayGiftCode));
        dialog.show();
    }
}
