/*
 * Robolectric tests for the listening screen, mark_MainActivity. Each test builds a fresh
 * activity, clicks its image buttons and checks three things: the boolean "screen" in the
 * package-named preferences, the service start or stop that the shadow records, and which of the
 * on, off and listening images is visible. A newly built activity shows whatever the stored flag
 * says, so most tests check both the screen they clicked and a reopened one.
 */
package com.calritor.find.myphone.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.calritor.find.myphone.R;
import com.calritor.find.myphone.mark_SensorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListeningScreenTest {

    /**
     * setup() runs the whole start-up lifecycle, so views and click listeners exist. Every call
     * gives a new instance over the same preferences.
     */
    private mark_MainActivity open() {
        return Robolectric.buildActivity(mark_MainActivity.class).setup().get();
    }

    /**
     * This is the store the activity's flag is read from. showsControlsFromStoredFlag shows that a
     * value written here decides the next screen's state.
     */
    private static SharedPreferences prefs(mark_MainActivity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Whether the screen shows its off button and listening image, not its on button. */
    private static boolean showsListening(mark_MainActivity activity) {
        boolean listening = activity.findViewById(R.id.ImageViewOff).getVisibility() == View.VISIBLE;
        // These two asserts make a mixed state, such as both buttons visible, fail the test rather
        // than count as either state.
        assertEquals(listening, activity.findViewById(R.id.listenImageView).getVisibility() == View.VISIBLE);
        assertEquals(!listening, activity.findViewById(R.id.ImageViewOn).getVisibility() == View.VISIBLE);
        return listening;
    }

    @Test
    public void showsControlsFromStoredFlag() {
        mark_MainActivity activity = open();
        assertFalse(showsListening(activity));
        // commit() writes synchronously, so the activity built on the next line already sees the
        // flag.
        prefs(activity).edit().putBoolean("screen", true).commit();
        assertTrue(showsListening(open()));
    }

    @Test
    public void onStartsTheServiceAndStoresTheFlag() {
        mark_MainActivity activity = open();
        activity.findViewById(R.id.ImageViewOn).performClick();
        // The default is false, so this passes only if the click really wrote true.
        assertTrue(prefs(activity).getBoolean("screen", false));
        assertEquals(mark_SensorService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(showsListening(activity));
        // A second activity built after the click also shows listening, which proves the flag
        // persisted.
        assertTrue(showsListening(open()));
    }

    @Test
    public void offStopsTheServiceAndClearsTheFlag() {
        mark_MainActivity activity = open();
        // The test turns listening on first, so the off button is visible and has a running
        // service to stop.
        activity.findViewById(R.id.ImageViewOn).performClick();
        activity.findViewById(R.id.ImageViewOff).performClick();
        // The default is true, so the test fails if the key was never written back as false.
        assertFalse(prefs(activity).getBoolean("screen", true));
        assertEquals(mark_SensorService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(showsListening(activity));
        assertFalse(showsListening(open()));
    }

    @Test
    public void settingsOpensTheSettingsScreen() {
        mark_MainActivity activity = open();
        activity.findViewById(R.id.imageViewSetting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(mark_SettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
