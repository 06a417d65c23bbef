/*
 * Tests SoundMeter against MicLevels, a MediaRecorder shadow whose static fields are the controls:
 * levels feeds the readings, busy and nothingRecorded make prepare or stop throw, and starts and
 * releases count calls. Being static, the fields outlive a test, so each test resets the ones it
 * reads.
 */
package com.Tallelor;

import static org.junit.Assert.assertEquals;

import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * SoundMeter: recording from the microphone, its level and the level's moving average.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundMeterTest.MicLevels.class)
public class SoundMeterTest {

    /**
     * Gives each getMaxAmplitude call the next of the levels, fails as a phone's recorder does
     * when the microphone is busy or nothing has been recorded yet, and counts starts and releases.
     */
    @Implements(MediaRecorder.class)
    public static class MicLevels extends ShadowMediaRecorder {
        static int[] levels;
        static int next;
        static boolean busy, nothingRecorded;
        static int starts, releases;

        @Implementation
        protected int getMaxAmplitude() {
            // Each call consumes one entry; reading past the end throws
            // ArrayIndexOutOfBoundsException, so the array must hold exactly as many levels as
            // readings.
            return levels[next++];
        }

        @Override
        @Implementation
        protected void prepare() {
            if (busy) {
                throw new IllegalStateException("Microphone busy");
            }
            super.prepare();
        }

        @Override
        @Implementation
        protected void start() {
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException("start called in state " + getState());
            }
            super.start();
            starts++;
        }

        @Override
        @Implementation
        protected void stop() {
            if (nothingRecorded) {
                throw new RuntimeException("stop failed: nothing recorded");
            }
            super.stop();
        }

        @Override
        @Implementation
        protected void release() {
            super.release();
            releases++;
        }
    }

    @Test
    public void aFailedStartOrAnEarlyStopFreesTheMicrophoneForTheNextStart() {
        MicLevels.starts = 0;
        MicLevels.releases = 0;
        SoundMeter meter = new SoundMeter(RuntimeEnvironment.getApplication());
        MicLevels.busy = true;
        // Prepare throws, so nothing starts, yet the recorder must still be released once.
        meter.start();
        assertEquals(1, MicLevels.releases);
        MicLevels.busy = false;
        meter.start();
        assertEquals(1, MicLevels.starts);

        MicLevels.nothingRecorded = true;
        // Stop throws inside SoundMeter without reaching the test, and the recorder is released
        // anyway.
        meter.stop();
        MicLevels.nothingRecorded = false;
        assertEquals(2, MicLevels.releases);
        meter.start();
        assertEquals(2, MicLevels.starts);
    }

    @Test
    public void measuresTheMicrophoneAndItsMovingAverage() {
        // A reading is the level divided by 2700: 13500 gives 5.0, and 32767 gives about 12.14.
        MicLevels.levels = new int[]{13500, 13500, 32767, 0};
        MicLevels.next = 0;
        SoundMeter meter = new SoundMeter(RuntimeEnvironment.getApplication());
        meter.start();
        // Two readings of 5.0 from an average of 0 give 3.0 and then 4.2.
        assertEquals(3.0, meter.getAmplitudeEMA(), 1e-9);
        // Going from 3.0 to 4.2 shows the weights: 0.6 times the new reading plus 0.4 times the
        // old average, so 3.0 + 1.2.
        assertEquals(4.2, meter.getAmplitudeEMA(), 1e-9);
        // getAmplitude reads a level but leaves the average alone, as the next line's 0.4 × 4.2
        // shows.
        assertEquals(32767 / 2700.0, meter.getAmplitude(), 1e-9);
        assertEquals(0.4 * 4.2, meter.getAmplitudeEMA(), 1e-9);
        meter.stop();
        // After stop, no level is read (a fifth read would throw), and both values count as 0.
        assertEquals(0, meter.getAmplitude(), 0);
        assertEquals(0.4 * 0.4 * 4.2, meter.getAmplitudeEMA(), 1e-9);
    }
}
