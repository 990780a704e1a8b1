/*
 * Keeps process-wide static state: the Application, a weakly held current activity and a listener.
 * a(Application) stores the app and registers the lifecycle callbacks, so it must run before a()
 * is called.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.b;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class c {
    static WeakReference<Activity> a;
    static List<Activity> b = new LinkedList<>();
    static a d;
    static int e;
    private static Application application;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new e();

    /**
     * Throws NullPointerException until a(Application) has stored the app.
     */
    public static Application a() {
        if (application != null) {
            return application;
        }
        throw new NullPointerException("u should init first");
    }

    // Remembers the activity as the current one unless it already is.
    static void setCurrentActivity(Activity activity) {
        WeakReference<Activity> ref = a;
        // Equality is checked against the referent, so a cleared reference is always replaced.
        if (ref == null || !activity.equals(ref.get())) {
            a = new WeakReference<>(activity);
        }
    }

    public static void a(a l) {
        d = l;
    }

    public static void a(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface a {

    }

}
