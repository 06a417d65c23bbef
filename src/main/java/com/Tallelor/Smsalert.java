/*
 * Broadcast receiver that blinks the camera flash when an SMS arrives. onReceive loads the user's
 * settings from the default shared preferences, checks the incoming action and the ringer mode
 * against the per-mode switches, and calls flash, which opens the camera and starts a strobe. The
 * strobe is a Runnable reposted on a Handler every delaytime milliseconds, toggling the torch
 * until the blink count is reached and then releasing the camera.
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
import android.util.Log;

public class Smsalert extends BroadcastReceiver {
    private Context mcontext;
    private boolean hasFlash;
    private Camera camera;
    Camera.Parameters params;
    /**
     * Tracks the torch state; turnOnFlash and turnOffFlash check it, so repeated calls in the same
     * state do nothing.
     */
    private boolean isFlashOn, isFlashblinking = true;
    private Handler mHandler = new Handler();
    /**
     * Gate for the strobe runnable: set by startStrobe and cleared once the blink count is
     * reached.
     */
    private boolean mActive = false;
    private boolean mSwap = true;
    Boolean call, sms, ring, vibrate, silent;
    String timetoblink, noofblinks, flashtype;
    AudioManager myAudioManager;
    long delaytime;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    StringBuilder result;
    /**
     * count counts runnable runs, two per blink; onReceive resets it to 0 for each message.
     */
    int count = 0,numbofblink;

    String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {


        try {

            count = 0;
            mcontext = context;
            try {
                myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                pref = PreferenceManager.getDefaultSharedPreferences(mcontext);
                editor = pref.edit();
                call = pref.getBoolean("call", true);
                sms = pref.getBoolean("sms", true);
                timetoblink = pref.getString("blinktime", "200");
                noofblinks = pref.getString("noofblinks", "5");
                ring = pref.getBoolean("ring", true);
                vibrate = pref.getBoolean("vibrate", true);
                silent = pref.getBoolean("silent", true);
                flashtype = pref.getString("flashtype", "1");

                // The settings are stored as strings and parsed here; a non-numeric value throws
                // into the catch, leaving delaytime and numbofblink at their earlier values (zero
                // on a new instance).
                delaytime = Long.parseLong(timetoblink);
                numbofblink = Integer.parseInt(noofblinks);

            } catch (Exception e) {
            }

            // A missing action would throw on equals; the outer catch absorbs it.
            if (intent.getAction().equals(ACTION)) {
                if (sms) {

                    // The ringer modes are exclusive, so normally only one of the three checks
                    // calls flash per message, and only when that mode's switch is on.
                    if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        if (silent) {

                            flash();

                        }
                    }

                    if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        if (vibrate) {

                            flash();

                        }
                    }
                    if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (ring) {
                            flash();
                        }
                    }
                }

            }

        } catch (Exception e) {
        }
    }

    public void flash() {
        try {
            // Devices without a flash get an error dialog; otherwise the camera is opened and the
            // strobe started.
            hasFlash = mcontext.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);
            if (!hasFlash) {
                AlertDialog alert = new AlertDialog.Builder(mcontext).create();
                alert.setTitle("Error");
                alert.setMessage("Sorry, your device doesn't support flash light!");
                alert.setButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                alert.show();

            } else {
                getCamera();
                startStrobe();
            }
        } catch (Exception e) {
        }
    }

    private void getCamera() {
        // Opens the camera only when none is held; on failure camera stays null and the flash
        // toggles return early.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (Exception e) {
                Log.e("Camera Error. Failed to Open. Error: ",
                        e.getMessage());
            }
        }
    }

    private void turnOnFlash() {
        try {
            if (!isFlashOn) {
                if (camera == null || params == null) {
                    return;
                }

                // Fresh parameters are read before each change, so the camera's current settings
                // are kept.
                params = camera.getParameters();

                // All three flashtype branches select torch mode.
                if (flashtype.equals("2")) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                } else if (flashtype.equals("3")) {

                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                } else {

                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }

                camera.setParameters(params);
                // Preview is started after the torch mode has been set.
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

                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                isFlashOn = false;

            }
        } catch (Exception e) {
        }
    }

    /**
     * One on or off step per run. With 5 blinks and 200 ms, runs 1 to 9 toggle the torch 200 ms
     * apart; on the tenth, count reaches 10, the callbacks are removed, the camera is released and
     * the strobe stops.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                count++;
            } catch (Exception e) {
            }

            if (mActive) {
                // each blink is one on and one off step
                if (count >= numbofblink * 2) {
                    try {
                        mHandler.removeCallbacks(mRunnable);
                        camera.release();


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
                    mHandler.postDelayed(mRunnable, delaytime);
                } catch (Exception e) {
                }


            }
        }
    };

    private void startStrobe() {

        try {

            mActive = true;

            // post queues the first step without delay; later steps are scheduled by the runnable
            // itself.
            mHandler.post(mRunnable);
        } catch (Exception e) {
        }
    }
}
