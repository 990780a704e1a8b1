/*
 * Wraps the Xiaomi game SDK's login and unified-payment calls for the game. login() repeats itself
 * while the SDK reports code -102 or -12. goPay records the requested item name in
 * Config.payLoadingName and starts a one-unit purchase whose product code comes from getPayCode.
 * On a success callback it maps the recorded name to a Game status, then resets the name to
 * "ERROR".
 */
package com.mellevex.grannysmith.mi;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public abstract class PayUtil {
	private static final String TAG = "PayUtil";

	public static void initPay() {
	}

	public static void login() {
		// Code 0 toasts success, and -102 or -12 start a fresh login. Any other code is ignored
		// with no message.
		MiCommplatform.getInstance().miLogin(Main.activity, new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
				switch (code) {
					case 0:
						AppUtil.runUiToast("登陆成功");
						break;
					case -102:
					case -12:
						// 未登录或未完成实名认证时重新登录
						AppUtil.runUiToast("您必须登录并完成实名认证");
						login();
						break;
				}
			}
		});
	}

	public static void goPay(String payLoadingName) {
		Log.i(TAG, "goPay::" + payLoadingName);
		// 切换到当前需要支付内容
		Config.payLoadingName = payLoadingName;

		// 创建计费信息

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		// The order id is the current time in milliseconds as a decimal string, so two calls in
		// the same millisecond share an id.
		miBuyInfo.setCpOrderId(String.valueOf(System.currentTimeMillis()));
		// An item name that getPayCode does not know is sent as the product code "ERROR".
		miBuyInfo.setProductCode(getPayCode(payLoadingName));
		miBuyInfo.setCount(1);

		// 执行计费接口
		MiCommplatform.getInstance().miUniPay(Main.activity, miBuyInfo, new OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				Game cGame = Game.getInstance();
				switch (code) {
					case 0: //购买成功
						// A name that matches no case grants nothing, but the name is still reset
						// to "ERROR" afterwards.
						if (Config.payLoadingName != "ERROR") {
							switch (Config.payLoadingName) {
								case "unlockAll":
									cGame.setStatus(cGame.unlockAll);
									break;
								case "Coins2000":
									cGame.setStatus(cGame.Coins2000);
									break;
								case "Coins8000":
									cGame.setStatus(cGame.Coins8000);
									break;
								case "Coins50000":
									cGame.setStatus(cGame.Coins50000);
									break;
								case "scruffy":
									cGame.setStatus(cGame.buyScruffy);
									break;
								case "stanley":
									cGame.setStatus(cGame.buyStanley);
									break;
								case "ouie":
									cGame.setStatus(cGame.buyOuie);
									break;
							}
							Config.payLoadingName = "ERROR";
						}
						break;
					// Only -18004 and -18003 show the failure dialog. -18006 only toasts and
					// leaves the loading state alone, and every other code only flushes it.
					case -18004:
					case -18003:
						AppUtil.runUiDialog("温馨提示", "支付失败!");
						AppUtil.flushLoading();
						break;
					case -18006: //支付进行中
						AppUtil.runUiToast("支付正在进行中，请勿执行其他操作");
						break;
					default:
						AppUtil.flushLoading();
				}
			}
		});
	}

	/**
	 * Returns a fixed amount per item name, for example "Coins50000" gives 20. Unknown names fall
	 * back to 1.
	 */
	private static int getMoney(String payLoadingName) {
		int ret = 1;
		switch (payLoadingName) {
			case "unlockAll":
				ret = 6;
				break;
			case "Coins2000":
				ret = 2;
				break;
			case "Coins8000":
				ret = 6;
				break;
			case "Coins50000":
				ret = 20;
				break;
			case "scruffy":
				ret = 2;
				break;
			case "stanley":
				ret = 4;
				break;
			case "ouie":
				ret = 6;
				break;
		}
		return ret;
	}

	/**
	 * Maps item names to SDK product codes, for example "Coins2000" gives "old_1". A null name
	 * throws NullPointerException from the string switch.
	 */
	private static String getPayCode(String payLoadingName) {
		String ret = "ERROR";
		switch (payLoadingName) {
			case "unlockAll":
				ret = "old_7";
				break;
			case "Coins2000":
				ret = "old_1";
				break;
			case "Coins8000":
				ret = "old_2";
				break;
			case "Coins50000":
				ret = "old_3";
				break;
			case "scruffy":
				ret = "old_4";
				break;
			case "stanley":
				ret = "old_5";
				break;
			case "ouie":
				ret = "old_6";
				break;
		}
		return ret;
	}
}
