/*
 * Plays one audio file at a time through a single MediaPlayer held by a lazily created,
 * process-wide instance. play resets the player, notifies the current completion listener, loads
 * the file synchronously and starts it. pausePlayback and stopPlayback also notify the listener
 * before halting, so whichever caller registered last reverts its display. Only one
 * OnPlayCompleteListener is held, and each registration replaces the previous one. An optional
 * AudioManager, given through setAudioManager, routes output to the loudspeaker on play, or to the
 * earpiece through setSpeakerphone.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import java.io.IOException;

public class AudioPlayerManager {
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Becomes true after the first successful start and is never cleared, so every later play
     * resets the player before loading; setDataSource requires an idle player.
     */
    private boolean isPrepared = false;
    private static AudioPlayerManager instance;
    /**
     * Path of the clip last loaded. It is kept after pause or stop and set to null only when
     * loading fails.
     */
    private String currentPath;

    private AudioPlayerManager() {
        mediaPlayer = new MediaPlayer();

    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances and two
     * players.
     */
    public synchronized static AudioPlayerManager getInstance() {

        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public interface OnPlayCompleteListener {
        void onComplete();
    }

    private OnPlayCompleteListener completeListener;

    /**
     * Runs the listener on the calling thread, and does nothing when no listener is registered.
     */
    private void notifyCompletion() {
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        this.completeListener = listener;
    }

    public synchronized void resumePlayback(String path) {
        mediaPlayer.start();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public MediaPlayer getMediaPlayer() {

        return mediaPlayer;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * The listener runs before the pause. currentPath is kept, but isPlaying turns false.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            notifyCompletion();
            mediaPlayer.pause();
        }
    }

    public synchronized void play(String path) {
        if (audioManager != null) {
            // Play through the loudspeaker in normal mode
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Writing back the level just read leaves the volume unchanged, and flag 0 shows no
            // volume UI.
            int currentVolume = audioManager.getStreamVolume(
                    AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

        }


        if (isPrepared) {
            // Returns the player to the idle state after the previous clip, so that a new data
            // source can be set.
            mediaPlayer.reset();
        }
        // At this point the listener still belongs to the previous caller, so that caller's bubble
        // stops animating.
        notifyCompletion();
        // Updated before setDataSource and cleared again if loading throws.
        currentPath = path;
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks the calling thread until the file is loaded.
            mediaPlayer.prepare();
            // When a clip ends on its own, the listener is notified in the same way as on pause
            // and stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    notifyCompletion();
                }
            });
            mediaPlayer.start();
            isPrepared = true;
        } catch (IOException e) {
            // On a load failure the player goes back to idle and no clip is marked as current
            mediaPlayer.reset();
            currentPath = null;
        }
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * Requires setAudioManager beforehand, because audioManager is used here without a null check.
     */
    public void setSpeakerphone(boolean enabled) {
        if (enabled)// loudspeaker
        {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);

            int currentVolume = audioManager.getStreamVolume(
                    AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        } else {
            // The voice output device turns off the loudspeaker and changes it to the earpiece.
            audioManager.setSpeakerphoneOn(false);// close speaker

            // Set the volume control stream to voice call based on the current mode.
            if (Build.VERSION.SDK_INT >= 21) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                int maxVolume = audioManager.getStreamMaxVolume(
                        AudioManager.STREAM_VOICE_CALL);
                // Earpiece routing raises the voice-call stream to its maximum, while the
                // loudspeaker branch keeps the current music volume.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
            } else {//Select MODE_IN_CALL below API 21
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager
                        .STREAM_VOICE_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);

            }
        }
    }

    /**
     * stop followed by reset leaves the player idle. currentPath is kept, so getCurrentPath still
     * names the last clip.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            notifyCompletion();
            mediaPlayer.stop();
            mediaPlayer.reset();

        }
    }
}
