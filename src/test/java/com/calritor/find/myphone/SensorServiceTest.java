/*
 * Robolectric tests for mark_SensorService, started with the intent that the listening screen's on
 * button sends. The Microphone shadow stands in for MediaRecorder: a test sets the next amplitude
 * reading, counts readings and can make start() fail. The service reads the amplitude on the main
 * looper. clap() sets a loud peak and advances that looper 300 ms, and the reading toggles the
 * torch and a looping alarm according to the saved settings. Microphone's fields are static and
 * outlive each test, so @Before resets them, and @After destroys the service so the camera,
 * recorder and wake lock are released.
 */
package com.calritor.find.myphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.PowerManager;

import com.calritor.find.myphone.Activity.mark_MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorServiceTest.Microphone.class)
public class SensorServiceTest {

    /** A microphone whose peak since the previous reading a test sets, and which a test may hold busy. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * These fields are static because the service creates its own recorder. Tests reach that
         * recorder's shadow only through them.
         */
        static int peak;
        static int readings;
        static boolean busy;
        static Microphone last;

        @Implementation
        protected void start() {
            // The exception is thrown before super.start(), so a busy microphone never starts and
            // last keeps its earlier value.
            if (busy) {
                throw new IllegalStateException("microphone in use");
            }
            super.start();
            last = this;
        }

        @Implementation
        protected int getMaxAmplitude() {
            // getMaxAmplitude reports the peak since the previous call. Clearing peak after each
            // read makes one clap count for exactly one reading.
            readings++;
            int result = peak;
            peak = 0;
            return result;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    private ServiceController<mark_SensorService> controller;

    @Before
    public void installRingtones() {
        Ringtones.install(app);
        Microphone.busy = false;
        Microphone.last = null;
    }

    @After
    public void stopService() {
        // controller is null when a test never started the service.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Starts the service with the intent that the listening screen's on button sends. */
    private mark_SensorService start() {
        mark_MainActivity listening = Robolectric.buildActivity(mark_MainActivity.class).setup().get();
        listening.findViewById(R.id.ImageViewOn).performClick();
        Intent intent = shadowOf(listening).getNextStartedService();
        // Flags 0 and start id 1. Later starts on the same controller use id 2.
        controller = Robolectric.buildService(mark_SensorService.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    private static void clap() {
        Microphone.peak = 8 * 2700 + 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static boolean torchOn(mark_SensorService service) {
        // The torch state is read from the flash mode of the service's camera field.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(service.camera.getParameters().getFlashMode());
    }

    @Test
    public void runsInTheForegroundWithItsNotification() {
        mark_SensorService service = start();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Find Phone By clapping service start",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("ID", notification.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification the service posts uses the same "ID" channel, not just the foreground
        // one.
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            assertEquals("ID", posted.getChannelId());
        }
        // Tapping the notification opens the listening screen.
        assertEquals(mark_MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void loudSoundTogglesTorchAndAlarm() {
        // These settings should make a clap play Ringtones.uri(2) on the music stream at volume 9.
        prefs.edit().putInt("ringtone", 2).putInt("volume", 9).commit();
        mark_SensorService service = start();
        clap();
        assertTrue(torchOn(service));
        MediaPlayer alarm = mark_SensorService.alarmPlayer;
        assertTrue(alarm.isPlaying());
        assertTrue(alarm.isLooping());
        assertEquals(DataSource.toDataSource(app, Ringtones.uri(2)), shadowOf(alarm).getDataSource());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The reading in these 300 ms finds a peak of 0, so a quiet stretch leaves the torch on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(torchOn(service));

        // A second clap toggles back: the torch goes off, the alarm stops and the static player is
        // cleared.
        clap();
        assertFalse(torchOn(service));
        assertFalse(alarm.isPlaying());
        assertNull(mark_SensorService.alarmPlayer);
    }

    @Test
    public void flashAndSoundSettingsKeepTheirPartOff() {
        prefs.edit().putBoolean("flash", false).commit();
        mark_SensorService service = start();
        clap();
        assertFalse(torchOn(service));
        assertTrue(mark_SensorService.alarmPlayer.isPlaying());
        // The service is destroyed before the second start(), because start() replaces controller
        // and @After destroys only the last one.
        controller.destroy();

        prefs.edit().putBoolean("flash", true).putBoolean("sound", false).commit();
        service = start();
        clap();
        assertTrue(torchOn(service));
        assertNull(mark_SensorService.alarmPlayer);
    }

    @Test
    public void aSecondStartKeepsOneLoopMicrophoneAndWakeLock() {
        start();
        Microphone microphone = Microphone.last;
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // A second start command goes to the same service instance.
        controller.startCommand(0, 2);
        Microphone.readings = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Exactly one reading in 300 ms shows that the second start added no second polling loop.
        assertEquals(1, Microphone.readings);

        controller.destroy();
        // The recorder from the first start is the one released, which shows the second start did
        // not replace it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, microphone.getState());
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void aBusyMicrophoneIsTriedAgainOnTheNextStart() {
        Microphone.busy = true;
        start();
        // The failed start() did not break the service start, but no recorder became last.
        assertNull(Microphone.last);

        Microphone.busy = false;
        Microphone.last = null;
        // The next start command tries the microphone again and leaves it recording.
        controller.startCommand(0, 2);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Microphone.last.getState());
    }

    @Test
    public void stoppingReleasesEverything() {
        mark_SensorService service = start();
        // The test claps first, so the camera and the alarm both exist and their release can be
        // checked.
        clap();
        Camera camera = service.camera;
        MediaPlayer alarm = mark_SensorService.alarmPlayer;
        controller.destroy();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(service).isForegroundStopped());
        // The service leaves the foreground and also removes its notification.
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }
}
