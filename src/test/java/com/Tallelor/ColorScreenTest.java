/*
 * Drives ColorScreen under Robolectric with synthetic touches and main-looper idling. Two tests
 * point Remote Config at a properties file through a system property. The After method clears that
 * property and the TemporaryFolder rule deletes the file.
 */
package com.Tallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * ColorScreen: the picker shown and hidden, the picked colour, and close, straight out or through
 * the interstitial when Remote Config says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noBackend() {
        // Without this the property would stay set for the next test in the same JVM.
        System.clearProperty(FirebaseRemoteConfig.BACKEND_FILE_PROPERTY);
    }

    private ColorScreen open() {
        ColorScreen activity = Robolectric.buildActivity(ColorScreen.class).setup().get();
        // Runs the work the screen posted during setup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now and the meta state is 0; the event goes straight
        // to this view's dispatchTouchEvent, so no parent sees it first.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void pickerHidesAfterThreeSecondsAndATouchOrADragTogglesIt() {
        ColorScreen activity = open();
        View picker = activity.findViewById(R.id.color_picker_view);
        View root = activity.findViewById(R.id.rootLayout);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The picker must hide on its own once 3 seconds of main-looper time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, picker.getVisibility());

        touch(root, MotionEvent.ACTION_DOWN, 5, 5);
        touch(root, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // An ACTION_UP with no ACTION_DOWN before it still toggles, so the lift alone is what the
        // screen reacts to.
        touch(root, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, picker.getVisibility());

        // A drag toggles it once too.
        touch(root, MotionEvent.ACTION_DOWN, 5, 5);
        // Three moves at x 10, 20 and 30 make a 25-pixel drag from the down point; the picker,
        // hidden before, must end visible.
        for (int x = 10; x <= 30; x += 10) {
            touch(root, MotionEvent.ACTION_MOVE, x, 5);
        }
        touch(root, MotionEvent.ACTION_UP, 30, 5);
        assertEquals(View.VISIBLE, picker.getVisibility());
    }

    @Test
    public void pickedColourBecomesTheBackground() {
        ColorScreen activity = open();
        View picker = activity.findViewById(R.id.color_picker_view);
        // The wheel's rim straight right of its centre is pure red.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth(), picker.getHeight() / 2f);
        // The cast throws ClassCastException unless the root's background is a plain
        // ColorDrawable.
        assertEquals(Color.RED,
                ((ColorDrawable) activity.findViewById(R.id.rootLayout).getBackground()).getColor());
    }

    @Test
    public void closeLogsResetsAndLeavesAtOnce() {
        ColorScreen activity = open();
        // commit() writes synchronously, so the stored 7 is in place before the click.
        activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putLong("second_time", 7).commit();
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
        // The default of -1 tells a stored 0 apart from a key that was removed.
        assertEquals(0, activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).getLong("second_time", -1));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("event color_close")));
    }

    @Test
    public void aClosedScreenNoLongerHearsRemoteConfigUpdates() throws Exception {
        File backend = folder.newFile("config.properties");
        Files.writeString(backend.toPath(), "Color_Screen_Close=false\n");
        System.setProperty(FirebaseRemoteConfig.BACKEND_FILE_PROPERTY, backend.getPath());
        ActivityController<ColorScreen> closed = Robolectric.buildActivity(ColorScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        closed.pause().stop().destroy();

        Files.writeString(backend.toPath(), "Color_Screen_Close=true\n");
        // The file changes to true only after the first screen is destroyed. A new screen reads
        // true while the destroyed one keeps false, which shows it no longer takes updates.
        assertEquals("true", open().getColorScreen());
        assertEquals("false", closed.get().getColorScreen());
    }

    @Test
    public void closeGoesThroughTheInterstitialWhenRemoteConfigSaysTrueInAnyCase() throws Exception {
        File backend = folder.newFile("config.properties");
        // Upper-case TRUE, so the screen must compare the value without regard to case.
        Files.writeString(backend.toPath(), "Color_Screen_Close=TRUE\n");
        System.setProperty(FirebaseRemoteConfig.BACKEND_FILE_PROPERTY, backend.getPath());
        ColorScreen activity = open();

        activity.findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After 5800 ms more the dialog has closed. The screen finishing and the empty static slot
        // match AdUntil's dismissal callback, which clears the slot and runs step 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5800));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
        assertNull(AdUntil.interstitial);
    }
}
