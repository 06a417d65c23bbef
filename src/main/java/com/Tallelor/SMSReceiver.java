/*
 * Flashes the camera light while the phone rings. Each broadcast reloads settings from the default
 * SharedPreferences and registers a PhoneListener for call-state changes. The settings are the
 * call switch, one switch per ringer mode, the blink interval and count, and the flash type. On
 * ringing, flash() runs when the switch for the current ringer mode is on; it opens the camera and
 * starts mRunnable, which toggles the torch every delaytime ms until numbofblink on/off pairs are
 * done and then releases the camera. Answering or ending the call cancels pending steps, releases
 * the camera and unregisters the listener.
 */
package com.Tallelor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SMSReceiver extends BroadcastReceiver {
    private boolean hasFlash;
    private boolean isFlashblinking = true;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    Boolean sms;
    Boolean call;
    Boolean ring, vibrate, silent;
    String timetoblink, noofblinks, flashtype;
    StringBuilder result;
    /**
     * Tracks the torch state so mRunnable knows which way to toggle; cleared whenever the camera
     * is released.
     */
    private boolean isFlashOn;
    /**
     * Bound to the looper of the thread that creates the receiver; every strobe step is posted
     * here.
     */
    private Handler mHandler = new Handler();
    /**
     * True while a strobe runs; once false, mRunnable stops posting itself.
     */
    private boolean mActive = false;
    private boolean mSwap = true;
    /**
     * delaytime is the pause in ms between toggles, numbofblink the number of blinks, and count
     * the toggle steps done so far.
     */
    long delaytime;
    int numbofblink, count = 0;
    AudioManager myAudioManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            mcontext = context;
            // Reset per broadcast; startStrobe resets it again before the first step.
            count = 0;
            try {
                pref = PreferenceManager.getDefaultSharedPreferences(context);
                editor = pref.edit();
                // Unset keys fall back to every switch on, 200 ms, 5 blinks and flash type "1";
                // with these defaults a strobe lasts about ten steps of 200 ms.
                call = pref.getBoolean("call", true);
                sms = pref.getBoolean("sms", true);
                timetoblink = pref.getString("blinktime", "200");
                noofblinks = pref.getString("noofblinks", "5");
                ring = pref.getBoolean("ring", true);
                vibrate = pref.getBoolean("vibrate", true);
                silent = pref.getBoolean("silent", true);
                flashtype = pref.getString("flashtype", "1");


                // Both values are stored as strings; a non-numeric one throws here, and the catch
                // then skips the rest of this block, including the audio manager lookup.
                delaytime = Long.parseLong(timetoblink);
                numbofblink = Integer.parseInt(noofblinks);


                myAudioManager = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception e) {

            }
            // Each listener keeps the broadcast's context so it can unregister itself from the
            // telephony service.
            final PhoneListener phoneListener = new PhoneListener(context);
            final TelephonyManager telephony = (TelephonyManager) mcontext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Registers a new listener on every broadcast; it stops listening once the call is
            // answered or ends.
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);


        } catch (Exception e) {

        }
    }


    /**
     * An inner class, so it shares the receiver's camera, handler and settings fields.
     */
    public class PhoneListener extends PhoneStateListener {

        private Context context;

        public PhoneListener(Context context) {
            Log.i("CallRecorder", "PhoneListener constructor");
            this.context = context;
        }

        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Idle and off-hook both stop pending steps, release the camera and end this
                // listener, since the next ring's broadcast registers its own.
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {
                        mHandler.removeCallbacks(mRunnable);
                        if (camera != null) {
                            camera.release();
                            camera = null;
                            isFlashOn = false;
                        }
                        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                                .listen(this, PhoneStateListener.LISTEN_NONE);
                    } catch (Exception e) {
                        try {
                            camera.release();
                        } catch (Exception f) {
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    try {
                        // The call switch gates all three checks; since the ringer has one mode at
                        // a time, at most one flash() call runs per ringing callback.
                        if (call) {
                            if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT && silent) {
                                flash();
                            }
                            if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && vibrate) {
                                flash();
                            }
                            if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && ring) {
                                flash();
                            }
                        }
                    } catch (Exception e) {

                    }

                    break;
            }
        }
    }

    private Context mcontext;
    private Camera camera;
    Camera.Parameters params;

    /**
     * Without a camera flash an error dialog is shown and no camera is opened; otherwise the
     * camera is opened and the strobe started.
     */
    public void flash() {
        try {

            hasFlash = mcontext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

            if (!hasFlash) {
                AlertDialog alert = new AlertDialog.Builder(mcontext)
                        .create();
                alert.setTitle("Error");
                alert.setMessage("Sorry, your device doesn't support flash light!");
                alert.setButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.show();
                return;
            }
            getCamera();

            startStrobe();
        } catch (Exception e) {

        }
    }

    /**
     * On failure only a log entry is written and camera stays null, so turnOnFlash returns early
     * while mRunnable still counts its steps.
     */
    private void getCamera() {
        // Opens the camera only when none is open; later calls reuse it.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (Exception e) {
                Log.e("Camera Error. Failed to Open. Error: ", e.getMessage());
            }
        }
    }

    /**
     * Does nothing when the torch is already on or no camera or parameters are present; every
     * flashtype value selects torch mode.
     */
    private void turnOnFlash() {

        try {
            if (!isFlashOn) {
                if (camera == null || params == null) {
                    return;
                }
                // Parameters are read again from the camera before each change rather than reusing
                // the stored copy.
                params = camera.getParameters();
                if (flashtype.equals("2")) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else if (flashtype.equals("3")) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                camera.setParameters(params);
                camera.startPreview();
                isFlashOn = true;
            }
        } catch (Exception e) {

        }

    }

    private void turnOffFlash() {
        try {
            if (isFlashOn) {
                if (camera == null || params == null) {
                    return;
                }

                // Turning the flash mode off and stopping the preview both happen before isFlashOn
                // is cleared.
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                isFlashOn = false;
            }
        } catch (Exception e) {

        }
    }

    // Toggles the flash every delaytime ms; one blink is an on and an off step
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            try {
                count = count + 1;
            } catch (Exception e) {

            }
            if (mActive) {
                // With numbofblink 5 the limit is 10: calls 1 to 9 toggle on, off, ..., on, and
                // call 10 releases the camera instead, which also turns the light off.
                if (count >= numbofblink * 2) {
                    try {
                        mHandler.removeCallbacks(mRunnable);
                        camera.release();
                        // Cleared so that the next strobe opens the camera again, flash off.
                        camera = null;
                        isFlashOn = false;
                    } catch (Exception e) {

                    }
                    mActive = false;
                    return;
                }

                if (isFlashOn) {
                    turnOffFlash();
                } else {
                    turnOnFlash();
                }

                try {
                    // Schedules the next toggle only while mActive holds; the limit check above
                    // ends the chain.
                    mHandler.postDelayed(mRunnable, delaytime);
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * post runs the first step on the next looper turn, so the first toggle happens right away and
     * later ones follow every delaytime ms.
     */
    private void startStrobe() {
        try {
            mActive = true;
            count = 0;
            mHandler.post(mRunnable);

        } catch (Exception e) {

        }
    }
}
