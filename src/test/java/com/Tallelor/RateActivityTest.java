/*
 * Opens RateActivity under Robolectric with at most one boolean extra, "key" or "rate", set true,
 * then rates or closes it. Started screens are popped in order from the activity's queue, so two
 * reads in a row check the order of two starts.
 */
package com.Tallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * RateActivity: its rating thresholds, and where it goes by its "key" and "rate" extras.
 */
@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    private RateActivity open(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateActivity.class);
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready.
        return Robolectric.buildActivity(RateActivity.class, intent).setup().get();
    }

    private static void rate(RateActivity activity, float rating) {
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(rating);
        activity.findViewById(R.id.ratebtn).performClick();
    }

    @Test
    public void fiveStarsWithKeyGoesHomeAndOpensTheStore() {
        // Set true first, because the static flag may hold another test's value and the assert
        // below must see the screen clear it.
        AppOpenManager.appopen_AD = true;
        RateActivity activity = open("key");
        rate(activity, 5);
        // The store page is started first and HomePage second.
        assertEquals("https://play.google.com/store/apps/details?id=com.Tallelor",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(HomePage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(51, activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("pos", 0));
        // Cleared so that AppOpenManager skips the app-open ad on the return from the store.
        assertFalse(AppOpenManager.appopen_AD);
        assertEquals("Please give rating on PlayStore", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingThresholds() {
        RateActivity activity = open(null);
        // 0 asks for a rating, 0.5 and 4.5 both draw the thanks, and 5 opens the store even
        // without extras.
        rate(activity, 0);
        assertEquals("Please select the rating", ShadowToast.getTextOfLatestToast());
        rate(activity, 0.5f);
        assertEquals("Thanks for the feedback.We will look into this", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A fresh screen for each later case, so one case's outcome cannot leak into the next.
        activity = open(null);
        rate(activity, 4.5f);
        assertEquals("Thanks for the feedback.We will look into this", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        activity = open(null);
        rate(activity, 5);
        assertTrue(activity.isFinishing());
        assertEquals("https://play.google.com/store/apps/details?id=com.Tallelor",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void belowFiveWithRateGoesHome() {
        RateActivity activity = open("rate");
        rate(activity, 3);
        assertEquals(HomePage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeGoesByTheExtras() {
        // With either extra, close leads to HomePage; with none it only finishes.
        RateActivity activity = open("key");
        activity.findViewById(R.id.close_rate).performClick();
        assertEquals(HomePage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity = open("rate");
        activity.findViewById(R.id.close_rate).performClick();
        assertEquals(HomePage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity = open(null);
        activity.findViewById(R.id.close_rate).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backDoesNothing() {
        RateActivity activity = open(null);
        // Called directly; the screen must stay open, so back cannot leave it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
