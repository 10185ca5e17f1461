/*
 * Ties a SeekBar, a time label and a play button to the MediaPlayer from AudioPlayerManager
 * through one controller whose state is all static. getInstance wires the views only when no
 * instance exists, and bind rewires the current instance to new views. play sets the bar's range
 * to the track length in milliseconds and starts a 10 ms timer that copies the player position
 * into the bar and label. Releasing the thumb seeks the player, and stop cancels the timer and
 * clears the instance.
 */
package com.edu.pbl.ui.teachguidance.scene;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayerManager;
import com.edu.pblstudent.R;

import java.util.Timer;
import java.util.TimerTask;

public class AudioSeekController {
    private static AudioSeekController instance;
    private static TextView timeView;
    private static SeekBar seekBar;
    private static MediaPlayer player;
    private static Activity activity;
    private static Timer timer;
    /**
     * True from the moment the user touches the thumb until they release it; the timer task checks
     * this flag so polled positions don't overwrite the progress being dragged.
     */
    private static boolean seeking;
    private static Button playButton;

    private AudioSeekController() {
    }

    /**
     * Double-checked creation: while an instance exists, views passed here are ignored, so bind is
     * the way to switch views. Only after stop clears the instance does a call here wire new
     * views.
     */
    public static AudioSeekController getInstance(TextView _timeView, SeekBar _seekbar, Activity _activity, Button playButton) {
        if (instance == null) {
            synchronized (AudioSeekController.class) {
                if (instance == null) {
                    instance = new AudioSeekController();
                    timeView = _timeView;
                    seekBar = _seekbar;
                    player = AudioPlayerManager.getInstance().getMediaPlayer();
                    activity = _activity;
                    AudioSeekController.playButton = playButton;

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            seeking = true;
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Progress is in milliseconds because play sets the bar's max to
                            // getDuration, so it can go straight to seekTo.
                            player.seekTo(AudioSeekController.seekBar.getProgress());
                            seeking = false;
                            timeView.setText(AudioSeekController.formatTime(player.getCurrentPosition()));
                        }
                    });
                    resetTimer();
                }
            }
        }

        return instance;
    }

    /**
     * A cancelled Timer cannot take new tasks, so any running one is cancelled and a fresh one
     * created; this also ends the previous polling task.
     */
    private static Timer resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        return timer;
    }

    /**
     * Formats milliseconds as MM:SS, or as HH:MM:SS once there is a whole hour, with each part
     * padded to two digits. Leftover milliseconds are dropped. For example, 65000 gives 01:05, and
     * 3725000 is 3725 s, which becomes 62 min 5 s and then 01:02:05.
     */
    private static String formatTime(int duration) {
        StringBuilder timeBuilder = new StringBuilder();
        int seconds = duration / 1000;

        int hour = 0;
        int minute = 0;
        if (seconds >= 60) {
            minute = seconds / 60;
            seconds = seconds % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        if (hour != 0) {
            if (hour < 10) {
                timeBuilder.append("0");
            }
            timeBuilder.append(hour);
            timeBuilder.append(":");
        }

        if (minute < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(minute);
        timeBuilder.append(":");

        if (seconds < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(seconds);
        return timeBuilder.toString();
    }

    public void play() {
        playButton.setBackgroundResource(R.drawable.icon_pause1_n);
        seekBar.setMax(player.getDuration());
        // Replacing the timer on every play keeps a single polling task running.
        resetTimer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once stop has cleared instance, a task that still fires resets the bar to zero
                // instead of reading the player.
                if (instance == null) {
                    seekBar.setProgress(0);
                    return;
                }
                if (seeking) {
                    return;
                }
                seekBar.setProgress(player.getCurrentPosition());

                // The label goes through runOnUiThread because a TimerTask runs on the Timer's own
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeView.setText(formatTime(player.getCurrentPosition()));
                    }
                });
            }
        }, 0, 10);
    }

    public void stop() {
        playButton.setBackgroundResource(R.drawable.icon_play1_n);
        // With instance cleared, the next getInstance builds a new controller and wires the views
        // again.
        instance = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeView.setText("00:00");
    }

    /**
     * Repeats getInstance's wiring on the existing instance, so new views take over the shared
     * static state. It also cancels any running timer, so updates stop until play is called again.
     */
    public void bind(TextView _timeView, SeekBar _seekbar, Activity _activity, Button playButton) {
        timeView = _timeView;
        seekBar = _seekbar;
        player = AudioPlayerManager.getInstance().getMediaPlayer();
        activity = _activity;
        AudioSeekController.playButton = playButton;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(AudioSeekController.seekBar.getProgress());
                seeking = false;
                timeView.setText(AudioSeekController.formatTime(player.getCurrentPosition()));
            }
        });
        resetTimer();
    }
}
