package com.mellevex.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the native engine's host under Robolectric: NativeActivity's own onCreate casts the
 * class loader to BaseDexClassLoader and loads the engine's code. This shadow runs only
 * Activity.onCreate, so the game's activity is created without an engine.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    private NativeActivity realNativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike NativeActivity, takes no surface or input queue and loads no code.
        reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
    }

    /** Calls Activity's own onCreate. */
    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
