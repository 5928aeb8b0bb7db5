/*
 * Checks the splash screen's timing. Its worker thread posts a delayed launch to the main looper.
 * The tests then move the looper clock to show that MainActivity starts at the two-second mark, or
 * at once when inNow is tapped, and that it never starts twice.
 */
package com.brivolix.wentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void splashOpensMainActivityAfterTwoSeconds() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launch);
        // The launch is posted from the splash's own thread, so the looper clock must not move
        // until that post is queued.
        Host.waitForSplashPost();
        // 1900 ms stops short of the delay, so no activity has started yet.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadow.getNextStartedActivity());

        // This brings the total to 1900 + 100 = 2000 ms, which reaches the scheduled launch.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void tapOnInNowOpensAtOnceAndCancelsTheTimer() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launch);
        Host.waitForSplashPost();

        // The click starts MainActivity synchronously, without any idling.
        launch.findViewById(R.id.inNow).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // Three seconds runs past the timer's mark, so a null here shows the click cancelled the
        // timed launch.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadow.getNextStartedActivity());
    }
}
