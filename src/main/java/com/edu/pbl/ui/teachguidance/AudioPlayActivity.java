/*
 * Plays a recorded voice file whose name arrives as the "filename" intent extra, through an
 * AudioPlayer view. The player is given the full path when the screen is created and released when
 * the screen is paused.
 */
package com.edu.pbl.ui.teachguidance;

import android.os.Bundle;
import android.view.View;

import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.teachguidance.scene.AudioPlayer;
import com.edu.pblstudent.R;

//播放录音页面
public class AudioPlayActivity extends BaseActivity {
    private AudioPlayer player;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_audio_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//全屏布局并使用深色状态栏图标

        player = (AudioPlayer) findViewById(R.id.player);
        // The full path is the app's voice directory, a slash, then the filename extra.
        String filePath = new StoragePaths().getVoicePath() + "/" + getIntent().getStringExtra("filename");
        player.setActivity(this);
        player.setPath(filePath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause, and onCreate is the only place that sets it up.
        player.release();
    }
}
