/*
 * Foreground service that samples microphone loudness every 300 ms and, on each sample above a
 * threshold of 8, toggles the camera torch and a looping ringtone, as the preferences allow.
 * onCreate posts the foreground notification; onStartCommand loads the preferences, opens the
 * camera and starts the sampling loop, which reposts itself on the handler. onDestroy releases the
 * camera, the player, the recorder and the wake lock, then leaves the foreground. Static state is
 * prefs, the alarm player and serviceRunning, which guards the notification.
 */
package com.calritor.find.myphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.calritor.find.myphone.Activity.mark_MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class mark_SensorService extends Service {

    Camera camera;
    Camera.Parameters cameraParams;

    /**
     * Assigned on each start command, before any sample is taken; onLoudSound reads the flash,
     * sound, volume and ringtone settings from it.
     */
    static SharedPreferences prefs;

    SoundMeter soundMeter;
    int threshold;

    int volumeStep = 1;
    Handler handler = new Handler();
    boolean flashOn = false;
    boolean paused = false;
    /**
     * True only while alarmPlayer is playing; onLoudSound uses it to pick between starting and
     * stopping the alarm.
     */
    boolean ringtoneOn = false;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Before API 26 starts in the foreground at once with an empty notification; from API 26 a
        // notification needs a channel. showNotification then posts the real one under id 543, at
        // most once while serviceRunning stays true.
        if (Build.VERSION.SDK_INT < 26)
            startForeground(1, new Notification());
        showNotification();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {

        if (camera != null) {
            camera.release();
            camera = null;
        }

        if (alarmPlayer != null) {
            alarmPlayer.stop();
            alarmPlayer.release();
            alarmPlayer = null;
        }

        stopListening();
        // stop notification
        stopForeground(true);
        // Cleared so that the next onCreate posts the notification again.
        serviceRunning = false;
        super.onDestroy();
    }

    private void logStatus(String status, double db) {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This is the package-named preferences file that MainActivity also writes.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        hasFlash = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // A later start command keeps soundMeter and wakeLock, so the running recorder and the held
        // lock are the ones that stopListening releases. The dim wake lock keeps the screen on,
        // dimmed, while listening.
        if (soundMeter == null)
            soundMeter = new SoundMeter();
        if (wakeLock == null)
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");

        // If the camera cannot be opened, only the torch feature is lost; listening still starts.
        openCamera();
        startListening();
        // 8 on the scaled reading is a raw peak above 21600, since 8 times 2700 is 21600.
        resetThreshold();

        // The second startListening is harmless: the recorder is already running, and the pending
        // sample is replaced rather than doubled.
        if (!started) {
            started = true;
            startListening();
        }
        return START_STICKY;
    }

    class MonitorTask implements Runnable {
        public void run() {
            double amp = soundMeter.getAmplitude();
            logStatus("Monitoring Voice...", amp);

            // The comparison is strict, so a reading of exactly 8.0 is ignored.
            if (amp > threshold) {
                onLoudSound();
            }
            // repeated as long as monitoring is "on"
            handler.postDelayed(monitorTask, 300);
        }
    }

    Runnable monitorTask = new MonitorTask();

    private void startListening() {

        soundMeter.start();

        // Checked first so the lock is acquired at most once however often listening restarts.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // Any pending sample is removed first, so repeated calls keep a single sampling loop.
        this.handler.removeCallbacks(this.monitorTask);
        this.handler.postDelayed(this.monitorTask, 300);
    }

    private void stopListening() {
        // Releases the lock, cancels both runnables, stops the recorder and clears started, so a
        // later start command goes through the restart branch again.
        if (wakeLock.isHeld())
            wakeLock.release();
        this.handler.removeCallbacks(this.startTask);
        this.handler.removeCallbacks(this.monitorTask);

        // Listener stopped
        soundMeter.stop();
        logStatus("stopped...", 0);

        started = false;
    }

    class ListenTask implements Runnable {
        public void run() {
            startListening();
        }
    }

    Runnable startTask = new ListenTask();

    boolean started = false;

    PowerManager.WakeLock wakeLock;

    private void resetThreshold() {
        threshold = 8;
    }

    /**
     * Each sample above the threshold flips the state: a first clap turns the torch and alarm on,
     * and a later loud sample turns them off.
     */
    private void onLoudSound() {

        // toggle the flash
        if (prefs.getBoolean(SettingKeys.flashKey, SettingKeys.flashEnabled)) {
            if (flashOn) {
                flashOff();
            } else {
                flashOn();
            }
        }

        // toggle the "alarm"
        if (!prefs.getBoolean(SettingKeys.soundKey, SettingKeys.soundEnabled))
            return;

        if (ringtoneOn) {
            stopAlarm();
        } else {
            startAlarm();
        }
    }

    /**
     * Parallel lists filled by loadRingtones; a saved ringtone number indexes ringtoneUris. They
     * are not cleared, so each load appends, and entries from the first load keep their positions.
     */
    List ringtoneTitles = new ArrayList<String>();
    List<Uri> ringtoneUris = new ArrayList<Uri>();

    private void startAlarm() {

        // Reloaded on every alarm start, just before the saved ringtone number is looked up in
        // ringtoneUris.
        loadRingtones();

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        int streamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The music stream is set to the saved volume or, with none saved, to its maximum; for a
        // stream maximum of 15 and no saved value, the volume becomes 15.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt(SettingKeys.volumeKey, streamVolume), 0);

        try {

            int ringtoneNumber = prefs.getInt(SettingKeys.ringtoneKey, -1);
            Uri _uri;
            // -1, the default when nothing is saved, means the system default ringtone.
            if (ringtoneNumber == -1) {
                _uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            } else {
                _uri = ringtoneUris.get(ringtoneNumber);
            }

            // A player is created only when none exists, and ringtoneOn turns true only after
            // start returns; any exception is printed and leaves the flag unchanged.
            if (alarmPlayer == null) {

                alarmPlayer = MediaPlayer.create(getApplicationContext(), _uri);
                alarmPlayer.setLooping(true);
                alarmPlayer.start();
                ringtoneOn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so one player is shared across service instances; onDestroy and stopAlarm both null
     * it after release.
     */
    static MediaPlayer alarmPlayer;

    /**
     * Reached from onLoudSound only while ringtoneOn is true, which is set only after a player was
     * created and started.
     */
    private void stopAlarm() {
        alarmPlayer.stop();
        alarmPlayer.release();
        alarmPlayer = null;
        ringtoneOn = false;
    }

    boolean hasFlash;

    private void flashOn() {

        // Needs both camera and parameters; when either is missing, as after a failed open, the
        // torch silently stays off.
        if (!flashOn && camera != null && cameraParams != null) {
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);
            camera.startPreview();
            flashOn = true;
        }

    }

    private void flashOff() {

        if (flashOn && camera != null && cameraParams != null) {
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);
            camera.stopPreview();
            flashOn = false;
        }
    }

    /**
     * Opens the camera once; later calls keep it. If Camera.open throws, camera stays null. If
     * only getParameters throws, camera is set but cameraParams stays null, and both torch methods
     * become no-ops.
     */
    private void openCamera() {

        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (RuntimeException re) {
            }

        }

    }


    public static boolean serviceRunning = false;

    /**
     * Runs at most once while the static serviceRunning stays true.
     */
    void showNotification() {
        if (!serviceRunning) {
            serviceRunning = true;
            Intent intent = new Intent(this, mark_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            NotificationCompat.Builder n;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 a channel must exist before the builder can use it; older versions use
            // the builder without a channel.
            if (Build.VERSION.SDK_INT >= 26) {
                String CHANNEL_ONE_ID = "ID";
                String CHANNEL_ONE_NAME = "Name";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(
                        CHANNEL_ONE_ID, CHANNEL_ONE_NAME, importance);
                mNotificationManager.createNotificationChannel(mChannel);

                n = new NotificationCompat.Builder(getApplicationContext(), mChannel.getId());
            } else {
                n = new NotificationCompat.Builder(getApplicationContext());
            }

            n.setContentTitle(getResources().getString(R.string.app_name))
                    .setTicker(getResources().getString(R.string.app_name))
                    .setContentText("Find Phone By clapping service start")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
                    .setAutoCancel(true);

            Notification notification = n.build();
            // FLAG_NO_CLEAR stops the notification from being swiped away, and the content intent
            // opens mark_MainActivity.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            int id = 543;
            startForeground(id, notification);
            // onCreate runs this before onStartCommand, so this is the meter that onStartCommand
            // keeps and starts.
            soundMeter = new SoundMeter();
        }
    }

    public void loadRingtones() {
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);

        Cursor alarmsCursor = ringtoneManager.getCursor();

        Map<Uri, String> alarms = new HashMap<Uri, String>();

        while (alarmsCursor.moveToNext()) {
            String notificationTitle = alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // Each ringtone URI is built from the cursor's URI column joined to its id column with
            // a slash; titles are added in the same order, so both lists share one index.
            Uri notificationUri = Uri.parse(alarmsCursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + alarmsCursor.getString(RingtoneManager.ID_COLUMN_INDEX));

            ringtoneUris.add(notificationUri);
            ringtoneTitles.add(notificationTitle);

        }
        alarmsCursor.close();
    }
}
