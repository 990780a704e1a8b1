/*
 * Hands the application's lifecycle to the WrapperApp singleton: first its base context on attach,
 * then the Application itself in onCreate.
 */
package com.mellevex.activity;

import android.app.Application;
import android.content.Context;

import com.mellevex.east2westsdk.WrapperApp;

public class StartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        WrapperApp.getInstance().Initialise(this);

    }
    
    @Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		WrapperApp.getInstance().attachBaseContext(base);

	}
}
