/*
 * Microphone level meter: start opens a MediaRecorder writing AMR audio to a throwaway target,
 * getAmplitude scales the peak amplitude reported since the previous read, and getAmplitudeEMA
 * smooths those readings. stop frees the recorder so that start can open a new one.
 */
package com.Tallelor;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class SoundMeter {
    private MediaRecorder mRecorder = null;
    Surface surface;

    String outputpath;
    File tmpRecordingFolder;

    private String audioFilePath;

    /**
     * Weight of the newest reading: 0.6 new, 0.4 previous average.
     */
    private static final double EMA_FILTER = 0.6;

    private double mEMA = 0.0;
    private Context context;

    public SoundMeter(Context context) {

        this.context = context;

    }


    public void start() {
        // While a recorder is held, start does nothing.
        if (mRecorder == null) {
            try {
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                // From API 29 the output goes to a file in app storage; earlier versions write to
                // /dev/null, since only amplitudes are read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    outputpath = context.getFilesDir() + File.separator + "temp_audio"
                            + ".3gp";


                    mRecorder.setOutputFile(outputpath);
                } else {

                    mRecorder.setOutputFile("/dev/null");
                }
                try {
                    // Prepare failures are only printed; start then throws into the outer catch,
                    // which releases the recorder.
                    mRecorder.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mRecorder.start();
                mEMA = 0.0;
            } catch (Exception e) {
                // A recorder that failed to start holds the microphone: released and cleared, so
                // that a later start tries again.
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        }


    }

    public void stop() {
        if (mRecorder != null) {

            try {

                mRecorder.stop();
            } catch (Exception e) {
                // stop throws when nothing has been recorded yet; the recorder is freed all the same.
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    public double getAmplitude() {
        if (mRecorder != null)
            return (mRecorder.getMaxAmplitude() / 2700.0);
        else
            return 0;

    }


    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        // Example: a previous average of 1.0 and a reading of 2.0 give 0.6 * 2.0 + 0.4 * 1.0 =
        // 1.6.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }
}
