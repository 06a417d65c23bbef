package com.Tallelor;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import javax.inject.Inject;

/**
 * Starts the Mobile Ads SDK; Hilt hands it to SampleApplication.
 */
public class MobileAdsInitializer {

    @Inject
    public MobileAdsInitializer() {
    }

    public void initialize(Context context) {
        MobileAds.initialize(context);
    }
}
