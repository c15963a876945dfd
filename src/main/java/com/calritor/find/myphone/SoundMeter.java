/*
 * Wraps a MediaRecorder that records from the mic into /dev/null, so nothing is saved and only the
 * peak loudness is sampled through getAmplitude.
 */
package com.calritor.find.myphone;

import android.media.MediaRecorder;

import java.io.IOException;

public class SoundMeter {
    private double amplitude = 0;

    private MediaRecorder recorder = null;

    public void start() {

        try {
            // Repeated calls while recording change nothing.
            if (recorder == null) {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile("/dev/null");
                try {
                    recorder.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recorder.start();
                amplitude = 0;
            }
        } catch (Exception ignored) {
            // A recorder that failed to prepare or start is dropped, so the next start tries again.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }

    }

    /**
     * Safe to call before start: with no recorder it does nothing.
     */
    public void stop() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    public double getAmplitude() {
        // getMaxAmplitude gives the peak since the previous call, scaled by 2700: a raw peak of
        // 27000 reads 10.0, and the largest 16-bit value, 32767, reads about 12.1. With no
        // recorder the result is 0.
        return (recorder != null) ? (recorder.getMaxAmplitude() / 2700.0) : 0;
    }
}
