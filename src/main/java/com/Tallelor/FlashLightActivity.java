/*
 * Drives the flash from the switch's listener, which opens the camera on first use, sets torch or
 * off mode and starts or stops the preview, logging any exception instead of passing it on.
 * onPause turns the switch off before it releases the camera.
 */
package com.Tallelor;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * One switch that turns the camera flash on and off; the camera is released when the screen is
 * left.
 */
public class FlashLightActivity extends Activity {
    private Camera camera;
    private ToggleButton flashSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_light);
        flashSwitch = findViewById(R.id.flash_switch);
        flashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Opened once and reused by later toggles until onPause releases it.
                    if (camera == null) {
                        camera = Camera.open();
                    }
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(isChecked ? Camera.Parameters.FLASH_MODE_TORCH
                            : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    if (isChecked) {
                        camera.startPreview();
                    } else {
                        camera.stopPreview();
                    }
                } catch (Exception e) {
                    Log.e(FlashTest.TAG, "Flash failed", e);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unchecking first makes the listener set the torch off while the camera is still open;
        // after the release it would find camera null and open a new one. A switch that is already
        // off fires no callback.
        flashSwitch.setChecked(false);
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
