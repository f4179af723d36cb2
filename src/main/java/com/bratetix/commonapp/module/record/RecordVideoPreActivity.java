package com.bratetix.commonapp.module.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.UploadVideoData;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Records a video with the camera app (ACTION_VIDEO_CAPTURE), copies it into the cache and posts
 * UploadVideoData with its path and the "from" extra that the caller gave, then closes. A caller
 * without "from" (the plus page) has the video published: the publish screen opens with it.
 * Leaving the camera without a video just closes.
 */
public class RecordVideoPreActivity extends BaseActivity {
    private static final int REQUEST_RECORD = 1;

    private String from;

    public static void startFrom(Activity activity, Intent extras) {
        Intent intent = new Intent(activity, RecordVideoPreActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        from = intent.getStringExtra("from");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(getCacheDir(), "record_" + System.currentTimeMillis() + ".mp4");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                if (from == null) {
                    Intent publish = new Intent();
                    publish.putExtra("VIDEOPATH", file.getPath());
                    PageRegistry.getActivity("PUBLISHVIDEOACTIVITY").start(this, publish);
                } else {
                    UploadVideoData video = new UploadVideoData();
                    video.from = from;
                    video.path = file.getPath();
                    EventBus.getDefault().post(video);
                }
            } catch (Exception e) {
                // The video could not be read: nothing is posted, the partial copy is removed and the
                // user is told.
                file.delete();
                showToastShort(R.string.record_video_save_failed);
            }
        }
        finish();
    }
}
