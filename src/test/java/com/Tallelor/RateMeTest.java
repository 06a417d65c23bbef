/*
 * Builds RateMe fresh before each test and drives its rating bar, submit and close buttons.
 * Delayed results, the thank-you toast and the toast screen, show up only after the main looper is
 * advanced by 2000 ms.
 */
package com.Tallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * RateMe: the panels that follow the rating, submit and close, and the device name.
 */
@RunWith(RobolectricTestRunner.class)
public class RateMeTest {
    private RateMe activity;

    @Before
    public void open() {
        // Reset before the activity is built, because the static field outlives earlier instances.
        RateMe.ratefinal = 0.0f;
        activity = Robolectric.buildActivity(RateMe.class).setup().get();
    }

    private void submit() {
        activity.findViewById(R.id.clean_now_uninstalled).performClick();
    }

    private String startedScreen() {
        // Pops the next started intent, so each call moves on to the following start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void panelsFollowTheRating() {
        RatingBar bar = activity.findViewById(R.id.ratingBar2);
        bar.setRating(3);
        assertEquals(View.GONE, activity.findViewById(R.id.text_heading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate3).getVisibility());
        bar.setRating(5);
        assertEquals(View.GONE, activity.findViewById(R.id.rate3).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate4).getVisibility());
        // 4 shows the same panel as 3, so rate4 appears only for five stars.
        bar.setRating(4);
        assertEquals(View.GONE, activity.findViewById(R.id.rate4).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate3).getVisibility());
    }

    @Test
    public void submitWithoutRatingAsksForOne() {
        submit();
        assertEquals("Please give us your valuble feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void submitBelowFiveThanksAndGoesHome() {
        ((RatingBar) activity.findViewById(R.id.ratingBar2)).setRating(4);
        submit();
        assertEquals("Thanks for your valuable feedback.We will look into this.", ShadowToast.getTextOfLatestToast());
        assertEquals(HomePage.class.getName(), startedScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitFiveOpensTheStoreStoresRatedAndShowsTheToast() {
        ((RatingBar) activity.findViewById(R.id.ratingBar2)).setRating(5);
        submit();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.Tallelor", store.getDataString());
        // Read from "myPrefs" with a default of false, so only a stored true passes.
        assertTrue(activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("is_Rated1", false));
        assertTrue(activity.isFinishing());

        // The thank-you toast appears only once 2000 ms have passed, after the screen has already
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        TextView heading = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_heading);
        assertEquals("Thank you!", heading.getText().toString());
    }

    @Test
    public void onOppoTheToastScreenShowsTheToast() {
        // With this manufacturer set, the 2000 ms step starts Toast_diaplay_Activity instead.
        ShadowBuild.setManufacturer("OPPO");
        ((RatingBar) activity.findViewById(R.id.ratingBar2)).setRating(5);
        submit();
        // Discards the store intent, so the next read finds the screen started after the delay.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent toastScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(Toast_diaplay_Activity.class.getName(), toastScreen.getComponent().getClassName());

        // The toast screen is built from the very intent RateMe started, then checked to finish
        // straight away.
        Toast_diaplay_Activity shown = Robolectric.buildActivity(Toast_diaplay_Activity.class, toastScreen).setup().get();
        TextView subHeading = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_sub_heading);
        assertEquals("Please rate us 5 stars on the store", subHeading.getText().toString());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void closeGoesHome() {
        activity.findViewById(R.id.closeUninstall_uninstalled).performClick();
        assertEquals(HomePage.class.getName(), startedScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceNameCapitalisesTheManufacturerAndSkipsItWhenTheModelHoldsIt() {
        ShadowBuild.setManufacturer("abc");
        ShadowBuild.setModel("abc x1");
        // Model "abc x1" starts with manufacturer "abc", so only the model is used, capitalised.
        // With "Xy 2" the capitalised manufacturer goes before the model.
        assertEquals("Abc X1", RateMe.getDeviceName());
        ShadowBuild.setModel("Xy 2");
        assertEquals("Abc Xy 2", RateMe.getDeviceName());
        ShadowBuild.setManufacturer("flash on  clap");
        ShadowBuild.setModel("FOC");
        // Capitalising upper-cases the first letter of each word and keeps the double space.
        assertEquals("Flash On  Clap FOC", RateMe.getDeviceName());
        ShadowBuild.setManufacturer("Abc");
        ShadowBuild.setModel("abc x1");
        // The match is case-sensitive: "Abc" is not at the start of "abc x1", so the manufacturer
        // is put first and the model stays as given.
        assertEquals("Abc abc x1", RateMe.getDeviceName());
        ShadowBuild.setManufacturer("");
        ShadowBuild.setModel("");
        assertEquals("", RateMe.getDeviceName());
    }
}
