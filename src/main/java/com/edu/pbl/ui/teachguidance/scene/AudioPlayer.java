/*
 * Builds a horizontal audio control from widgets made in code: a play/pause button, an
 * elapsed-time label, a seek bar and a total-duration label, in that order, sized from the
 * audioPlayer styleable attributes. setPath prepares the MediaPlayer this view owns and shows the
 * file's duration. A play click re-prepares the player when needed, starts it and schedules a
 * Timer that copies the position into the seek bar every 10 ms and posts the label update through
 * the bound Activity. Dragging the thumb sets a flag that halts those updates until the drop seeks
 * the player. release cancels the timer and frees the player under the same lock the timer task
 * takes.
 */
package com.edu.pbl.ui.teachguidance.scene;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edu.pblstudent.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer extends LinearLayout {

    private Button playButton;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;

    /**
     * Created once in the constructor and set to null by release. The timer task checks for null
     * while holding the view's monitor, so a release on another thread does not leave a tick
     * touching a freed player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Exists only while playing: created on each play click, then cancelled and nulled on pause,
     * on completion and on release.
     */
    private Timer timer;
    /**
     * Has to be set before the first play click, since the timer task posts its label updates
     * through it.
     */
    private Activity activity;
    private String path = "";

    // 是否需要重新读取播放数据
    private boolean needsPrepare = true;

    // 是否正在拖动进度条
    private boolean seeking = false;

    /**
     * Pixel sizes read from styleable indices 0, 3 and 2; each falls back to 20 px when its
     * attribute is absent.
     */
    private float buttonSize,endPadding,timePadding;

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        mediaPlayer = new MediaPlayer();
        // 播放完毕后的事件处理
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // On completion the button returns to the play icon and the timer stops. needsPrepare
            // stays false, so the next click calls start on the player that is already prepared.
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playButton.setBackgroundResource(R.drawable.icon_play1_n);
                timer.cancel();
                timer = null;
            }
        });

        setOrientation(LinearLayout.HORIZONTAL);

        TypedArray customAttributes = context.obtainStyledAttributes(attrs, R.styleable.audioPlayer);
        buttonSize = customAttributes.getDimension(0, 20.0F);
        endPadding=customAttributes.getDimension(3,20.0F);
        timePadding=customAttributes.getDimension(2,20.0F);
        customAttributes.recycle();

        seekBar = new SeekBar(getContext());
        // Weight 1 lets the seek bar take the width left over by the button and the two labels.
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.audio_player_progress));
        seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.audio_player_thumb));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Suspends the timer's updates so they do not pull the thumb back while the user
                // drags it.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the max was set to the player's duration, so
                // the value goes to seekTo unchanged. The label is then refreshed at once instead
                // of waiting for the next tick.
                mediaPlayer.seekTo(AudioPlayer.this.seekBar.getProgress());
                seeking = false;

                positionText.setText(formatTime(mediaPlayer.getCurrentPosition()));

            }
        });

        positionText = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        positionText.setLayoutParams(lp);
        positionText.setPadding(Math.round(timePadding),0,Math.round(timePadding),0);
        positionText.setTextColor(getContext().getResources().getColor(R.color.white));
        positionText.setText("00:00");

        playButton = new Button(getContext());
        playButton.setLayoutParams(new LinearLayout.LayoutParams(Math.round(buttonSize), Math.round(buttonSize)));
        playButton.setPadding(0, 0, 0, 0);
        playButton.setMinimumWidth(10);
        playButton.setBackgroundResource(R.drawable.icon_play1_n);
        playButton.setMaxHeight(10);
        playButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // When not playing, the click prepares the player if needed, starts it and
                        // begins ticking. When playing, it cancels the timer, pauses and shows the
                        // play icon.
                        if (!mediaPlayer.isPlaying()) {
                            if (mediaPlayer != null) {
                                // needsPrepare starts true, so the first click resets the player
                                // and loads path again even when setPath has already prepared it.
                                // After a successful load it stays false.
                                if (needsPrepare) {
                                    mediaPlayer.reset();

                                    // A missing file, or a failing setDataSource or prepare,
                                    // returns before anything starts and leaves needsPrepare true,
                                    // so the next click tries again.
                                    if (new File(path).exists()) {
                                        try {
                                            mediaPlayer.setDataSource(path);
                                            mediaPlayer.prepare();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    } else {
                                        return;
                                    }

                                    // The seek bar max equals the duration in milliseconds, e.g.
                                    // 95000 for a 95 s clip, so progress and player position share
                                    // one scale.
                                    seekBar.setMax(mediaPlayer.getDuration());

                                    needsPrepare = false;
                                }

                                timer = new Timer();
                                // Runs on the Timer's background thread with no delay and a 10 ms
                                // period. The seek bar is set from here, while the label text goes
                                // through runOnUiThread.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        synchronized (AudioPlayer.this) {
                                            if (seeking || mediaPlayer == null) {
                                                return;
                                            }
                                            seekBar.setProgress(mediaPlayer.getCurrentPosition());

                                            Log.d("1111111111111", String.valueOf(mediaPlayer.getCurrentPosition()));
                                            Log.d("2222222222222", formatTime(mediaPlayer.getCurrentPosition()));
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Checked again because release may null the player
                                                    // between posting this runnable and running it.
                                                    if (mediaPlayer != null) {
                                                        positionText.setText(formatTime(mediaPlayer.getCurrentPosition()));
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }, 0, 10);

                                mediaPlayer.start();

                                playButton.setBackgroundResource(R.drawable.icon_pause1_n);
                            }
                        } else {
                            // Cancelling before the pause stops the ticks. A new Timer is made at
                            // the next play, since a cancelled java.util.Timer cannot be scheduled
                            // again.
                            timer.cancel();
                            timer = null;

                            mediaPlayer.pause();

                            playButton.setBackgroundResource(R.drawable.icon_play1_n);
                        }
                    }
                }
        );

        durationText = new TextView(getContext());
        // 显示总时长
        durationText.setLayoutParams(lp);
        // Only a start padding separates the duration from the seek bar.
        durationText.setPadding(Math.round(endPadding), 0, 0, 0);
        durationText.setTextColor(getContext().getResources().getColor(R.color.white));

        // ボタン、位置情報テキスト、SeekBar、時間、の順番に追加
        addView(playButton);
        addView(positionText);
        addView(seekBar);
        addView(durationText);
    }

    /**
     * 格式化时间
     */
    private String formatTime(int msec) {
        // Splits milliseconds into hours, minutes and seconds, zero-padding each to two digits and
        // adding the hour part only when it is non-zero. For example, 3725000 ms gives 3725 s,
        // then 62 min 5 s, then 1 h 2 min, so "01:02:05"; 59999 ms gives "00:59". Fractions of a
        // second are dropped.
        StringBuilder sb = new StringBuilder();
        int sec = msec / 1000;
        int min = 0;
        int hour = 0;
        if (sec >= 60) {
            min = sec / 60;
            sec = sec % 60;
        }
        if (min >= 60) {
            hour = min / 60;
            min = min % 60;
        }
        if (hour != 0) {
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour).append(":");
        }
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min).append(":");
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);

        return sb.toString();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Takes the same lock as the timer task, so a tick already in progress finishes before the
        // player is released, and later ticks see null and return.
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 绑定上级画面，用于在UI线程刷新播放进度
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPath(String path) {
        this.path = path;

        // Prepares the player once to read the duration for the label. An IOException is only
        // printed and leaves the label unchanged; a missing file leaves both the player and the
        // label as they were.
        if (new File(path).exists()) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();

                durationText.setText(formatTime(mediaPlayer.getDuration()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
