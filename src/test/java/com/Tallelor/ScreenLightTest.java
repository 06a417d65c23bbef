/*
 * Drives the ScreenLight activity under Robolectric. Before each build, open seeds the "is_Rated1"
 * flag in "myPrefs", and that flag decides what back leads to: the exit prompt when false, the
 * promo dialog when true. Each test gets the shown dialog from ShadowDialog.getLatestDialog,
 * clicks its buttons, then pops started activities off the activity's shadow. Toasts are read from
 * ShadowToast once the main looper has been advanced.
 */
package com.Tallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * ScreenLight: its light switch, and back, which shows the exit prompt until the app is rated and
 * the promo dialog after.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {

    /**
     * Uses commit, which writes synchronously, so the flag is stored before the activity is built;
     * each call overwrites the flag left by an earlier call in the same test.
     */
    private ScreenLight open(boolean rated) {
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("is_Rated1", rated).commit();
        ScreenLight activity = Robolectric.buildActivity(ScreenLight.class).setup().get();
        // Runs whatever setup posted to the main looper, so each test starts from a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Casts to ColorDrawable, so it only suits views whose background is a plain colour; bkgrnd2
     * in the off state holds a drawable resource and is checked by resource id instead.
     */
    private static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void switchTurnsTheLightOnAndOff() {
        ScreenLight activity = open(false);
        ImageView screenSwitch = activity.findViewById(R.id.screenSwitch);
        View bkg2 = activity.findViewById(R.id.bkgrnd2);
        // Freshly opened, the light is off at 40% brightness.
        assertEquals(0.40f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        screenSwitch.performClick();
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Color.WHITE, colorOf(activity.findViewById(R.id.bkgrnd1)));
        assertEquals(Color.WHITE, colorOf(bkg2));
        assertEquals(R.drawable.screenon, shadowOf(screenSwitch.getDrawable()).getCreatedFromResId());

        screenSwitch.performClick();
        assertEquals(0.40f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Color.BLACK, colorOf(activity.findViewById(R.id.bkgrnd1)));
        // Switching off restores bkgrnd2's drawable rather than painting it black like bkgrnd1.
        assertEquals(R.drawable.bkg, shadowOf(bkg2.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.screenoff, shadowOf(screenSwitch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void exitPromptKeepGoingRatesOnTheStoreAndShowsTheToastLater() {
        ScreenLight activity = open(false);
        // Not rated yet, so back shows the exit prompt rather than leaving.
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        Button keepGoing = prompt.findViewById(R.id.keep_going);
        assertEquals("Rate us", keepGoing.getText().toString());

        keepGoing.performClick();
        // The rating is stored before the store opens, so a later back goes to the promo instead.
        assertTrue(activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("is_Rated1", false));
        assertTrue(activity.isFinishing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.Tallelor", store.getDataString());
        // The thank-you toast is delayed: none is shown until the main looper is advanced below,
        // and 2000 ms is enough to run it.
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        TextView heading = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_heading);
        assertEquals("Thank you!", heading.getText().toString());
    }

    @Test
    public void exitPromptEndNowLeavesWithoutRating() {
        ScreenLight activity = open(false);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.end_now).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("is_Rated1", false));
    }

    @Test
    public void promoOpensTheFlashlightAndTheFirstPromotedApp() {
        // Already rated, so back shows the promo dialog instead of the prompt.
        ScreenLight activity = open(true);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.offline_ad1).performClick();
        // The last started comes first.
        assertEquals("market://details?id=com.Man.Photo.Editor.Men.HairStyle.Suits.Mustache",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(FlashLightActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Following the promo keeps the activity open, unlike the prompt's buttons and the promo's
        // close.
        assertFalse(activity.isFinishing());
    }

    /** Lets a browser, the only app here, open the page. */
    private static void browserOpens(String url) {
        // The shadow package manager matches this entry to an intent equal to the one built below,
        // so only these exact URLs resolve.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void withoutAStoreAppTheStorePagesOpenOnTheWeb() {
        // With checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market: intents fail as on a phone without a store
        // app, and the https pages registered below open instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String page = "https://play.google.com/store/apps/details?id=";
        browserOpens(page + "com.Tallelor");
        browserOpens(page + "com.Man.Photo.Editor.Men.HairStyle.Suits.Mustache");

        ScreenLight rating = open(false);
        rating.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.keep_going).performClick();
        assertEquals(page + "com.Tallelor", shadowOf(rating).getNextStartedActivity().getDataString());

        ScreenLight promo = open(true);
        promo.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.offline_ad1).performClick();
        assertEquals(page + "com.Man.Photo.Editor.Men.HairStyle.Suits.Mustache",
                shadowOf(promo).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoCloseLeaves() {
        ScreenLight activity = open(true);
        activity.onBackPressed();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        promo.findViewById(R.id.offline_ad1_close).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(promo.isShowing());
    }
}
