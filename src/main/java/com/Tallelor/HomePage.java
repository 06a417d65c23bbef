/*
 * Wires each button in onCreate through open(), which starts the given screen class with an
 * explicit intent from this activity on every click.
 */
package com.Tallelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen: one button for each of the app's screens.
 */
public class HomePage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        open(R.id.open_screen_light, ScreenLight.class);
        open(R.id.open_color_screen, ColorScreen.class);
        open(R.id.open_rate_me, RateMe.class);
        open(R.id.open_rate_activity, RateActivity.class);
    }

    /**
     * The anonymous listener captures the screen class, so each button keeps its own target, and
     * every click starts a new instance.
     */
    private void open(int buttonId, final Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, screen));
            }
        });
    }
}
