/*
 * Shows a voice-message bubble that plays a clip on tap and animates a speaker icon while it
 * plays. The icon sits in the left or right compound-drawable slot depending on leftSide, with a
 * separate right-side style for the user's own recordings. Own recordings are played from path
 * through the shared AudioPlayerManager; other clips are handed to MediaDownloader.playVoice
 * together with mediaUrl and mediaName. The manager holds one completion listener, so each button
 * registers its stop callback after starting playback, and the manager's notification during play
 * reverts the bubble that was playing before. setPath lets a recycled bubble pick up the animation
 * if its clip is the one already playing.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.utility.MediaDownloader;
import com.edu.pblstudent.R;

public class AudioPlayButton extends TextView implements View.OnClickListener {

    private boolean leftSide;
    private AnimationDrawable animation;
    private boolean myRecording;
    private String path;
    private String mediaUrl;
    private String mediaName;

    /**
     * myRecording is parsed and applied before leftSide. Each setter redraws the idle icon, so the
     * icon drawn last reflects both attributes.
     */
    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        myRecording = parseMyRecording(context, attrs);
        setMyRecording(myRecording);
        leftSide = parseLeftSide(context, attrs);
        setLeftSide(leftSide);
        setOnClickListener(this);
    }

    /**
     * Falls back to the left side when the XML sets no value. recycle returns the TypedArray to
     * the framework for reuse.
     */
    private boolean parseLeftSide(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.chat_play_button);
        boolean bLeftSide = true;
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            // first attribute of chat_play_button
            if (attr == 0) {
                bLeftSide = a.getBoolean(attr, true);
            }
        }
        a.recycle();
        return bLeftSide;
    }

    /**
     * Defaults to false, so bubbles without the attribute are treated as clips that are not the
     * user's own.
     */
    private boolean parseMyRecording(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.chat_play_button);
        boolean bMyRecording = false;
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            // second attribute of chat_play_button
            if (attr == 1) {
                bMyRecording = a.getBoolean(attr, false);
            }
        }
        a.recycle();
        return bMyRecording;
    }

    private void startAnimation() {
        // animation for different scene
        if (leftSide) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_anim_voice_left, 0, 0, 0);
        } else if (!leftSide && myRecording) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_anim_voice_my, 0);
        } else if (!leftSide && !myRecording) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_anim_voice_right, 0);
        }

        // getCompoundDrawables returns left, top, right and bottom in that order, so index 0 is
        // the left icon and 2 the right one; for example, leftSide false selects index 2.
        int position = leftSide ? 0 : 2;

        // The cast requires the chat_anim_voice drawables to be AnimationDrawable resources.
        animation = (AnimationDrawable) getCompoundDrawables()[position];
        animation.start();
    }

    /**
     * stop animation
     */

    private void stopAnimation() {
        // Drawing the static icon replaces the animated drawable; the animation kept in the field
        // is then stopped as well.
        if (leftSide) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_voice_n, 0, 0, 0);
        } else if (!leftSide && myRecording) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_voice_my_recording_n, 0);
        } else if (!leftSide && !myRecording) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_voice_my_n, 0);
        }

        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * True only while the manager is playing and its current path equals this button's path, so a
     * paused clip counts as not playing.
     */
    public boolean isPlayingThis() {
        return AudioPlayerManager.getInstance().isPlaying()
                && AudioPlayerManager.getInstance().getCurrentPath().equals(path);
    }

    /**
     * Pauses the given file if it is playing, otherwise plays it.
     */
    public void togglePlayback(String mPath) {
        // Example: tapping while this file plays pauses it; the manager fires the registered
        // listener on pause, and stopAnimation also runs directly here.
        if (AudioPlayerManager.getInstance().isPlaying() &&
                AudioPlayerManager.getInstance().getCurrentPath().equals(mPath)) {
            AudioPlayerManager.getInstance().pausePlayback();
            stopAnimation();
        } else {
            AudioPlayerManager.getInstance().play(mPath);
            // Registered after play, because play first notifies the listener already held, which
            // belongs to the button that was playing before. Registering earlier would replace
            // that listener, and the previous bubble would keep animating.
            AudioPlayerManager.getInstance().setOnPlayCompleteListener(new AudioPlayerManager.OnPlayCompleteListener() {
                @Override
                public void onComplete() {
                    stopAnimation();
                }
            });
            startAnimation();
        }
    }

    /**
     * Sets the media info handed on when playing a recording that is not the user's own.
     *
     * @param url       sound URL
     * @param recordId  record name
     */
    public void setMediaInfo(String url, String recordId) {
        // Read only by onClick, and only when myRecording is false.
        mediaUrl = url;
        mediaName = recordId;
    }

    /**
     * Starts the playing animation.
     */
    public void showPlaying() {
        startAnimation();
    }

    /**
     * Stops the playing animation.
     */
    public void showIdle() {
        stopAnimation();
    }

    @Override
    public void onClick(View v) {
        // Own recordings toggle in the same way as togglePlayback, using this button's path.
        if (myRecording) {
            if (AudioPlayerManager.getInstance().isPlaying() &&
                    AudioPlayerManager.getInstance().getCurrentPath().equals(path)) {
                AudioPlayerManager.getInstance().pausePlayback();
                stopAnimation();
            } else {
                AudioPlayerManager.getInstance().play(path);
                AudioPlayerManager.getInstance().setOnPlayCompleteListener(new AudioPlayerManager.OnPlayCompleteListener() {
                    @Override
                    public void onComplete() {
                        stopAnimation();
                    }
                });
                startAnimation();
            }
        } else {
            // Clips that are not the user's own go to the downloader, and this button is passed
            // along with them.
            MediaDownloader.playVoice(mediaUrl, getContext(), mediaName, this);
        }
    }

    /**
     * Redraws the idle icon on the new side; a running animation is stopped, not moved.
     */
    public void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
        stopAnimation();
    }

    public void setMyRecording(boolean myRecording) {
        this.myRecording = myRecording;
        stopAnimation();
    }

    /**
     * Called when a bubble is rebound to a clip. The idle icon is drawn first; then, if the
     * manager is currently playing this path, this button takes over the completion callback and
     * restarts the animation.
     */
    public void setPath(String path) {
        this.path = path;
        stopAnimation();
        if (isPlayingThis()) {
            AudioPlayerManager.getInstance().setOnPlayCompleteListener(new AudioPlayerManager.OnPlayCompleteListener() {
                @Override
                public void onComplete() {
                    stopAnimation();
                }
            });
            startAnimation();
        }
    }
}
