/*
 * Runs a full-screen rating screen and keeps device and package details in static fields. onCreate
 * builds a custom toast from toast_layout and fills its texts from Firebase Remote Config once
 * fetch-and-activate succeeds. It also records the SDK level, device name and version info, then
 * wires the close button, the submit button and the rating bar. The rating bar listener writes
 * each new value to the static ratefinal, and submit reads it: zero asks for feedback, below five
 * thanks the user and returns to HomePage, and five opens the store, saves is_Rated1 in "myPrefs"
 * and schedules rateAnim. Two seconds later rateAnim shows the custom toast or starts
 * Toast_diaplay_Activity, depending on a remote flag and the manufacturer.
 */
package com.Tallelor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RateMe extends AppCompatActivity {
    /**
     * Filled from onCreate: DeviceName by getDeviceName, which also sets manufacturer and model,
     * and ratinge by the rating listener as text.
     */
    public static String DeviceName, manufacturer, model, ratinge;
    /**
     * Latest rating from the bar; reset to 0 on create, close and back, and compared against 0 and
     * 5 by submit.
     */
    public static float ratefinal;
    /**
     * Keeps -1 and the empty name until getVersionInfo reads the package info.
     */
    public static int versionCode = -1;
    public static String versionName = "";
    public static String applicationName;
    RatingBar ratingBar;
    ImageView closeButton, submitButton;
    /**
     * Set to Build.VERSION.SDK_INT in onCreate.
     */
    public static int currentVer;
    SharedPreferences.Editor editor;
    LinearLayout rate3, rate4;
    Context context;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    TextView heading_toast, sub_heading_toast, heading;
    SharedPreferences app_Preferences;
    /**
     * Static application context set only by the one-argument constructor; onCreate uses it to get
     * the layout inflater.
     */
    private static Context con;
    Toast toast;
    AnimationDrawable frameAnimationtoast;
    AnimationDrawable frameAnimation;

    /**
     * onCreate calls this only to store the application context in con; the new object itself is
     * discarded.
     */
    public RateMe(Context con1) {
        con = con1.getApplicationContext();
    }

    /**
     * Declaring the other constructor removes the implicit one, and Android needs this no-argument
     * form to create the activity.
     */
    public RateMe() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rateme);
        context = this;
        // Stores this activity's application context as the static context used for inflating
        // the toast layout, so that no finished activity is kept.
        new RateMe(this);
        // Depends on the constructor call just above having set con; without it con would still be
        // null on a first launch.
        LayoutInflater layoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.toast_layout,
                findViewById(R.id.custom_toast_layout));
        ImageView animToast = layout.findViewById(R.id.toast_anim_image);
        // The same asset font is applied to both toast texts; the heading TextView of the screen
        // keeps its own font.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");
        heading_toast = layout.findViewById(R.id.toast_heading);
        sub_heading_toast = layout.findViewById(R.id.toast_sub_heading);
        heading_toast.setTypeface(tf);
        sub_heading_toast.setTypeface(tf);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Values from R.xml.default_strings answer getString until fetched values are activated,
        // including the toast switch read in rateAnim.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.default_strings);

        // The listener is scoped to this activity, so it is dropped when the activity stops; on a
        // failed fetch the toast texts stay as the layout defines them.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // True only when newly fetched values were activated; it is logged and
                            // the texts are set either way.
                            boolean updated = task.getResult();
                            Log.d(FlashTest.TAG, "Config params updated: " + updated);
                            heading_toast.setText(mFirebaseRemoteConfig.getString("rate_heading_FlashClap_MBT"));
                            sub_heading_toast.setText(mFirebaseRemoteConfig.getString("rate_subheading_FlashClap_MBT"));
                        }
                    }
                });
        animToast.setBackgroundResource(R.drawable.toastanim);
        // The toast carries the inflated custom layout and is built once, so rateAnim reuses this
        // same instance.
        toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        // The cast relies on R.drawable.toastanim being a frame animation; rateAnim starts it
        // before showing the toast.
        frameAnimationtoast = (AnimationDrawable) animToast.getBackground();
        ratingBar = findViewById(R.id.ratingBar2);
        // The bar starts empty, so no earlier visit's rating counts.
        ratefinal = 0.0f;
        closeButton = findViewById(R.id.closeUninstall_uninstalled);
        submitButton = findViewById(R.id.clean_now_uninstalled);
        rate3 = findViewById(R.id.rate3);
        rate4 = findViewById(R.id.rate4);
        heading = findViewById(R.id.text_heading);


        currentVer = Build.VERSION.SDK_INT;
        app_Preferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        editor = app_Preferences.edit();



        // Called before getVersionInfo; both fill static fields that other classes can read.
        DeviceName = getDeviceName();
        getVersionInfo();


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before leaving so no stale rating reaches the next visit's submit check.
                ratefinal = 0.0f;
                startActivity(new Intent(RateMe.this, HomePage.class));
                finish();
            }
        });

        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(this.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Falls back to "(unknown)" when the package lookup throws NameNotFoundException.
        applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Zero means the bar was never moved since onCreate, or was moved back to zero.
                if (ratefinal == 0.0f) {
                    Toast.makeText(getApplicationContext(), "Please give us your valuble feedback", Toast.LENGTH_LONG).show();

                } else if (ratefinal < 5) {
                    Toast.makeText(getApplicationContext(), "Thanks for your valuable feedback.We will look into this.", Toast.LENGTH_LONG).show();

                    startActivity(new Intent(RateMe.this, HomePage.class));
                    finish();
                } else {
                    try {
                        // The market: scheme is tried first; when no app handles it,
                        // ActivityNotFoundException selects the https page below instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + getPackageName())));
                        // commit writes synchronously, so is_Rated1 is stored before the activity
                        // closes.
                        editor.putBoolean("is_Rated1", true);
                        editor.commit();
                        rateAnim();
                        // Calls the base class directly, which skips this class's onBackPressed,
                        // so ratefinal is not reset here.
                        RateMe.super.onBackPressed();
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id="
                                        + getPackageName())));
                        editor.putBoolean("is_Rated1", true);
                        editor.commit();
                        rateAnim();
                        RateMe.super.onBackPressed();
                    }
                }
            }
        });

        // Fires for every change of the bar value, including ones not made by the user.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                ratefinal = rating;
                ratinge = String.valueOf(ratingBar.getRating());
                // Ratings up to 4 show rate3; higher ones show rate4. The heading is hidden on
                // the first change; after that the other panel is hidden.
                if (rating <= 4) {
                    if (heading.getVisibility() == View.VISIBLE) {
                        heading.setVisibility(View.GONE);
                    } else if (rate4.getVisibility() == View.VISIBLE) {
                        rate4.setVisibility(View.GONE);
                    }
                    rate3.setVisibility(View.VISIBLE);

                } else {
                    if (heading.getVisibility() == View.VISIBLE) {
                        heading.setVisibility(View.GONE);
                    } else if (rate3.getVisibility() == View.VISIBLE) {
                        rate3.setVisibility(View.GONE);
                    }
                    rate4.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Case-sensitive prefix check: manufacturer "abc" with model "abc x1" gives "Abc X1", while
     * "abc" with "Xy 2" gives "Abc Xy 2".
     */
    public static String getDeviceName() {
        // Also stores Build.MANUFACTURER and Build.MODEL in the static fields manufacturer and
        // model.
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace; non-letters keep the
     * flag set, so "abc 2x" gives "Abc 2X". Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                // continue skips the append below, so the upper-cased letter is added once.
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * On NameNotFoundException only the stack trace is printed, and versionName and versionCode
     * keep their earlier values.
     */
    private void getVersionInfo() {


        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo
                    (getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the label as a String through the given context; unlike the lookup in onCreate, it
     * has no "(unknown)" fallback.
     */
    public String applicationLabel(Context context, ApplicationInfo info) {
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    /**
     * Finishing on pause closes this screen whenever it leaves the foreground, for example when
     * the store opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the rating is cleared for the next visit.
        super.onBackPressed();
        ratefinal = 0.0f;
    }

    /**
     * Posts one delayed step of 2000 ms on a Handler bound to the calling thread's looper; it runs
     * even after this activity has finished.
     */
    public void rateAnim() {
        final Handler mainHandler = new Handler();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Only the remote value "yes" in any letter case shows anything; any other value
                // makes this step do nothing.
                if (mFirebaseRemoteConfig.getString("toast_enable_FlashClap_MBT").equalsIgnoreCase("yes")) {
                    // OPPO devices get Toast_diaplay_Activity instead of the toast; exactly on API
                    // 26 (O) NEW_TASK is added as well.
                    if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                            Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    } else {
                        // The frame animation is started before show so it is running when the
                        // toast appears.
                        frameAnimationtoast.start();
                        try {
                            // A toast already on screen is cancelled first so that show starts a
                            // fresh display.
                            if (toast.getView().isShown()) {
                                toast.cancel();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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
    }
}
