/*
 * Checks the app's start under Robolectric. App-open ads are counted as entries logged under the
 * AppOpenAd tag. These entries add up over a test, so each assert compares a running total.
 */
package com.Tallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: SampleApplication, HomePage opening each screen, and the app-open ad that
 * AppOpenManager shows on coming to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // The flag is static, so a value left by another test could otherwise change the first
        // foreground start.
        AppOpenManager.appopen_AD = true;
    }

    private static long appOpenAdsShown() {
        // Runs pending main-looper work first, so ad loads set off by lifecycle callbacks have
        // logged before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("AppOpenAd").size();
    }

    @Test
    public void applicationStartsFirebaseAndTheInjectedAdsInitializer() {
        SampleApplication app = (SampleApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.mobileAdsInitializer);
        assertEquals(app, FirebaseApp.getInstance().getApplicationContext());
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
    }

    @Test
    public void homePageOpensEachScreen() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        int[] buttons = {R.id.open_screen_light, R.id.open_color_screen, R.id.open_rate_me, R.id.open_rate_activity};
        Class<?>[] screens = {ScreenLight.class, ColorScreen.class, RateMe.class, RateActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void appOpenAdOnComingToTheForegroundSkippedOnceAfterItIsCleared() {
        ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class).setup();
        assertEquals(1, appOpenAdsShown());

        home.pause().stop();
        AppOpenManager.appopen_AD = false;
        // restart() starts the activity again while none is started, so AppOpenManager finds the
        // flag false, sets it back to true and shows nothing. The total stays 1, and the next
        // return raises it to 2.
        home.restart().resume();
        assertEquals(1, appOpenAdsShown());
        assertTrue(AppOpenManager.appopen_AD);

        home.pause().stop().restart();
        assertEquals(2, appOpenAdsShown());
    }
}
