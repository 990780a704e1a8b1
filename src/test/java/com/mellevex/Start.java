/*
 * Prints, without asserting, the text each startup screen shows under Robolectric. game starts
 * InitIap and then the Main activity it launches, while sdk starts StartActivity alone. The output
 * goes to standard out for reading by hand.
 */
package com.mellevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellevex.activity.StartActivity;
import com.mellevex.grannysmith.mi.InitIap;
import com.mellevex.grannysmith.mi.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as Android does: the Application from the manifest, then a
 * launcher activity, and prints what each screen shows. Start the server stand-in first (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void game() {
        printApplication();
        // setup drives the activity through create, start and resume, as a launch would.
        InitIap initIap = Robolectric.buildActivity(InitIap.class).setup().get();
        print(initIap);
        // The intent InitIap started is used to build Main, so Main receives the same extras.
        Intent next = shadowOf(initIap).getNextStartedActivity();
        print(Robolectric.buildActivity(Main.class, next).setup().get());
    }

    @Test
    public void sdk() {
        printApplication();
        print(Robolectric.buildActivity(StartActivity.class).setup().get());
    }

    private static void printApplication() {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
    }

    private static void print(Activity activity) {
        // Runs work posted to the main looper, such as UI updates sent from other threads, before
        // the views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StringBuilder screen = new StringBuilder("screen of " + activity.getClass().getName() + ":\n");
        texts(activity.getWindow().getDecorView(), screen);
        // A dialog has its own window, so its views are not under the activity's decor view and
        // are walked separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), screen);
        }
        if (ShadowToast.getLatestToast() != null) {
            screen.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(screen);
    }

    private static void texts(View view, StringBuilder screen) {
        // A view that is not VISIBLE hides its children too, so the whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText extend TextView, so their text is printed too, e.g. "  [Button]
        // Init".
        if (view instanceof TextView) {
            screen.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
