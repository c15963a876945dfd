/*
 * Settings screen for the alert: the ringtone, the volume, and on/off switches for sound and
 * flash, each saved at once to the app's private preferences under keys from SettingKeys.
 * loadRingtones fills two parallel lists, titles and URIs, and a ringtone is stored as its
 * position in them, with -1 meaning the system default. onCreate restores each control from
 * preferences before attaching its listener. Releasing the volume slider sets the music stream
 * volume and plays the chosen ringtone on a loop as a preview. Back, the stop button and picking a
 * new ringtone all stop that preview.
 */
package com.calritor.find.myphone.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calritor.find.myphone.R;
import com.calritor.find.myphone.SettingKeys;

import java.util.ArrayList;
import java.util.List;

public class mark_SettingActivity extends Activity {
    /**
     * Static copy of the saved ringtone position, with -1 for none; set in onCreate and whenever a
     * ringtone is picked.
     */
    public static int selectedRingtone = -1;
    /**
     * Starting volume for the slider when none is saved; the slider listener overwrites it, never
     * letting it go below 2.
     */
    public static int volume = 100;
    CheckBox volumeCheckBox;
    ImageView backButton;
    ImageView stopButton;
    CheckBox flashCheckBox;
    static MediaPlayer mediaPlayer;
    SharedPreferences prefs;
    TextView ringtoneText;
    /**
     * Filled in step with ringtoneTitles, so the same index gives a ringtone's URI and its title.
     */
    private List<Uri> ringtoneUris = new ArrayList();
    SeekBar volumeSeekBar;
    private boolean adShown = false;
    Handler handler = new Handler();

    private List<String> ringtoneTitles = new ArrayList();
    Runnable delayedRunnable = new NoOpRunnable();

    /**
     * Walks the system ringtone cursor and appends one title and one URI per row. Each call
     * appends to what the lists already hold, so it is called only once, in onCreate.
     */
    public void loadRingtones() {
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        while (cursor.moveToNext()) {
            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // Each playable URI is the row's base URI with "/" and the row id added, so a row
            // whose id column reads 12 gets its base URI plus "/12".
            Uri uri = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
            this.ringtoneUris.add(uri);
            this.ringtoneTitles.add(title);
        }
    }

    /**
     * Back both closes the screen and stops any ringtone preview that is still playing.
     */
    public void onBackPressed( ) {
        super.onBackPressed();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mark_activity_settings);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        ringtoneText = (TextView) findViewById(R.id.textViewRingTone);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekbarVolume);
        volumeCheckBox = (CheckBox) findViewById(R.id.CheckBoxVolume);
        flashCheckBox = (CheckBox) findViewById(R.id.CheckBoxFlash);
        backButton = (ImageView) findViewById(R.id.ImageViewBack);
        stopButton = (ImageView) findViewById(R.id.iv_stop);
        loadRingtones();
        // The saved value is a position in the lists filled by loadRingtones, with -1 meaning none
        // chosen. Titles and URIs are appended together, so one position indexes both. A position
        // past the end, left from a longer list, shows no title.
        selectedRingtone = prefs.getInt(SettingKeys.ringtoneKey, -1);
        if(selectedRingtone != -1 && selectedRingtone < ringtoneTitles.size()){
            ringtoneText.setText(ringtoneTitles.get(selectedRingtone));
        }

        stopButton.setOnClickListener(new StopSoundClickListener());
        ringtoneText.setOnClickListener(new RingtoneClickListener());
        // The checked state and its matching on or off image are set before the listener is
        // attached at 310, so restoring the saved value does not write it back.
        if (prefs.getBoolean(SettingKeys.soundKey, SettingKeys.soundEnabled)) {
            volumeCheckBox.setChecked(true);
            volumeCheckBox.setButtonDrawable(R.drawable.settingon);
        } else {
            volumeCheckBox.setChecked(false);
            volumeCheckBox.setButtonDrawable(R.drawable.settingoff);
        }

        volumeCheckBox.setOnCheckedChangeListener(new VolumeCheckListener());
        if (prefs.getBoolean(SettingKeys.flashKey, SettingKeys.flashEnabled)) {
            flashCheckBox.setChecked(true);
            flashCheckBox.setButtonDrawable(R.drawable.settingon);
        } else {
            flashCheckBox.setChecked(false);
            flashCheckBox.setButtonDrawable(R.drawable.settingoff);
        }

        flashCheckBox.setOnCheckedChangeListener(new FlashCheckListener());
        // The listener is attached only after this call, so the progress restored here is not
        // saved again. With no saved value, the slider starts at the static volume of 100.
        volumeSeekBar.setProgress(prefs.getInt(SettingKeys.volumeKey, volume));
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener());
        backButton.setOnClickListener(new BackClickListener());
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        if (!this.adShown) {
            this.handler.postDelayed(this.delayedRunnable, 2500);
        }
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View view) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            mark_SettingActivity.this.finish();
        }
    }

    class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        VolumeSeekBarListener() {
        }

        /**
         * Saves every change, including those not made by the user, and clamps low values:
         * progress 0 or 1 is stored as 2, while 50 is stored as 50.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            volume = progress;
            if (volume <= 2) {
                volume = 2;
            }
            prefs.edit().putInt(SettingKeys.volumeKey, volume).commit();
        }

        /**
         * Stops the old preview when a drag starts, so the next preview begins once the slider is
         * released.
         */
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }

        // Applies the chosen volume and plays the selected ringtone as a preview
        public void onStopTrackingTouch(SeekBar seekBar) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The saved slider value is used directly as the music stream volume index; with none
            // saved, the stream's maximum is used.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mark_SettingActivity.this.prefs.getInt(SettingKeys.volumeKey, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);

            try {
                int ringtoneNumber = mark_SettingActivity.this.prefs.getInt(SettingKeys.ringtoneKey, -1);
                // A saved position of -1 plays the system default ringtone. Any other position
                // indexes ringtoneUris, and a position outside the list throws; the catch below
                // takes that and only logs it.
                Uri uri = ringtoneNumber == -1 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : mark_SettingActivity.this.ringtoneUris.get(ringtoneNumber);
                // mediaPlayer is static, so all instances of this screen share one player; the
                // stop, back and ringtone-pick handlers all stop it. The previous preview's player is
                // released before it is replaced.
                if (mark_SettingActivity.mediaPlayer != null) {
                    mark_SettingActivity.mediaPlayer.release();
                }
                // MediaPlayer.create returns null when the URI cannot be prepared, and then no
                // preview plays.
                mark_SettingActivity.mediaPlayer = MediaPlayer.create(mark_SettingActivity.this.getApplicationContext(), uri);
                if (mark_SettingActivity.mediaPlayer != null) {
                    mark_SettingActivity.mediaPlayer.setLooping(true);
                    mark_SettingActivity.mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    class FlashCheckListener implements CompoundButton.OnCheckedChangeListener {
        FlashCheckListener() {
        }

        /**
         * Keeps the checkbox image in step with its state and saves the flag at once on every
         * toggle.
         */
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                flashCheckBox.setButtonDrawable(R.drawable.settingon);
            } else {
                flashCheckBox.setButtonDrawable(R.drawable.settingoff);
            }
            prefs.edit().putBoolean(SettingKeys.flashKey, isChecked).commit();
        }
    }

    class VolumeCheckListener implements CompoundButton.OnCheckedChangeListener {
        VolumeCheckListener() {
        }

        /**
         * Same pattern as the flash switch, saving the sound flag under its own key.
         */
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                volumeCheckBox.setButtonDrawable(R.drawable.settingon);
            } else {
                volumeCheckBox.setButtonDrawable(R.drawable.settingoff);
            }
            prefs.edit().putBoolean(SettingKeys.soundKey, isChecked).commit();
        }
    }

    class RingtoneClickListener implements View.OnClickListener {
        RingtoneClickListener() {
        }

        /**
         * Opens a dialog that lists ringtoneTitles. The adapter uses that list directly, so a
         * row's position is also the index of its URI in ringtoneUris.
         */
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mark_SettingActivity.this);
            View layout = getLayoutInflater().inflate(R.layout.mark_ringtonelistitem, null);
            builder.setView(layout);
            final AlertDialog alertDialog = builder.create();

            ListView listView = (ListView) layout.findViewById(R.id.listViewRingTone);
            listView.setAdapter(new ArrayAdapter<String>(mark_SettingActivity.this, android.R.layout.simple_list_item_1, ringtoneTitles));
            alertDialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Stops any preview of the previous ringtone; the new choice is heard only
                    // after the next release of the volume slider.
                    if (mark_SettingActivity.mediaPlayer != null) {
                        mark_SettingActivity.mediaPlayer.stop();
                    }
                    // The position is saved at once, and it is the value the preview and the
                    // restore in onCreate look up later.
                    prefs.edit().putInt(SettingKeys.ringtoneKey, position).commit();

                    ringtoneText.setText((String) adapterView.getItemAtPosition(position));
                    selectedRingtone = position;
                    alertDialog.dismiss();
                }


            });
        }
    }

    class StopSoundClickListener implements View.OnClickListener {
        StopSoundClickListener() {
        }

        public void onClick(View view) {
            if (mark_SettingActivity.mediaPlayer != null) {
                mark_SettingActivity.mediaPlayer.stop();
            }
        }
    }

    class NoOpRunnable implements Runnable {
        NoOpRunnable() {
        }

        public void run() {
        }
    }
}
