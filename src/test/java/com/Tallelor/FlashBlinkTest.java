/*
 * Checks the camera flash under Robolectric with a Camera shadow that records into one static
 * list, cleared before each test. Tests send SMS and phone-state broadcasts, advance the main
 * looper for fixed times, then read that list. They count torch entries for blinks and check the
 * exact order for calls and for the switch.
 */
package com.Tallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The camera flash: blinks for an SMS (Smsalert) and a ringing call (SMSReceiver), and
 * FlashLightActivity's switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashBlinkTest.RecordingCamera.class)
public class FlashBlinkTest {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    /** Records each flash mode set on a camera and each release by the app, in order. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Static because a shadow exists per camera object, while a test reads a single list
         * across all of them.
         */
        static final List<String> events = new ArrayList<>();

        @Override
        @Implementation
        protected void setParameters(Camera.Parameters params) {
            // Mirrors a real camera, so setting parameters after a release throws here instead of
            // passing unnoticed.
            if (isReleased()) {
                throw new RuntimeException("Camera is being used after Camera.release() was called");
            }
            super.setParameters(params);
            events.add(params.getFlashMode());
        }

        @Override
        @Implementation
        protected void release() {
            super.release();
            // The finalizer releases dropped cameras too, on its own thread.
            if (Looper.getMainLooper().isCurrentThread()) {
                events.add("release");
            }
        }
    }

    private Application app;
    private AudioManager audio;

    @Before
    public void setUp() {
        RecordingCamera.events.clear();
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each test starts with the flash reported present; noFlashGivesTheErrorAlert turns it off
        // again.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    private void runFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int torchCount() {
        return Collections.frequency(RecordingCamera.events, Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Test
    public void smsBlinksTheFlashAsOftenAsTheSettingsSay() {
        // Both settings are stored as strings: three blinks of 100 ms, which fit well within the
        // 2000 ms run.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("noofblinks", "3").putString("blinktime", "100").commit();
        app.sendBroadcast(new Intent(SMS_RECEIVED));
        runFor(2000);
        assertEquals(3, torchCount());
        // The last event must be a release, so the camera is given back after the final blink.
        assertEquals("release", RecordingCamera.events.get(RecordingCamera.events.size() - 1));
    }

    @Test
    public void smsFlashFollowsTheSwitchOfTheRingerMode() {
        // With ring false and silent true, normal ringer mode must give no blink and silent mode
        // five, with no blink count stored.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("ring", false).putBoolean("silent", true).commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        app.sendBroadcast(new Intent(SMS_RECEIVED));
        runFor(3000);
        assertEquals(0, torchCount());

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        app.sendBroadcast(new Intent(SMS_RECEIVED));
        runFor(3000);
        assertEquals(5, torchCount());
    }

    @Test
    public void noFlashGivesTheErrorAlert() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        app.sendBroadcast(new Intent(SMS_RECEIVED));
        runFor(3000);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry, your device doesn't support flash light!",
                shadowOf(alert).getMessage().toString());
        // The list stays empty, so no flash mode is set and no camera is released when the feature
        // is missing.
        assertEquals(List.of(), RecordingCamera.events);
    }

    @Test
    public void ringingCallBlinksUntilAnswered() {
        // The broadcast arrives while the call state is still idle; the flash must start once the
        // state later turns to ringing.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        runFor(500);
        assertTrue(torchCount() >= 2);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Taken right after the state turns off-hook, so the release must already be recorded
        // here, and nothing may follow it over the next 3000 ms.
        int events = RecordingCamera.events.size();
        runFor(3000);
        assertEquals("release", RecordingCamera.events.get(events - 1));
        assertEquals(events, RecordingCamera.events.size());
    }

    /** Rings as a phone does, the broadcast after the new state, and ends the call. */
    private List<String> ringFor500ms(TelephonyManager telephony) {
        int start = RecordingCamera.events.size();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        runFor(500);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Copied, because subList is only a view of the shared list, which later events and the
        // next clear() would change.
        return new ArrayList<>(RecordingCamera.events.subList(start, RecordingCamera.events.size()));
    }

    @Test
    public void everyCallBlinksLikeTheFirst() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ended mid-strobe, with the torch on.
        List<String> first = ringFor500ms(telephony);
        // 500 ms gives torch, off, torch, then the release when the call ends. The second call
        // must repeat this exactly, so nothing from the first call carries over.
        assertEquals(List.of(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH, "release"), first);
        assertEquals(first, ringFor500ms(telephony));
    }

    @Test
    public void flashLightSwitchTurnsTheTorchOnAndOffAndReleasesOnLeaving() {
        ActivityController<FlashLightActivity> controller =
                Robolectric.buildActivity(FlashLightActivity.class).setup();
        ToggleButton flashSwitch = controller.get().findViewById(R.id.flash_switch);
        flashSwitch.performClick();
        flashSwitch.performClick();
        flashSwitch.performClick();
        // Three clicks give torch, off, torch; pausing unchecks the switch, which sets off before
        // the release.
        controller.pause();
        assertEquals(List.of(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF, "release"),
                RecordingCamera.events);
    }
}
