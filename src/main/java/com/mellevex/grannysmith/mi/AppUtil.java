/*
 * Gives game code short static calls for toasts, one-button dialogs, a connectivity check, int and
 * long values in the game_data preferences file, leaving through the SDK wrapper, and clearing the
 * loading state. Every method reads Main.activity, so it must be set before the first call.
 */
package com.mellevex.grannysmith.mi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mellevex.east2westsdk.Wrapper;

/** UI, network and stored-data helpers that work on Main.activity. */
public abstract class AppUtil {
    private static final String DATA_NAME = "game_data";

    /**
     * Posted with runOnUiThread, so callers on any thread can show a toast.
     */
    public static void runUiToast(final String msg) {
        Main.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Main.activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void runUiDialog(final String title, final String msg) {
        Main.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The button has no listener, so pressing it only dismisses the dialog.
                new AlertDialog.Builder(Main.activity)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(R.string.yes_button, null)
                        .show();
            }
        });
    }

    public static boolean isHaveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) Main.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and that case reads as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences getData() {
        // One private file holds every key, and each call fetches it again from the activity.
        return Main.activity.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key never written reads as 0, so a first run starts from zero. The same holds for
     * getDataAsInt.
     */
    public static long getDataAsLong(String key) {
        return getData().getLong(key, 0);
    }

    public static void setDataAsLong(String key, long value) {
        // apply writes in the background, but a following get already sees the new value.
        getData().edit().putLong(key, value).apply();
    }

    public static int getDataAsInt(String key) {
        return getData().getInt(key, 0);
    }

    public static void setDataAsInt(String key, int value) {
        getData().edit().putInt(key, value).apply();
    }

    public static void exitGame() {
        // Hands the exit over to the SDK wrapper's own exit flow.
        Wrapper.getInstance().exitGame();
    }

    /**
     * The engine shows a loading indicator while it waits on a request; this tells it, through the
     * status that it reads with storeGetStatus, that the request came to nothing.
     */
    public static void flushLoading() {
        Game.getInstance().setStatus(Game.getInstance().flushLoading);
    }
}
