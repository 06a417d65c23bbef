/*
 * Application class for Hilt injection; onCreate initializes Firebase, runs the injected
 * MobileAdsInitializer and keeps an AppOpenManager built with this application in a static field.
 */
package com.Tallelor;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.hilt.android.HiltAndroidApp;

import javax.inject.Inject;

@HiltAndroidApp(android.app.Application.class)
public class SampleApplication extends Hilt_SampleApplication {



    static String pack, image;
    static String url;
    static boolean isWeb;
    static boolean isTrue;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    @Inject
    MobileAdsInitializer mobileAdsInitializer;

    private static AppOpenManager appOpenManager;


    @Override
    public void onCreate() {
        // Comes first because the Hilt base class injects mobileAdsInitializer in its onCreate.
        super.onCreate();
        FirebaseApp.initializeApp(this);
        mobileAdsInitializer.initialize(this);
        FirebaseApp.initializeApp(getApplicationContext());
        appOpenManager = new AppOpenManager(this);
    }

    String customKey;
}
