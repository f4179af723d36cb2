package com.bratetix.commonapp.widget.activity.videopreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;

/**
 * Plays one video full screen, over and over, from a local file or the server ("PATH" extra). A
 * tap closes it.
 */
public class VideoPreviewActivity extends BaseTransActivity {
    private FrameLayout root;
    private VideoView videoView;
    private String path;

    public static void startFrom(Activity activity, String path) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("PATH", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        path = intent.getStringExtra("PATH");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        root.setOnClickListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (path == null || path.length() == 0) {
            finish();
            return;
        }
        if (path.startsWith("/")) {
            videoView.setVideoPath(path);
        } else {
            videoView.setVideoURI(Uri.parse(ApiUrls.imageUrl(path)));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
