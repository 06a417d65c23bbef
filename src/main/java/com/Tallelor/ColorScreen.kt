/*
 * A full-screen color screen where touching anywhere toggles a color picker, and the chosen color
 * becomes the background. The Remote Config key Color_Screen_Close decides what the close button
 * does. The key is read after the first fetch and read again after each live update, and it is
 * stored in colorScreen, which the close click later checks. If the value is "true" in any case,
 * closing goes through callNewAd. Otherwise the screen simply finishes. callNewAd shows a ready
 * interstitial at once, or requests one and waits behind a dialog before showing it or falling
 * back to AdUntil.callActivity.
 */
package com.Tallelor

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.flask.colorpicker.ColorPickerView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class ColorScreen : AppCompatActivity() {
    private lateinit var rootLayout: RelativeLayout
    private lateinit var colorPickerView: ColorPickerView
    private lateinit var btnClose: ImageView
    var adUntil: AdUntil? = null
    private var mInterstitialAd: InterstitialAd? = null
    var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    private var configUpdateRegistration: ConfigUpdateListenerRegistration? = null
    /**
     * Holds "false" until a config value is read, so early taps on close just finish the screen.
     */
    var colorScreen = "false"

    @SuppressLint("MissingInflatedId", "UseCompatLoadingForDrawables", "UseCompatLoadingForColorStateLists")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_screen)

        // Make the screen full-screen, hiding status and navigation bars
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        // Hide the ActionBar if it exists

        supportActionBar?.hide()

        rootLayout = findViewById(R.id.rootLayout)
        colorPickerView = findViewById(R.id.color_picker_view)
        btnClose = findViewById(R.id.btnClose)

        // Must be assigned before the close click, which dereferences it with !!.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

            // Hide the color picker a few seconds after start
            Handler(Looper.getMainLooper()).postDelayed({
                colorPickerView.visibility=View.GONE
            }, 3000)
            adUntil = AdUntil(this@ColorScreen)

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .build()
        mFirebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        // The XML defaults give getString a value for keys that have no fetched value.
        mFirebaseRemoteConfig!!.setDefaultsAsync(R.xml.default_strings)
        // colorScreen is only updated when the fetch succeeds; on failure it keeps its previous
        // value.
        mFirebaseRemoteConfig!!.fetchAndActivate().addOnCompleteListener(this) {
                task ->
            if (task.isSuccessful) {
                val updated = task.result
                Log.d(
                    FlashTest.TAG, "Config params updated: "
                            + updated
                )
                colorScreen = mFirebaseRemoteConfig!!.getString("Color_Screen_Close")

            }
        }
        // Removed in onDestroy, so that a closed screen is neither kept nor updated.
        configUpdateRegistration = mFirebaseRemoteConfig!!.addOnConfigUpdateListener(object: ConfigUpdateListener {
            override fun onUpdate(configUpdate : ConfigUpdate) {
                Log.d(FlashTest.TAG, "Updated keys: " + configUpdate.updatedKeys);
                // A live update is activated first, and the key is re-read only after activation
                // completes.
                mFirebaseRemoteConfig!!.activate().addOnCompleteListener {
                    colorScreen = mFirebaseRemoteConfig!!.getString("Color_Screen_Close")

                }
            }

            override fun onError(error: FirebaseRemoteConfigException) {

            }
        })

        // Set touch listener for rootLayout
        rootLayout.setOnTouchListener { v, event ->
            when (event.action) {
                // A drag toggles the picker once, when the finger lifts, as a tap does.
                MotionEvent.ACTION_MOVE -> {
                    Log.d("Touch", "ACTION_MOVE at: ${event.x}, ${event.y}")
                }
                MotionEvent.ACTION_UP -> {
                    Log.d("Touch", "ACTION_UP at: ${event.x}, ${event.y}")

                    if (colorPickerView.visibility == View.VISIBLE) {
                        colorPickerView.visibility = View.GONE
                    } else {
                        colorPickerView.visibility = View.VISIBLE
                    }
                }
                else -> {
                }
            }
            // Returning true consumes ACTION_DOWN as well, which keeps later events of the same
            // gesture, including ACTION_UP, coming to this listener.
            true
        }

        // Every color the picker reports is applied to the background immediately.
        colorPickerView.addOnColorChangedListener { color ->

            rootLayout.setBackgroundColor(color)

        }
        btnClose.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("color_close", "color_close")
            mFirebaseAnalytics!!.logEvent("color_close", bundle)
            val prefs = getSharedPreferences("myPref", MODE_PRIVATE)
            val editor = prefs.edit()
            // Every close resets "second_time" in myPref to 0, before either path is taken.
            editor.putLong("second_time", 0)
            editor.apply()
            if (colorScreen.equals("true", ignoreCase = true)) {
                // Set before callNewAd, whose fallback passes activity_num to callActivity.
                AdUntil.activity_num = 5
                callNewAd()
            }
            else{

                finish()
                super.onBackPressed()
            }

        }
    }
    /**
     * This works from the static AdUntil.interstitial. If an ad is already loaded, it is shown
     * with no delay. If not, a load is started and the result is checked once, 5800 ms later, with
     * no retry.
     */
    fun callNewAd()
    {if (AdUntil.interstitial != null) {
        AdUntil.interstitial.show(this@ColorScreen)
    } else {
        adUntil!!.loadAd_newAd()
        showProgressDialog()
        // Handler() binds to the calling thread's looper, which is the main thread here because
        // this runs from a click.
        Handler().postDelayed(
            {
                dismissProgressDialog()
                if (AdUntil.interstitial != null) {
                    AdUntil.interstitial.show(this@ColorScreen)
                } else {
                    // If no ad has arrived after the wait, the value stored in
                    // AdUntil.activity_num (5 on the close path) is passed to callActivity.
                    adUntil!!.callActivity(AdUntil.activity_num)
                }
            }, 5800
        )
    }}

    override fun onDestroy() {
        // This stops config updates from reaching this activity after it is destroyed.
        configUpdateRegistration?.remove()
        super.onDestroy()
    }

    var progressDialog: ProgressDialog? = null
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    private fun showProgressDialog() {
        // The dialog is created on first use and reused after that. It cannot be cancelled, so the
        // user waits out the full delay.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setMessage("Loading..")
            progressDialog!!.isIndeterminate = false
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.show()
    }

    private fun dismissProgressDialog() {
        // Any exception thrown during dismissal is ignored, so the delayed callback still goes on
        // to the ad or fallback step.
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
        }
    }
}
