/*
 * Lets button taps drive the SDK wrapper and shows what it reports back. initClick must run first:
 * it turns on Const.mIsDebug and initialises the Wrapper and WrapperAd singletons. Until then the
 * pay, exchange, supplement, resume and redeem paths find mBaseWrapper null and do nothing. SDK
 * results arrive in callbackListener, whose item, package and ads callbacks append to the shared
 * strBuffer and post its whole text to the log view on the UI thread. Back is replaced by a dialog
 * that sends a typed code to RedeemCode.
 */
package com.mellevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellevex.east2westsdk.BaseWrapper;
import com.mellevex.east2westsdk.BaseWrapperAd;
import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.ConfigParam;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;
import com.mellevex.east2westsdk.Wrapper;
import com.mellevex.east2westsdk.WrapperAd;
import com.mellevex.grannysmith.R;

import java.util.ArrayList;

public class StartActivity extends Activity {
	public BaseWrapper mBaseWrapper;
	public BaseWrapperAd mBaseWrapperAd;

	TextView mTextView;
	/**
	 * Never cleared, so each refresh shows everything received so far; StringBuffer's methods are
	 * synchronized.
	 */
	StringBuffer strBuffer;

	Activity mActivity;

	/**
	 * Result of Utils.getSignMd5Str, written to the error-level log under the EAST2WESTSDK tag
	 * when the screen is created.
	 */
	private String mSign;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start);

		mActivity = this;

		strBuffer = new StringBuffer();

		mTextView = findViewById(R.id.log_text);

		// Lets the log view scroll as the callback text grows past its height.
		mTextView.setMovementMethod(new ScrollingMovementMethod());

		mSign = Utils.getSignMd5Str(this);

		Log.e("EAST2WESTSDK", mSign);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Forwarded to the wrapper only once initClick has set it.
		if (mBaseWrapper != null)
			mBaseWrapper.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Uses Wrapper.getInstance() rather than mBaseWrapper, so results are forwarded whether or
		// not initClick has run.
		Wrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void payClick(View v) {

		// Before initClick there is no wrapper, so a tap here, in expClick or in supClick does
		// nothing.
		if (mBaseWrapper == null)
			return;
		// Starts a purchase for this product id, then passes a fixed request id together with the
		// same product id to addRequestId.
		mBaseWrapper.purchase("com.chillingo.puzzlecraft2.android.gplayrunes1");

		mBaseWrapper.addRequestId("123456","com.chillingo.puzzlecraft2.android.gplayrunes1");
	}

	public void initClick(View v) {
		// Set before either Initialise call runs.
		Const.mIsDebug = true;

		mBaseWrapper = Wrapper.getInstance();
		// callbackListener is a field initialised when the activity is constructed, so it already
		// exists when it is registered here.
		mBaseWrapper.Initialise(this, callbackListener);

		mBaseWrapperAd = WrapperAd.getInstance();
		// Both ad callback methods are empty, so video results are ignored on this screen.
		mBaseWrapperAd.Initialise(this, new Callback.VideoAdCallback() {
			@Override
			public void onVideoFailed(int code) {

			}
			@Override
			public void onVideoCompleted() {
			}
		});
	}

	public void annClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), AnnouncementActivity.class);
		startActivity(intent);
		// Replaces the default transition with a fade for the announcement screen.
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void expClick(View v) {
		// The exchange parameters come from ConfigParam and are read even when there is no wrapper
		// yet.
		ConfigParam parm = ConfigParam.getInstance(this);
		if (mBaseWrapper != null)
			mBaseWrapper.exchange(parm.E2WExchangeAppid, parm.E2WExchangeToken, parm.E2WExchangeUrl);
	}

	public void supClick(View v) {
		if (mBaseWrapper != null)
			mBaseWrapper.supplementPurchase();
	}

	/**
	 * Login, purchase, license and account callbacks are empty. Exchange results only go to
	 * Logger, while the item-state, package and ads callbacks append to strBuffer.
	 */
	Callback.CallbackListener callbackListener = new Callback.CallbackListener() {
		@Override
		public void onLoginSuccessCallBack(String result) {}
		@Override
		public void onLoginCancelCallBack() {}
		@Override
		public void onLoginFailedCallBack() {}

		@Override
		public void onPurchaseSuccessCallBack(Const.GameItem item) {}
		@Override
		public void onPurchaseFailedCallBack(Const.GameItem item) {}
		@Override
		public void onPurchaseCancelCallBack(Const.GameItem item) {}
		@Override
		public void onSupplementPurchaseSuccessCallBack(Const.GameItem item) {}
		@Override
		public void onSupplementPurchaseFailedCallBack(Const.GameItem item, String code, String message) {}

		@Override
		public void onExchangeSuccessCallBack(String itemId, String count) {
			Logger.LOGD("onExchangeSuccessCallBack-" + itemId + "-" + count);
		}

		@Override
		public void onExchangeFailedCallBack(String code, String message) {
			Logger.LOGD("onExchangeFailedCallBack");
		}

		@Override
		public void onExchangeCancelCallBack() {
			Logger.LOGD("onExchangeCancelCallBack");
		}

		@Override
		public void onChannelAccountLogoutCallBack() {
		}

		@Override
		public void onChannelAccountSwitchedCallBack(String account) {
		}

		@Override
		public void onLicenseFailed() {
		}

		@Override
		public void onLicenseSuccess() {
		}

		@Override
		public void onGameItemState(ArrayList<Const.GameItem> list) {

			// For example, two items yield the begin marker, an outer {, two {...} blocks each
			// holding index, name, state and price lines, the closing } and the end marker; an
			// empty list yields only the markers and the outer braces.
			strBuffer.append("onGameItemState*******************begin\n");
			strBuffer.append("{\n");
			for (int i = 0; i < list.size(); i++) {
				Const.GameItem item = list.get(i);
				strBuffer.append("{\n");
				strBuffer.append("index:" + item.index + "\nname:" + item.name + "\n" + "state:" + item.state + "\n" + "price:" + item.price +"\n");
				strBuffer.append("}\n");
			}
			strBuffer.append("}\n");
			strBuffer.append("onGameItemState*******************end\n");

			// The append runs on whatever thread delivers the callback, but setText is posted to
			// the UI thread, the only thread allowed to change the view.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mTextView.setText(strBuffer.toString());
				}
			});
		}

		@Override
		public void onIsShowAds(boolean isShow) {
			strBuffer.append("[ads is " + isShow + "]\n");
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mTextView.setText(strBuffer.toString());
				}
			});
		}

		@Override
		public void onLoginSuccessCallBack(Const.GameUser user) {
		}

		@Override
		public void onLoginInvalidCallBack() {

		}

		@Override
		public void onGameItemPackage(ArrayList<Const.PackageGameItem> list) {
			strBuffer.append("onGameItemPackage*******************begin\n");
			strBuffer.append("{\n");

			// Each package prints its index, state and price, then its items inside [ ] in the
			// same layout that onGameItemState uses.
			for (int i = 0; i < list.size(); i++) {
				strBuffer.append("{\n");
				Const.PackageGameItem item = list.get(i);
				strBuffer.append("index:" + item.index + "\n" + "state:" + item.state + "\n" + "price:" + item.price +"\n");
				strBuffer.append("[\n");
				for (int j = 0; j < item.itemList.size(); j++) {
					Const.GameItem item2 = item.itemList.get(j);
					strBuffer.append("{\n");
					strBuffer.append("index:" + item2.index + "\nname:" + item2.name + "\n" + "state:" + item2.state + "\n" + "price:" + item2.price +"\n");
					strBuffer.append("}\n");
				}
				strBuffer.append("]\n");
				strBuffer.append("}\n");
			}
			strBuffer.append("}\n");
			strBuffer.append("onGameItemPackage*******************end\n");

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mTextView.setText(strBuffer.toString());
				}
			});
		}
	};


	/**
	 * super is not called, so Back never closes this screen; it opens the redeem dialog instead.
	 */
	public void onBackPressed() {
		// Back presses arrive on the UI thread, where runOnUiThread runs the Runnable at once.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText inputServer = new EditText(mActivity);
				// Caps the typed code at 10 characters.
				inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd:").setView(inputServer).setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only logs, from a new thread; the dialog closes because a button
						// was clicked.
						new Thread(new Runnable()
						{
							public void run()
							{
								Logger.LOGD("click cancel");
							}
						}).start();
					}
				});
				builder.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable()
						{
							public void run()
							{
								// The text is read on the worker thread after the click and passed
								// to RedeemCode off the UI thread. Before initClick there is no
								// wrapper, and nothing is redeemed.
								if (mBaseWrapper != null)
									mBaseWrapper.RedeemCode(inputServer.getText().toString());
							}
						}).start();
					}
				});
				// Not cancelable, so only the two buttons dismiss the dialog.
				builder.setCancelable(false);
				builder.show();
			}
		});
    }

}
