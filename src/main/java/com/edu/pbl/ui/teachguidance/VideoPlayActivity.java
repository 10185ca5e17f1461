/*
 * Plays one video whose id arrives as the "vid" extra. onCreate prepares a VideoView with a
 * MediaController, then loadVideo asks NoticeApi for a play URL. videoInfoCallback takes the
 * "playUrl" of the first "data" entry and starts playback, or shows a retry dialog on any failure.
 * onPause saves the position and stops playback, onResume seeks back and resumes when a position
 * was saved, and onDestroy stops and suspends the view.
 */
package com.edu.pbl.ui.teachguidance;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.NoticeApi;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayActivity extends BaseActivity {
    private VideoView videoView;
    private String videoId;
    /**
     * -1 means no saved position; onResume checks for >= 0 and resets it to -1 after use.
     */
    private int savedPosition = -1;
    private LinearLayout backLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        videoId = intent.getStringExtra("vid");


        // Lay out behind the status bar and use dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        backLayout = (LinearLayout)findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView thumb = (ImageView)findViewById(R.id.iv_video_player_thumb);
        // Must run before loadVideo so videoView is assigned when the callback arrives.
        initVideoView();

        loadVideo();
    }

    private void initVideoView() {
        videoView = (VideoView) findViewById(R.id.vv_video_player);

        MediaController mediaController;

        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        // A timeout of 0 keeps the controller showing until it is hidden explicitly.
        mediaController.show(0);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {


            // Returning false leaves the error unhandled, so VideoView's default error handling
            // runs.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts playback once the player is prepared, including after resume() reopens
                // the video.
                videoView.start();
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Not consuming the touch lets VideoView's own handling, such as toggling the
                // controller, still run.
                return false;
            }
        });
    }

    private void loadVideo() {
        NoticeApi.getPlayUrl(this, videoId, videoInfoCallback);
    }

    ResponseCallback videoInfoCallback = new ResponseCallback() {


        @Override
        public void onResult(Object response, Exception e) {
            try {
                // A transport error shows a non-cancelable retry dialog and leaves the view empty.
                if (e != null) {
                    DialogHelper.showDialogNotCancelable(new DialogConfig(VideoPlayActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } else {
                    JSONObject obj = (JSONObject) response;
                    // getBoolean throws if "success" is missing, which lands in the catch below.
                    Boolean isSuccess = obj.getBoolean("success");
                    if (isSuccess) {
                        JSONArray arr = obj.getJSONArray("data");
                        // Only the first entry is used; an empty array makes get(0) throw and
                        // shows the same busy dialog as a network error.
                        JSONObject firstObj = (JSONObject)arr.get(0);
                        String playUrl = firstObj.getString("playUrl");
                        Uri uri = Uri.parse(playUrl);
                        // Places the video surface above the window so it is not covered by other
                        // views.
                        videoView.setZOrderOnTop(true);
                        videoView.setVideoURI(uri);
                        videoView.requestFocus();
                        videoView.start();
                    } else {
                        ErrorDialogHelper.showRetryError(VideoPlayActivity.this, obj);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                DialogHelper.showDialogNotCancelable(new DialogConfig(VideoPlayActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        videoView.suspend();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before stopPlayback, which releases the player.
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after onCreate sees -1 and does nothing, leaving startup to the
        // callback.
        if (savedPosition >= 0) {
            // Seeking before resume lets the reopened player apply the position once it is
            // prepared.
            videoView.seekTo(savedPosition);
            videoView.resume();
            savedPosition = -1;
        }
    }
}
