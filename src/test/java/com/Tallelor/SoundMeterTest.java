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

    /** Gives each getMaxAmplitude call the next of the levels. */
    @Implements(MediaRecorder.class)
    public static class MicLevels extends ShadowMediaRecorder {
        static int[] levels;
        static int next;

        @Implementation
        protected int getMaxAmplitude() {
            return levels[next++];
        }
    }

    @Test
    public void measuresTheMicrophoneAndItsMovingAverage() {
        MicLevels.levels = new int[]{13500, 13500, 32767, 0};
        MicLevels.next = 0;
        SoundMeter meter = new SoundMeter(RuntimeEnvironment.getApplication());
        meter.start();
        // Two readings of 5.0 from an average of 0 give 3.0 and then 4.2.
        assertEquals(3.0, meter.getAmplitudeEMA(), 1e-9);
        assertEquals(4.2, meter.getAmplitudeEMA(), 1e-9);
        assertEquals(32767 / 2700.0, meter.getAmplitude(), 1e-9);
        assertEquals(0.4 * 4.2, meter.getAmplitudeEMA(), 1e-9);
        meter.stop();
        assertEquals(0, meter.getAmplitude(), 0);
        assertEquals(0.4 * 0.4 * 4.2, meter.getAmplitudeEMA(), 1e-9);
    }
}
