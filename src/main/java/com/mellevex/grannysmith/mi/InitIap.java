/*
 * Launch activity that loads the native library, starts Main, and finishes itself when it stops so
 * it does not stay behind Main. startAnim holds a fully opaque splash for 2000 ms, since both
 * alpha ends are 1.0, and then does the same hand-off.
 */
package com.mellevex.grannysmith.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class InitIap extends Activity {
    private static final String TAG = "InitIap";
    private RelativeLayout splash;
    private InitIap activity;
    public Intent intent = new Intent();

    static {
        System.loadLibrary("grannysmith");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        intent.setClassName(activity, "com.mellevex.grannysmith.mi.Main");

        startSplash();
        // The flag is set after startSplash has already launched Main, so it applies only to later
        // starts with this intent, such as the one in startAnim.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    private void startSplash() {
        activity.startActivity(intent);
    }

    private void startAnim() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                activity.startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        splash.startAnimation(animation);
    }
}
