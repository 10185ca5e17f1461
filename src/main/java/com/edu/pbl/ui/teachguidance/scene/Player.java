/*
 * Builds a horizontal playback bar holding a play/pause button, an elapsed label, a seek bar
 * overlaid by a loading message, and a duration label. Playback itself goes through the shared
 * AudioPlayerManager, and the progress display goes through the AudioSeekController obtained for
 * this view's widgets. Each Player is tied to one file through path. A click pauses, resumes or
 * starts that file, depending on what the manager currently holds and where the seek bar sits.
 * setPath reads the duration with a short-lived MediaPlayer and posts the label update through the
 * Activity stored by bindActivity, so bindActivity has to come first.
 */
package com.edu.pbl.ui.teachguidance.scene;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayerManager;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.IOException;

public class Player extends LinearLayout {

    private Button playButton;
    private TextView positionText;
    private TextView durationText;
    private TextView loadingText;
    private SeekBar seekBar;

    private Activity activity;
    /**
     * Empty until setPath runs. The click branches compare it with the manager's current path to
     * tell whether this bar owns the audio the manager holds.
     */
    private String path = "";

    private float buttonSize,endPadding,timePadding;

    public Player(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.color.black);

        // Registered at construction, so a completion stops the controller for this view's widgets
        // even before any click. activity is still null here; the listener reads the field only
        // when it runs.
        AudioPlayerManager.getInstance().setOnPlayCompleteListener(new AudioPlayerManager.OnPlayCompleteListener() {
            @Override
            public void onComplete() {
                AudioSeekController.getInstance(positionText,seekBar,activity,playButton).stop();
            }
        });
        setOrientation(LinearLayout.HORIZONTAL);

        TypedArray customAttributes = context.obtainStyledAttributes(attrs, R.styleable.audioPlayer);
        buttonSize = customAttributes.getDimension(0, 20.0F);
        endPadding=customAttributes.getDimension(3,20.0F);
        timePadding=customAttributes.getDimension(2,20.0F);
        customAttributes.recycle();

        positionText = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        positionText.setLayoutParams(lp);
        positionText.setPadding(Math.round(timePadding),0,Math.round(timePadding),0);
        positionText.setTextColor(getContext().getResources().getColor(R.color.white));
        positionText.setText("00:00");

        //加载
        RelativeLayout SeekBarArea=new RelativeLayout(getContext());
        seekBar=new SeekBar(getContext());
        LinearLayout.LayoutParams seekBarLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
        seekBar.setLayoutParams(seekBarLP);
        seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.audio_player_progress));
        seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.audio_player_thumb));

        loadingText=new TextView(getContext());
        loadingText.setLayoutParams(seekBarLP);
        loadingText.setPadding(Math.round(timePadding), 0, Math.round(timePadding), 0);
        loadingText.setTextColor(getContext().getResources().getColor(R.color.orange));
        loadingText.setText("音频加载中...");
        loadingText.setGravity(Gravity.CENTER);

        SeekBarArea.setLayoutParams(seekBarLP);
        SeekBarArea.addView(seekBar);
        SeekBarArea.addView(loadingText);
        SeekBarArea.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);

        //播放/暂停按钮
        playButton = new Button(getContext());
        playButton.setLayoutParams(new LinearLayout.LayoutParams(Math.round(buttonSize), Math.round(buttonSize)));
        playButton.setPadding(0, 0, 0, 0);
        playButton.setMinimumWidth(10);
        playButton.setBackgroundResource(R.drawable.icon_play1_n);
        playButton.setMaxHeight(10);
        //点击开始播放
        playButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        //如果正在播放并且点击了相同的按钮，则暂停
                        if(AudioPlayerManager.getInstance().isPlaying() && AudioPlayerManager.getInstance().getCurrentPath().equals(path)){
                            AudioPlayerManager.getInstance().pausePlayback();
                            playButton.setBackgroundResource(R.drawable.icon_play1_n);
                        }
                        //点击了同一个音频且进度不在开头或结尾 直接继续播放
                        else if(AudioPlayerManager.getInstance().getCurrentPath()!=null && AudioPlayerManager.getInstance().getCurrentPath().equals(path) && seekBar.getProgress()!=0 && seekBar.getProgress()!=AudioPlayerManager.getInstance().getMediaPlayer().getDuration()){
                                playButton.setBackgroundResource(R.drawable.icon_pause1_n);
                                AudioPlayerManager.getInstance().resumePlayback(path);
                        }
                        else {
                            // Start branch: registers a completion listener, has the manager play
                            // this path, then starts the controller's progress updates.
                            AudioPlayerManager.getInstance().setOnPlayCompleteListener(new AudioPlayerManager.OnPlayCompleteListener() {
                                @Override
                                public void onComplete() {
                                    // Stops the controller unless the manager has no current path
                                    // or is still playing this same path. For example, it stops
                                    // when this file has finished, or when a different path has
                                    // become current.
                                    if(AudioPlayerManager.getInstance().getCurrentPath()!=null && !(AudioPlayerManager.getInstance().getCurrentPath().equals(path) && AudioPlayerManager.getInstance().getMediaPlayer().isPlaying()) ){
                                        AudioSeekController.getInstance(positionText,seekBar,activity,playButton).stop();
                                    }
                                }
                            });
                            //播放
                            AudioPlayerManager.getInstance().play(path);
                            AudioSeekController.getInstance(positionText,seekBar,activity,playButton).play();
                        }
                    }
                }
        );

        durationText = new TextView(getContext());
        // 显示总时长
        durationText.setLayoutParams(lp);
        durationText.setPadding(Math.round(endPadding), 0, 0, 0);
        durationText.setTextColor(getContext().getResources().getColor(R.color.white));

        // ボタン、位置情報テキスト、SeekBar、時間、の順番に追加
        addView(playButton);
        addView(positionText);
        addView(SeekBarArea);
        addView(durationText);

    }

    /**
     * 格式化时间
     */
    private String formatTime(int msec) {
        // Same conversion as in AudioPlayer: e.g. 61000 ms gives "01:01" and 3600000 ms gives
        // "01:00:00".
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
     * 绑定上级画面
     */
    public void bindActivity(Activity activity,String filePath) {
        // Only the activity is kept. setPath posts through it, and it is passed to
        // AudioSeekController.getInstance.
        this.activity = activity;

    }

    //停止播放
    public void stopPlayback(){
        // Stops the manager first, then the controller's progress display for this view's widgets.
        AudioPlayerManager.getInstance().stopPlayback();
        AudioSeekController.getInstance(positionText,seekBar,activity,playButton).stop();
    }

    //初始化并开始播放
    public void startPlayback(){
        // Registers the same completion rule as the click handler's start branch, then binds the
        // controller to this view's widgets and starts it. The manager is not told to play here.
        AudioPlayerManager.getInstance().setOnPlayCompleteListener(new AudioPlayerManager.OnPlayCompleteListener() {
            @Override
            public void onComplete() {
                if(AudioPlayerManager.getInstance().getCurrentPath()!=null && !(AudioPlayerManager.getInstance().getCurrentPath().equals(path) && AudioPlayerManager.getInstance().getMediaPlayer().isPlaying()) ){
                    AudioSeekController.getInstance(positionText,seekBar,activity,playButton).stop();
                }
            }
        });
        AudioSeekController.getInstance(positionText,seekBar,activity,playButton).bind(positionText,seekBar,activity,playButton);
        AudioSeekController.getInstance(positionText,seekBar,activity,playButton).play();
    }

    //用于判断当前是否正在播放
    public boolean isPlayingPath(String path){
        // True only when the manager is playing and its current path equals the argument.
        return (AudioPlayerManager.getInstance().isPlaying() && AudioPlayerManager.getInstance().getCurrentPath().equals(path));
    }

    @Override
    public void setClickable(boolean Clickable){
        playButton.setClickable(Clickable);
        seekBar.setClickable(Clickable);
    }
    public void setPath(String path) {
        this.path = path;

        // A separate MediaPlayer is prepared synchronously just to read the duration, leaving the
        // manager's player untouched. It is released inside the posted runnable after the label is
        // set. A missing file does nothing, and an IOException is only printed.
        if (new File(path).exists()) {
            try {
                final MediaPlayer mediaPlayer;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        durationText.setText(formatTime(mediaPlayer.getDuration()));
                        Log.d("000000000",durationText.getText().toString());
                        mediaPlayer.release();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exposes the duration label so callers can read or change its text.
     */
    public TextView getTime(){
        return durationText;
    }

    /**
     * An overload distinct from View.setVisibility(int): it toggles only the loading text, and
     * false removes that text from layout (GONE) rather than just hiding it.
     */
    public void setVisibility(boolean isVisibility){
        if(loadingText!=null){
            if(isVisibility){
                loadingText.setVisibility(VISIBLE);
            }else {
                loadingText.setVisibility(GONE);
            }
        }
    }
}
