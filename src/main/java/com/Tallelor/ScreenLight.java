/*
 * Full-screen light activity: one switch raises the window brightness to maximum and paints the
 * background white, or drops it back to 40 percent with the dark background, playing a click sound
 * each time and hiding the adaptive banner while lit. onCreate builds the banner, a custom
 * animated toast whose texts come from Remote Config, and the switch listener. turnOnScreen and
 * turnOffScreen both set brightness and isScreenon before calling setBrightness, playSound and
 * toggleButtonImage, which all read that state. The back key is routed by the stored is_Rated1
 * flag: unrated users get the rate dialog, rated ones a cross-promotion dialog, and both dialogs
 * end in the default back behaviour.
 */
package com.Tallelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class ScreenLight extends Activity {
    /**
     * Resting brightness in percent; setBrightness turns it into 0.4 for the window.
     */
    private final static int DEFAULT = 40;
    public int color = 0;
    boolean ad_1 = false;
    boolean ad_2 = false;
    boolean ad_3 = false;
    Button plus, minus;
    ImageView cancel, screenBtn, sendTo_Store;
    ImageView backGround;
    /**
     * Current switch state, read by playSound and toggleButtonImage; turnOnScreen and
     * turnOffScreen must update it before calling them so the sound and look match the new state.
     */
    Boolean isScreenon = false;
    Dialog dialog, dialog_offline;
    MediaPlayer mp;
    RelativeLayout bkg, bkg2;
    SharedPreferences app_Preferences1;
    SharedPreferences.Editor editor;
    /**
     * Brightness as a percentage from 0 to 100, divided by 100 in setBrightness; the only values
     * assigned here are DEFAULT and 100.
     */
    private int brightness;
    Camera.Parameters params;
    private SharedPreferences.Editor editor1;
    /**
     * Read once in onCreate; showRate writes true to the preference and then finishes the
     * activity, so the new value is seen on the next launch.
     */
    private Boolean isRated;
    private AlertDialog.Builder builder;
    private RelativeLayout nativeAdContainer;
    RelativeLayout layout_2;
    LinearLayout mBaner, fbBaner;
    private Context con;
    private Toast toast;
    private AnimationDrawable frameAnimationtoast;
    TextView heading_toast, sub_heading_toast;
    private AdView adaptive_adView;
    private FrameLayout adContainerView;
    private FrameLayout load_FB_AdMob_ad;
    private AnimationDrawable frameAnimation;
    private int posi;

    RelativeLayout ban_lay,adlay;
    AdView ban_adView,adView;
    private FirebaseAnalytics firebaseAnalytics;



    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screenlight);

        // The banner is requested before the other views are wired; toggleButtonImage later hides
        // or shows this same adaptive_adView.
        loadBanner();


        con = this;
        app_Preferences1 = getSharedPreferences("myPrefs", MODE_PRIVATE);
        editor1 = app_Preferences1.edit();
        isRated = app_Preferences1.getBoolean("is_Rated1", false);
        builder = new AlertDialog.Builder(this);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "ScreenLight", "ScreenLight");



        LayoutInflater inflater = (LayoutInflater) con.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The toast view is inflated once and kept inside the Toast object; its heading and
        // subheading are filled from Remote Config both when the fetch completes and each time
        // showRate runs.
        View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.custom_toast_layout));
        ImageView toastImage = layout.findViewById(R.id.toast_anim_image);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");
        heading_toast = layout.findViewById(R.id.toast_heading);
        sub_heading_toast = layout.findViewById(R.id.toast_sub_heading);
        heading_toast.setTypeface(type);
        sub_heading_toast.setTypeface(type);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // These XML defaults are what getString returns until a fetch is activated, so the toast
        // and the rate button have text even offline.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.default_strings);
        // On success the freshly activated values replace the toast texts; a failed fetch leaves
        // whatever text was set before.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(FlashTest.TAG, "Config params updated: " + updated);

                            heading_toast.setText(mFirebaseRemoteConfig.getString("rate_heading_FlashClap_MBT"));
                            sub_heading_toast.setText(mFirebaseRemoteConfig.getString("rate_subheading_FlashClap_MBT"));

                        }
                    }
                });


        toastImage.setBackgroundResource(R.drawable.toastanim);
        toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        // The toast image's background is an animation list; its AnimationDrawable is kept so the
        // delayed thank-you step can start it just before showing the toast.
        frameAnimationtoast = (AnimationDrawable) toastImage.getBackground();


        try {


            // Starting dimmed at DEFAULT makes the window match the screenoff image set just
            // below.
            brightness = DEFAULT;
            setBrightness();

            screenBtn = findViewById(R.id.screenSwitch);
            bkg = findViewById(R.id.bkgrnd1);
            bkg2 = findViewById(R.id.bkgrnd2);

            screenBtn.setImageResource(R.drawable.screenoff);

            // Each tap logs an analytics event and flips the state; isScreenon decides the
            // direction.
            screenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("screen_light_foc", "screen_light_foc");
                    firebaseAnalytics.logEvent("screen_light_foc", bundle);


                    if (isScreenon) {
                        turnOffScreen();
                    } else {
                        turnOnScreen();
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Lights the screen: full brightness (100 becomes 1.0f), the switch-on sound, white
     * backgrounds and hidden banners.
     */
    protected void turnOnScreen() {
        try {
            brightness = 100;
            isScreenon = true;
            setBrightness();
            playSound();
            toggleButtonImage();

        } catch (Exception e) {

        }
    }

    /**
     * Reverses turnOnScreen: back to 40 percent, the switch-off sound, the dark background and
     * visible banners.
     */
    protected void turnOffScreen() {

        try {
            brightness = DEFAULT;
            isScreenon = false;
            setBrightness();
            playSound();
            toggleButtonImage();
        } catch (Exception e) {

        }
    }

    /**
     * Applies the look for isScreenon: on shows the lit image, paints both layouts white and hides
     * the banners; off restores the black layout, the drawable background and the banners. The
     * null checks skip any banner that was not created.
     */
    private void toggleButtonImage() {
        try {
            if (isScreenon) {
                screenBtn.setImageResource(R.drawable.screenon);
                bkg.setBackgroundColor(Color.WHITE);
                bkg2.setBackgroundColor(Color.WHITE);
                if (fbBaner != null) {
                    fbBaner.setVisibility(View.GONE);
                }
                if (adaptive_adView != null) {
                    adaptive_adView.setVisibility(View.GONE);
                }

            } else {
                screenBtn.setImageResource(R.drawable.screenoff);
                if (fbBaner != null) {
                    fbBaner.setVisibility(View.VISIBLE);
                }

                bkg.setBackgroundColor(Color.BLACK);
                bkg2.setBackgroundResource(R.drawable.bkg);
                if (adaptive_adView != null) {
                    adaptive_adView.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {

        }

    }



    /**
     * Rate prompt built on a fresh builder; YES stores 36 under posi with a synchronous commit and
     * opens this package's store listing, showing a short toast if that start throws; NO just
     * cancels the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Rate App");
        builder.setMessage("Love this App..?\nPlease rate it 5 stars.");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor editor = app_Preferences1.edit();
                editor.putInt("posi", 36);
                editor.commit();

                final Uri uri = Uri.parse(String.format("market://details?id=%1$s", getPackageName()));
                try {
                    Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(rate);
                } catch (Exception e) {
                    Toast.makeText(ScreenLight.this, "Exception occured", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }
        });

        builder.show();

    }

    private void setBrightness() {
        try {
            Window window = this.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Window brightness is a fraction from 0 to 1: 40 gives 0.4f and 100 gives 1.0f.
            layoutParams.screenBrightness = (float) brightness / 100;
            // A brightness of 0 would fall below this floor and is raised to 0.01f so the window
            // stays faintly lit.
            if (layoutParams.screenBrightness < 0.01f) {
                layoutParams.screenBrightness = 0.01f;
            }

            // Changes to the attributes object take effect only once it is passed back to the
            // window here.
            window.setAttributes(layoutParams);

        } catch (Exception e) {

        }
    }

    /**
     * A new MediaPlayer is created for each toggle, with the sound chosen by isScreenon; the
     * completion listener releases it once the sound has played.
     */
    private void playSound() {
        try {
            if (isScreenon)
                mp = MediaPlayer.create(ScreenLight.this, R.raw.light_switch_on);
            else
                mp = MediaPlayer.create(ScreenLight.this, R.raw.light_switch_off);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        } catch (Exception e) {
        }


    }


    @Override
    public void onBackPressed() {
        // Back is intercepted: rated users see the cross-promotion dialog, others the rate dialog,
        // and the activity stays open until a dialog button calls the default back behaviour.
        if (isRated) {
            checkOfflineAds();
        } else {
            showRate();
        }
    }

    public void showRate() {
        // Texts are set again from the active Remote Config values, so the defaults are used if no
        // fetch has completed yet.
        heading_toast.setText(mFirebaseRemoteConfig.getString("rate_heading_FlashClap_MBT"));
        sub_heading_toast.setText(mFirebaseRemoteConfig.getString("rate_subheading_FlashClap_MBT"));

        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the rate button or the end link can close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.workout_exit_dialog);

        Button rateButton = dialog.findViewById(R.id.keep_going);
        TextView cancel = dialog.findViewById(R.id.end_now);


        rateButton.setText(mFirebaseRemoteConfig.getString("default_rate_FlashClap_MBT"));


        // Rate flow in order: close the dialog, persist is_Rated1, run the default back behaviour,
        // schedule the thank-you message, finish, then open the store.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                editor1.putBoolean("is_Rated1", true);
                editor1.commit();

                // Created on the main thread, so the runnable posted to it runs there two seconds
                // later even after the activity has finished; it uses the application context and
                // objects already held.
                Handler handler = new Handler();

                ScreenLight.super.onBackPressed();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        // The thank-you appears only when Remote Config's toast_enable value
                        // equals yes, ignoring case.
                        if (mFirebaseRemoteConfig.getString("toast_enable_FlashClap_MBT").equalsIgnoreCase("yes")) {
                            // On one manufacturer the message is a separate activity instead of a
                            // toast; on API 26 it is started with NEW_TASK added, on other API
                            // levels without it.
                            if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

                                    Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);

                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);

                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            } else {

                                // Other devices start the toast image animation and show the
                                // custom toast, cancelling it first if it is already on screen.
                                frameAnimationtoast.start();


                                try {
                                    if (toast.getView().isShown()) {
                                        toast.cancel();
                                    }
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                                        if (toast.getView().isShown()) {
                                            toast.cancel();
                                        }
                                    }
                                    toast.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, 2000);


                finish();


                // The store app is tried first; if no activity handles the market scheme, the same
                // listing opens as a web page.
                final Uri uri = Uri.parse(String.format("market://details?id=%1$s", getPackageName()));
                Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    // Without a store app, the store's web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                            "https://play.google.com/store/apps/details?id=%1$s", getPackageName()))));
                }

            }
        });


        // The end link closes the dialog and performs the default back without touching is_Rated1.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                ScreenLight.super.onBackPressed();
            }
        });


        dialog.show();
    }


    /**
     * Cross-promotion dialog shown on back once the app is rated; the transparent theme lets the
     * promo image fill it.
     */
    public void checkOfflineAds() {


        dialog_offline = new Dialog(this,R.style.Theme_Transparent_dialog);

        dialog_offline.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog_offline.setCancelable(false);
        dialog_offline.setContentView(R.layout.activity_offline_ads);



        sendTo_Store = dialog_offline.findViewById(R.id.offline_ad1);
        // Reuses the cancel field for this dialog's close view.
        cancel = dialog_offline.findViewById(R.id.offline_ad1_close);

        // Tapping the promo closes the dialog, opens FlashLightActivity, then opens the store for
        // the first listing whose ad flag is false; with all three flags still false as
        // initialised, the first listing is chosen.
        sendTo_Store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_offline.dismiss();

                Intent intent = new Intent(getApplicationContext(), FlashLightActivity.class);
                startActivity(intent);


                if (!ad_1) {
                    try {
                        // Market scheme first; the catch opens the web page for the same listing
                        // when the store start throws.
                        final Uri uri = Uri.parse(String.format("market://details?id=%1$s", "com.Man.Photo.Editor.Men.HairStyle.Suits.Mustache"));
                        Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(rate);
                    } catch (Exception e) {
                        final Uri uri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", "com.Man.Photo.Editor.Men.HairStyle.Suits.Mustache"));
                        Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(rate);
                    }
                } else if (!ad_2) {
                    try {
                        final Uri uri = Uri.parse(String.format("market://details?id=%1$s", "com.photo.echo.mirror.editor.magic.background.HD_Effect"));
                        Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(rate);
                    } catch (Exception e) {
                        final Uri uri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", "com.photo.echo.mirror.editor.magic.background.HD_Effect"));
                        Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(rate);
                    }

                } else if (!ad_3) {
                    try {
                        final Uri uri = Uri.parse(String.format("market://details?id=%1$s", "com.phone.caller.ringtone.my.name.ringtone.maker"));
                        Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(rate);
                    } catch (Exception e) {
                        final Uri uri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", "com.phone.caller.ringtone.my.name.ringtone.maker"));
                        Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(rate);
                    }
                }


            }
        });

        // Close dismisses the dialog and runs the default back, leaving the activity.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_offline.dismiss();
                ScreenLight.super.onBackPressed();
            }
        });

        dialog_offline.show();
    }



    /**
     * True when the package's application flags include FLAG_SYSTEM, tested with a bitwise and.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    /**
     * Builds an adaptive banner: a new AdView replaces whatever the container held, gets its size
     * from getAdSize and then loads; the size has to be set before loadAd.
     */
    private void loadBanner() {
        try {
            adContainerView = findViewById(R.id.ad_view_container);
            load_FB_AdMob_ad = findViewById(R.id.load_FB_AdMob_ad);

            adaptive_adView = new AdView(this);
            adaptive_adView.setAdUnitId(getString(R.string.admob_banner_id));
            // Replace ad container with new ad view.
            adContainerView.removeAllViews();
            adContainerView.addView(adaptive_adView);
        } catch (Exception e) {
        }
        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
            adaptive_adView.setAdSize(adSize);
        // Start loading the ad in the background.
            adaptive_adView.loadAd(adRequest);
            // Both callbacks only pass through to the default listener.
            adaptive_adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                }
            });


    }

    /**
     * Banner width in dp is the screen width in pixels divided by density, truncated: 1080 px at
     * density 3.0 gives 360. The library then picks the anchored banner height for that width in
     * the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
