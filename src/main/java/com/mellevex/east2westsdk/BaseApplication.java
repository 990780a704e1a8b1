/*
 * Application-level hooks that do nothing, except the Context overload of attachBaseContext, which
 * installs MultiDex.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class BaseApplication {
    public void setData(Class<? extends Activity> cls) {
    }

    public void attachBaseContext(Application application) {
    }

    public void Initialise(Application application) {
    }

    public void onTrimMemory(int i) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onLowMemory() {
    }

    public void attachBaseContext(Context context) {
        // MultiDex.install makes classes in secondary dex files loadable on platform versions
        // without built-in multidex support, so it has to run when the base context is attached,
        // before those classes are needed.
        MultiDex.install(context);
    }
}
