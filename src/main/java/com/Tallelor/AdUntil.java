/*
 * Keeps the loaded ad in a static slot that every instance shares, so a later load replaces it.
 * The dismissal callback empties that slot and then runs the step numbered by the static
 * activity_num against the activity this instance was built with. activity_num is read only at
 * dismissal, so whatever value it holds at that moment picks the step.
 */
package com.Tallelor;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the interstitial ad that a screen shows before its next step, and carries out that step,
 * numbered by activity_num, once the ad is dismissed.
 */
public class AdUntil {
    public static InterstitialAd interstitial;
    public static int activity_num;
    private final Activity activity;

    public AdUntil(Activity activity) {
        this.activity = activity;
    }

    public void loadAd_newAd() {
        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitial = null;
                                callActivity(activity_num);
                            }
                        });
                    }
                });
    }

    /**
     * Only step 5 has an action; any other number is ignored.
     */
    public void callActivity(int num) {
        switch (num) {
            // ColorScreen's close.
            case 5:
                activity.finish();
                break;
        }
    }
}
