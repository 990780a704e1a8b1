/*
 * Checks under Robolectric that the no-argument c.a() throws NullPointerException until c.a is
 * given the application, then returns that application, and that c.a.get() yields an Activity once
 * one is built through setup.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.b;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class cTest {

    @Test
    public void resumedActivityBecomesCurrentOnceInitialised() {
        assertThrows(NullPointerException.class, () -> c.a());
        c.a(RuntimeEnvironment.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), c.a());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, c.a.get());
    }
}
