/*
 * Checks the splash screen under Robolectric: its title and slogan texts, that a CrashLogHandler
 * is the default uncaught-exception handler once setup has run, and that MainActivity starts and
 * the splash finishes at exactly 2000 ms, not at 1999.
 */
package com.telvario.shop;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import app.payment.CrashLogHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void showsTitleThenOpensMainAfterTwoSeconds() {
        // Read before the activity is built, so both idle targets below are fixed points from this
        // instant, however much clock setup() uses.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("示例商城", ((TextView) splash.findViewById(R.id.splash_title)).getText().toString());
        assertEquals("工厂直营 · 品质保证", ((TextView) splash.findViewById(R.id.splash_slogan)).getText().toString());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogHandler);

        // Runs the looper up to start + 1999 ms, so a step due at 2000 ms must not have run yet.
        ShadowLooper.idleMainLooper(start + 1999 - SystemClock.uptimeMillis(), MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(start + 2000 - SystemClock.uptimeMillis(), MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
