/*
 * Main screen that turns listening on and off. It keeps the choice as a boolean in the app's
 * private preferences and starts or stops mark_SensorService to match. onCreate reads the saved
 * flag and shows the button that does the opposite of the current state: the stop button while
 * listening, the start button otherwise. The click handlers flip the button visibility, write the
 * flag and start or stop the service in one step, so the screen, the stored flag and the service
 * stay in agreement. Some taps also load an interstitial ad, and others open the settings or the
 * info web page.
 */
package com.calritor.find.myphone.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calritor.find.myphone.R;
import com.calritor.find.myphone.SettingKeys;
import com.calritor.find.myphone.mark_SensorService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class mark_MainActivity extends Activity {
    Button offButton;
    Button onButton;
    ImageView infoButton;
    ImageView listenImage;
    ImageView settingButton;
    /**
     * Static and assigned in each onCreate; the click handlers reach it through the class name, so
     * a handler must not run before onCreate has set it.
     */
    private static SharedPreferences prefs;
    boolean listening = false;
    private boolean adShown = false;
    Handler handler = new Handler();
    Runnable adRunnable = new NoOpRunnable();

    /**
     * Builds a new ad object on every call, with the placement id taken from a string resource.
     * Loading runs asynchronously, and the ad is shown only from onAdLoaded. A failed load lands
     * in the empty onError, so nothing is shown and nothing is retried.
     */
    public void showInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_full));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onError(Ad ad, AdError error) {
            }

            public void onInterstitialDismissed(Ad ad) {
            }

            // Shows the ad once it is loaded
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null) {
                    // An ad reported as loaded but not ready is skipped rather than shown.
                    if (!interstitialAd.isAdLoaded()) {
                        return;
                    }
                    interstitialAd.show();
                }
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mark__main);
        infoButton = (ImageView) findViewById(R.id.info);
        offButton = (Button) findViewById(R.id.ImageViewOff);
        onButton = (Button) findViewById(R.id.ImageViewOn);
        settingButton = (ImageView) findViewById(R.id.imageViewSetting);
        listenImage = (ImageView) findViewById(R.id.listenImageView);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // With nothing saved yet, the default in SettingKeys decides whether the screen opens in
        // the listening state.
        listening = prefs.getBoolean(SettingKeys.screenKey, SettingKeys.screenEnabled);
        // The visible button is the action to take next: when listening is true, the stop button
        // shows along with the listening image.
        if (listening) {
            onButton.setVisibility(View.GONE);
            offButton.setVisibility(View.VISIBLE);
            listenImage.setVisibility(View.VISIBLE);
        } else {
            onButton.setVisibility(View.VISIBLE);
            offButton.setVisibility(View.GONE);
            listenImage.setVisibility(View.GONE);
        }
        settingButton.setOnClickListener(new SettingClickListener());
        onButton.setOnClickListener(new StartListeningClickListener());
        offButton.setOnClickListener(new StopListeningClickListener());
        infoButton.setOnClickListener(new WorksClickListener());

    }

    protected void onResume() {
        super.onResume();
        if (!this.adShown) {
            this.handler.postDelayed(this.adRunnable, 2000);
        }
    }

    class WorksClickListener implements View.OnClickListener {
        WorksClickListener() {
        }

        public void onClick(View view) {
            // Only begins loading the ad; the web screen starts at once, and the ad appears later
            // when its load completes.
            mark_MainActivity.this.showInterstitialAd();
            mark_MainActivity.this.startActivity(new Intent(mark_MainActivity.this, WebActivity.class));
        }
    }

    class StopListeningClickListener implements View.OnClickListener {
        StopListeningClickListener() {
        }

        public void onClick(View view) {
            mark_MainActivity.this.showInterstitialAd();
            mark_MainActivity.this.onButton.setVisibility(View.VISIBLE);
            mark_MainActivity.this.offButton.setVisibility(View.INVISIBLE);
            mark_MainActivity.this.listenImage.setVisibility(View.GONE);
            // commit writes synchronously, so the flag is stored before the service is told to
            // stop.
            mark_MainActivity.prefs.edit().putBoolean(SettingKeys.screenKey, false).commit();
            mark_MainActivity.this.stopService(new Intent(mark_MainActivity.this, mark_SensorService.class));
        }
    }

    class StartListeningClickListener implements View.OnClickListener {
        StartListeningClickListener() {
        }

        public void onClick(View view) {
            mark_MainActivity.this.onButton.setVisibility(View.INVISIBLE);
            mark_MainActivity.this.onButton.setVisibility(View.GONE);
            mark_MainActivity.this.offButton.setVisibility(View.VISIBLE);
            mark_MainActivity.this.listenImage.setVisibility(View.VISIBLE);
            // The flag is saved as true before the service starts, matching the state onCreate
            // will restore on the next launch.
            mark_MainActivity.prefs.edit().putBoolean(SettingKeys.screenKey, true).commit();
            mark_MainActivity.this.startService(new Intent(mark_MainActivity.this, mark_SensorService.class));
        }
    }

    class SettingClickListener implements View.OnClickListener {
        SettingClickListener() {
        }

        public void onClick(View view) {
            mark_MainActivity.this.startActivity(new Intent(mark_MainActivity.this, mark_SettingActivity.class));
        }
    }

    class NoOpRunnable implements Runnable {
        NoOpRunnable() {
        }

        public void run() {
        }
    }
}
