/*
 * Launcher screen that, on creation, asks for six runtime permissions, records a "gm" preference
 * flag and wires two image buttons. Tapping the start button requests a Facebook interstitial and
 * opens mark_MainActivity, while the rate button only shows a toast. The class is also a native-ad
 * listener whose onAdLoaded inflates an ad card into ad_container and fills it from nativeAd. The
 * static lists and the static editor are shared by every instance of the activity.
 */
package com.calritor.find.myphone;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.find.myphone.Activity.mark_MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdListener {
    /**
     * Static, so their contents outlive a single activity instance; onCreate clears only
     * entryList.
     */
    public static ArrayList<String> nameList = new ArrayList<String>();
    public static ArrayList<String> pathList = new ArrayList<String>();
    public static ArrayList<String> urlList = new ArrayList<String>();
    public static ArrayList<String> entryList = new ArrayList<String>();
    /**
     * Static editor reused by initPrefs when it promotes the flag to "1"; the first-run branch
     * uses its own local editor instead.
     */
    static SharedPreferences.Editor editor;

    ImageView startButton, rateButton;
    private BroadcastReceiver pauseReceiver;
    int count = 0;
    private boolean isStarted = false;

    private SharedPreferences prefs;
    private String gmFlag;
    private NativeAd nativeAd;

    private LinearLayout adView;
    private AdChoicesView adChoices;

    private long timestamp = 0;

    boolean adLoaded = false;
    /**
     * Read by initPrefs; while it stays 0, an absent "gm" value is seeded with "0".
     */
    int firstRun = 0;

    private boolean rated = false;
    int clickCount = 0;

    /**
     * The flag moves through "" then "0" then "1": a first launch with a network goes "" to "0" to
     * "1" in one call, while a launch without a network stops at "0" and is promoted on a later
     * launch that has one. appName is not read.
     */
    private void initPrefs(String appName) {
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");

        // commit writes synchronously, so the re-read on the next lines already sees "0".
        if (firstRun == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmFlag = prefs.getString("gm", "");
        }

        // Once the flag is "1", later calls change nothing.
        if (isNetworkAvailable()) {
            try {
                if (gmFlag.equals("0")) {
                    editor = prefs.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    private int pendingCode = 0;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; both
     * buttons route taps to onClick.
     */
    private void bindViews() {

        startButton = (ImageView) findViewById(R.id.llstart);
        startButton.setOnClickListener(this);

        rateButton = (ImageView) findViewById(R.id.llrate);
        rateButton.setOnClickListener(this);
    }

    private void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppInfo.shareText + " Created By :" + AppInfo.storeUrl);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    private void openMainSetting() {
        startActivity(new Intent(this, mark_MainActivity.class));
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad card is inflated against ad_container for layout parameters, then added to it by
        // hand.
        LinearLayout parent = (LinearLayout) findViewById(R.id.ad_container);
        adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unit, parent, false);
        parent.addView(adView);
        ImageView mNativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView mNativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView mNativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView mNativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView mNativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button mNativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        mNativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        mNativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        mNativeAdTitle.setText(nativeAd.getAdTitle());
        mNativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), mNativeAdIcon);

        nativeAd.getAdCoverImage();
        mNativeAdMedia.setNativeAd(nativeAd);

        // Inserted at index 0 so the AdChoices icon sits before the other children of the card.
        adChoices = new AdChoicesView(this, nativeAd, true);
        adView.addView(adChoices, 0);
        // Registers the whole card, so a tap anywhere on it counts as an ad click.
        nativeAd.registerViewForInteraction(adView);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


    /**
     * True only when an active network exists and is connected or connecting; no active network
     * yields false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * A new object is built on every call. show() is reached only from the listener's onAdLoaded
     * callback, and only when isAdLoaded() returns true.
     */
    public void showFullscreenAd() {

        // The placement id comes from the fb_full string resource.
        final InterstitialAd fullscreenAd = new InterstitialAd(MainActivity.this, getResources().getString(R.string.fb_full));

        fullscreenAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (fullscreenAd != null && fullscreenAd.isAdLoaded()) {
                    fullscreenAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // loadAd returns before the ad is ready, so the caller carries on at once and the ad
        // appears later from the callback.
        fullscreenAd.loadAd();
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }



    /**
     * For llstart, openMainSetting runs right after the ad request, so mark_MainActivity opens
     * without waiting for the interstitial.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llstart:
                showFullscreenAd();
                openMainSetting();
                break;
            case R.id.llrate:
                Toast.makeText(this, "Rate", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        // Set after setContentView, hiding the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runtime permissions
        if (Build.VERSION.SDK_INT >= 23) {
            // The check is needed only on API 23 and up, where these permissions are granted at
            // runtime; if any one of the six is missing, all six are requested together under
            // request code 10.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.SEND_SMS
                }, 10
                );
            }

        }


        // Each creation starts with an empty shared entryList and a zero count.
        entryList.clear();
        count = 0;


        // Runs before bindViews; neither depends on the other.
        initPrefs(getString(R.string.app_name));


        bindViews();

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.pauseReceiver);
        super.onPause();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4 is handled; the code 10 request from onCreate, and every other code,
        // falls to default and does nothing.
        switch (requestCode) {
            case 4:
                // The first result decides: if granted, the share sheet opens; otherwise, if
                // storage read access is still missing, it is asked for alone under code 1.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
                break;
            default:
                break;
        }
    }
}
