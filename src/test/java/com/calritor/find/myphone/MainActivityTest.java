/*
 * Robolectric tests for MainActivity, located through the manifest's launcher intent rather than
 * by class, so they also prove that the manifest names this screen. They check the full-screen
 * window, the start and rate buttons and the permission request made at launch. They also check
 * the "gm" preference, which follows network state, the share flow driven through
 * onRequestPermissionsResult, and pausing and going back.
 */
package com.calritor.find.myphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.calritor.find.myphone.Activity.mark_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the permissions the screen asks for at launch. assertArrayEquals also compares
     * order, so this order has to match the request's order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SEND_SMS};

    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the screen that the manifest names for the launcher intent. */
    private ActivityController<? extends Activity> launch() throws Exception {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest. It
        // returns null when there is none, and the next line then throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher entry is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private MainActivity open() throws Exception {
        // The cast fails the test if the launcher screen is anything other than MainActivity.
        return (MainActivity) launch().get();
    }

    @Test
    public void opensFullScreenWithStartAndRate() throws Exception {
        MainActivity activity = open();
        // The test checks the single FLAG_FULLSCREEN bit, because other window flags may be set
        // too.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // isShown() is true only when the view and all its ancestors are visible and attached.
        assertTrue(activity.findViewById(R.id.llstart).isShown());
        assertTrue(activity.findViewById(R.id.llrate).isShown());
    }

    @Test
    public void asksForMissingPermissionsOnly() throws Exception {
        PermissionsRequest request = shadowOf(open()).getLastRequestedPermission();
        // With nothing granted, all six permissions are requested together under request code 10.
        assertEquals(10, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Once every permission is granted, a fresh screen records no request at all, so only
        // missing ones are asked for.
        assertNull(shadowOf(open()).getLastRequestedPermission());
    }

    @Test
    public void gmFlagMovesToOneOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how the test makes the phone look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        // When offline, "gm" is stored as "0". The default is null, so a key that was never
        // written fails the assertion.
        assertEquals("0", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("gm", null));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        open();
        // The same launch while online stores "1".
        assertEquals("1", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("gm", null));
    }

    @Test
    public void startOpensTheListeningScreen() throws Exception {
        MainActivity activity = open();
        activity.findViewById(R.id.llstart).performClick();
        assertEquals(mark_MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateShowsToast() throws Exception {
        open().findViewById(R.id.llrate).performClick();
        assertEquals("Rate", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareResultOpensChooserOrAsksAgain() throws Exception {
        MainActivity activity = open();
        // A grant for request code 4 opens a chooser that wraps the share intent.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is AppInfo.shareText, then " Created By :", then AppInfo.storeUrl.
        assertEquals(AppInfo.shareText + " Created By :" + AppInfo.storeUrl,
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A denial on code 4 asks for READ_EXTERNAL_STORAGE again, but under request code 1.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void pauseSucceedsAndBackCloses() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        // The launch is paused first, so the test proves that onPause runs without throwing before
        // back is pressed.
        controller.pause();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
