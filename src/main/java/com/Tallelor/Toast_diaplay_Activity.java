/*
 * Builds the toast's view by hand, with a font from the assets on both texts, strings from the
 * remote config instance and a frame animation, shows it for the long duration, and finishes in
 * onCreate without ever setting a content view.
 */
package com.Tallelor;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Shows the rating toast, with its texts from remote config, on phones where the screens that ask
 * for a rating cannot show it themselves, then finishes.
 */
public class Toast_diaplay_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No parent, because the view goes into the Toast rather than into this activity's window.
        View layout = getLayoutInflater().inflate(R.layout.toast_layout, null);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");
        TextView heading = layout.findViewById(R.id.toast_heading);
        TextView subHeading = layout.findViewById(R.id.toast_sub_heading);
        heading.setTypeface(type);
        subHeading.setTypeface(type);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        heading.setText(remoteConfig.getString("rate_heading_FlashClap_MBT"));
        subHeading.setText(remoteConfig.getString("rate_subheading_FlashClap_MBT"));
        ImageView animImage = layout.findViewById(R.id.toast_anim_image);
        animImage.setBackgroundResource(R.drawable.toastanim);
        ((AnimationDrawable) animImage.getBackground()).start();
        // The application context is used because the toast stays on screen after this activity
        // finishes a few lines below.
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        finish();
    }
}
