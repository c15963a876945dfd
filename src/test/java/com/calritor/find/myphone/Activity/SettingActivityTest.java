/*
 * Robolectric tests for the settings screen, reached through the intent that the listening
 * screen's settings button sends. They cover the ringtone title and picker dialog, the sound and
 * flash check boxes with their pictures, the volume bar and the looping preview. Before each test,
 * Ringtones serves a fake media store and registers playable media, so the activity's ringtone
 * list and its player work without a device. Results are read from the package-named preferences
 * ("ringtone", "sound", "flash", "volume") and from the static mark_SettingActivity.mediaPlayer,
 * which always holds the most recent preview player.
 */
package com.calritor.find.myphone.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calritor.find.myphone.R;
import com.calritor.find.myphone.Ringtones;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void installRingtones() {
        // This has to happen before open(). The picker rows are asserted to match
        // Ringtones.TITLES, and previews can only play media that was registered here.
        Ringtones.install(app);
    }

    /** Opens the settings screen from the listening screen's settings button. */
    private mark_SettingActivity open() {
        // The test builds the settings screen from the intent this click records, not from a bare
        // class, so it gets exactly what the app sends.
        mark_MainActivity listening = Robolectric.buildActivity(mark_MainActivity.class).setup().get();
        listening.findViewById(R.id.imageViewSetting).performClick();
        return Robolectric.buildActivity(mark_SettingActivity.class,
                shadowOf(listening).getNextStartedActivity()).setup().get();
    }

    private static String ringtoneText(mark_SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewRingTone)).getText().toString();
    }

    /** Moves the volume bar to progress and lets go, which plays the preview. */
    private static SeekBar.OnSeekBarChangeListener slide(mark_SettingActivity activity, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbarVolume);
        // SeekBar has no public getter for its listener, so the shadow's copy is called directly.
        // A plain setProgress() never reaches onStartTrackingTouch or onStopTrackingTouch, which
        // is where the screen acts.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        // The listener is returned so a test can begin another touch on the same bar, as
        // touchStopBackAndBackKeyStopThePreview does.
        return listener;
    }

    private static void assertPlaying(DataSource source) {
        assertTrue(mark_SettingActivity.mediaPlayer.isPlaying());
        assertTrue(mark_SettingActivity.mediaPlayer.isLooping());
        // The data source identifies which ringtone the preview loaded, because Ringtones
        // registered each URI separately.
        assertEquals(source, shadowOf(mark_SettingActivity.mediaPlayer).getDataSource());
    }

    @Test
    public void showsTheSavedRingtonesTitle() {
        prefs.edit().putInt("ringtone", 1).commit();
        // With "ringtone" = 1 the title is TITLES[1]. The saved index is shown as that row's
        // title.
        assertEquals(Ringtones.TITLES[1], ringtoneText(open()));

        prefs.edit().putInt("ringtone", Ringtones.TITLES.length).commit();
        // An index equal to TITLES.length, here 3, is past the last row, so the screen falls back
        // to its placeholder text.
        assertEquals("Choose ringtone", ringtoneText(open()));
    }

    @Test
    public void pickingFromTheDialogSavesAndShowsIt() {
        mark_SettingActivity activity = open();
        slide(activity, 5);
        activity.findViewById(R.id.textViewRingTone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listViewRingTone);
        // The dialog lists exactly the provider's rows, in the provider's order.
        assertEquals(Ringtones.TITLES.length, list.getCount());
        for (int i = 0; i < Ringtones.TITLES.length; i++) {
            assertEquals(Ringtones.TITLES[i], list.getItemAtPosition(i));
        }

        // Clicking position 2 stores the index 2 and shows TITLES[2], which ties the saved value
        // to the row position.
        list.performItemClick(null, 2, 2);
        assertEquals(2, prefs.getInt("ringtone", -1));
        assertEquals(Ringtones.TITLES[2], ringtoneText(activity));
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void soundAndFlashBoxesSaveAndShowTheirPicture() {
        // Only flash is preset. Sound is left unset, so its checked state shows the screen's
        // default.
        prefs.edit().putBoolean("flash", false).commit();
        mark_SettingActivity activity = open();
        CheckBox sound = (CheckBox) activity.findViewById(R.id.CheckBoxVolume);
        CheckBox flash = (CheckBox) activity.findViewById(R.id.CheckBoxFlash);
        assertTrue(sound.isChecked());
        // getCreatedFromResId names the drawable the box was given, so the picture is checked as
        // well as the checked state.
        assertEquals(R.drawable.settingon, shadowOf(sound.getButtonDrawable()).getCreatedFromResId());
        assertFalse(flash.isChecked());
        assertEquals(R.drawable.settingoff, shadowOf(flash.getButtonDrawable()).getCreatedFromResId());

        // A single click on each box flips both its saved value and its picture.
        sound.performClick();
        flash.performClick();
        assertFalse(prefs.getBoolean("sound", true));
        assertEquals(R.drawable.settingoff, shadowOf(sound.getButtonDrawable()).getCreatedFromResId());
        assertTrue(prefs.getBoolean("flash", false));
        assertEquals(R.drawable.settingon, shadowOf(flash.getButtonDrawable()).getCreatedFromResId());
    }

    @Test
    public void volumeBarSavesAtLeastTwo() {
        mark_SettingActivity activity = open();
        // Progress 1 is saved as 2, while 7 is saved unchanged, so the stored volume never falls
        // below 2.
        slide(activity, 1);
        assertEquals(2, prefs.getInt("volume", -1));
        slide(activity, 7);
        assertEquals(7, prefs.getInt("volume", -1));
    }

    @Test
    public void lettingGoSetsTheVolumeAndPlaysTheRingtone() {
        mark_SettingActivity activity = open();
        slide(activity, 6);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The music stream volume is set to the bar's progress, 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // With no ringtone saved, the preview uses the system's default ringtone URI.
        assertPlaying(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)));

        prefs.edit().putInt("ringtone", 1).commit();
        // Saving "ringtone" = 1 makes the next release play Ringtones.uri(1) instead of the
        // default.
        slide(activity, 6);
        assertPlaying(DataSource.toDataSource(app, Ringtones.uri(1)));
    }

    @Test
    public void touchStopBackAndBackKeyStopThePreview() {
        mark_SettingActivity activity = open();
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbarVolume);
        // Starting a new touch on the bar stops a preview that is still playing.
        slide(activity, 4).onStartTrackingTouch(bar);
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());

        slide(activity, 4);
        activity.findViewById(R.id.iv_stop).performClick();
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());

        slide(activity, 4);
        activity.findViewById(R.id.ImageViewBack).performClick();
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());
        // The back image both stops the preview and finishes the screen.
        assertTrue(activity.isFinishing());

        // The earlier activity is finishing, so the test opens a new one to try the back key.
        activity = open();
        slide(activity, 4);
        // Both the down and the up event are sent, as a real key press would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());
        assertTrue(activity.isFinishing());
    }
}
