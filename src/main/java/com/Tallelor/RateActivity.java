/*
 * Shows a full-screen rating prompt whose close and rate buttons route the user by two boolean
 * extras read from the launching intent. The "key" extra (val) is checked first, then "rate"
 * (isWall); with neither set, the screen just finishes. A five-star rating also opens the store
 * details page for this package through an ACTION_VIEW intent. A lower nonzero rating only shows a
 * thank-you toast. When "key" is set, either rating path first stores pos 51 in the "MyPref"
 * preferences and then opens HomePage.
 */
package com.Tallelor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

public class RateActivity extends Activity {
    RatingBar ratingBar;
    Button close_rate;
    Button rate_button;
    int posi;
    SharedPreferences.Editor editor1;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Taken from the "key" extra; every button handler tests it before isWall, so with both extras
     * true the val branch wins.
     */
    boolean val = false;
    boolean isWall;
    SharedPreferences app_Preferences1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_rate);
        // Portrait is locked only below Android O (API 26); on newer levels the orientation is
        // left to the manifest and device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Both extras default to false when the intent does not carry them.
        val = getIntent().getBooleanExtra("key", false);
        isWall = getIntent().getBooleanExtra("rate", false);
        ratingBar = findViewById(R.id.ratingBar);

        rate_button = findViewById(R.id.ratebtn);
        close_rate = findViewById(R.id.close_rate);

        // Close follows the same routing as rating but stores nothing and shows no toast.
        close_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (val) {
                    startActivity(new Intent(getApplicationContext(), HomePage.class));
                } else if (isWall) {

                    startActivity(new Intent(getApplicationContext(), HomePage.class));
                } else {
                    finish();
                }
            }
        });

        rate_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A full five stars is required for the store link; getRating returns a float, so
                // 5.0 passes and 4.5 does not.
                if (ratingBar.getRating() >= 5) {
                    try {
                        // The inner try keeps a failed navigation from skipping the store link
                        // below; the error is only printed.
                        try {
                            if (val) {
                                pref = getApplicationContext().getSharedPreferences(
                                        "MyPref", MODE_PRIVATE);
                                editor1 = pref.edit();
                                // commit writes synchronously, so the value is already stored when
                                // HomePage is started on the next line.
                                editor1.putInt("pos", 51);
                                editor1.commit();
                                startActivity(new Intent(RateActivity.this, HomePage.class));
                            } else if (isWall){
                                startActivity(new Intent(getApplicationContext(), HomePage.class));
                            }
                            else {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Cleared before the store intent starts, so the flag already holds false
                        // when the app loses focus to the store page.
                        AppOpenManager.appopen_AD = false;
                        // %1$s takes the package name, so package com.Tallelor gives
                        // ...details?id=com.Tallelor.
                        Uri uri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
                        Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(rateApp);
                        Toast.makeText(RateActivity.this, "Please give rating on PlayStore", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                        // Reached when the store intent fails, for example when no installed app
                        // can handle the view intent.
                        Toast.makeText(RateActivity.this, "Exception occured", Toast.LENGTH_SHORT).show();
                    }
                } else if (ratingBar.getRating() > 0 && ratingBar.getRating() <= 4.5) {
                    try {
                        if (val) {
                            pref = getApplicationContext().getSharedPreferences(
                                    "MyPref", MODE_PRIVATE);
                            editor1 = pref.edit();
                            editor1.putInt("pos", 51);
                            editor1.commit();
                            startActivity(new Intent(RateActivity.this, HomePage.class));
                        } else if (isWall){
                            startActivity(new Intent(getApplicationContext(), HomePage.class));
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                    }
                    Toast.makeText(RateActivity.this, "Thanks for the feedback.We will look into this", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other rating, such as 0, keeps the user on this screen with no
                    // navigation.
                    Toast.makeText(RateActivity.this, "Please select the rating", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The empty body skips the super call, so Back does nothing and only the two buttons leave the
     * screen.
     */
    @Override
    public void onBackPressed() {

    }
}
