package com.Tallelor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, that is when one of its
 * activities starts while none of them was started.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Cleared before the user is sent out of the app on purpose; the next return then shows no ad
     * and sets it back to true.
     */
    public static boolean appopen_AD = true;
    private final Application myApplication;
    private int startedActivities = 0;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
    }

    private void showAd(final Activity activity) {
        AppOpenAd.load(myApplication, myApplication.getString(R.string.admob_app_open_id),
                new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        ad.show(activity);
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            if (appopen_AD) {
                showAd(activity);
            } else {
                appopen_AD = true;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
