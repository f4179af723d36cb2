package com.melsaria.rphy.pickme.widget.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.melsaria.rphy.pickme.bean.ProgressEvent;
import com.melsaria.rphy.pickme.widget.view.BitmapRotator;
import com.melsaria.rphy.pickme.widget.view.CameraCallback;
import com.melsaria.rphy.pickme.widget.view.CameraHelper;
import com.melsaria.rphy.pickme.widget.view.CompletedView;
import com.melsaria.rphy.pickme.widget.view.RoundBorderView;
import com.melsaria.rphy.pickme.widget.view.RoundFrameLayout;
import com.melsaria.rphy.pickme.widget.view.RoundTextureView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens camera CAMERA_ID and takes one picture 2 s after it opens. The picture is saved to
 * sdcardTempFile and uploaded. The activity closes once a ProgressEvent reports 100 and the
 * progress bar has passed 99.
 */
public class RealPictureActivity extends BaseRouterActivity implements CameraCallback {

    /**
     * Camera index handed to CameraHelper; which lens it maps to depends on the device.
     */
    private static final int CAMERA_ID = 1;
    private CompletedView tasks_view;
    private ImageView iv_back;
    private AvatarView avatarView;
    private RoundTextureView texture_preview;
    private FrameLayout fl_view;
    private CameraHelper cameraHelper;
    private int mCurrentProgress = 0;
    private int mTotalProgress = 100;
    private Camera.Size previewSize;
    private RoundBorderView roundBorderView;
    private RoundFrameLayout insertFrameLayout;
    private boolean isuploaded = false;
    private UploadHelper fileUpLoadHelper;
    private File sdcardTempFile;
    /**
     * 图片回调函数
     **/
    final Camera.PictureCallback jpeg = (data, camera) -> {
        // Runs once the picture is taken. If data is null or fails to decode, nothing is saved or
        // uploaded.
        Bitmap bm = null;
        // 选项配置初始化
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 字节流bitmap转码格式，RGB_565格式
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 内存不足时可被回收
        options.inPurgeable = true;
        // 解码用的临时缓冲区
        options.inTempStorage = new byte[100 * 1024];
        // 缩小倍数
        options.inSampleSize = 4;
        // 与 inPurgeable 配合，共享输入数据
        options.inInputShareable = true;
        // With inSampleSize 4 each side shrinks fourfold, so a 4000x3000 capture decodes to
        // 1000x750, a sixteenth of the pixels.
        if (data != null)
            bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Runtime.getRuntime().gc();
        if (bm != null) {
            // The raw bytes are not read after decoding, so they are handed off here, before the
            // rotation.
            BitmapRotator.recycleBytes(data);
            // The file is written from the -90 rotated copy, not from bm.
            Bitmap newbm = BitmapRotator.rotate(-90, bm);
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                // Writes to the file named in onResumed, so each resume produces a different file.
                fos = new FileOutputStream(sdcardTempFile.toString());
                bos = new BufferedOutputStream(fos);
                newbm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();// 输出
                bos.close();// 关闭
                // Upload starts only after the stream is flushed and closed, so the whole file is
                // on disk. If the write throws, no upload happens.
                upLoadAvatar(sdcardTempFile.toString());
                Log.i("AbsActivity", "saveBitmap" + "成功");
            } catch (IOException e) {
                Log.i("AbsActivity", "saveBitmap:" + "失败");
                e.printStackTrace();
            } finally {
                // The rotated bitmap is recycled whether or not the write succeeded.
                if (newbm != null) {
                    try {
                        newbm.recycle();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    };
    // 是否继续循环刷新进度
    private boolean iscyclic = true;


    /**
     * The helper is created on first upload and reused afterwards.
     */
    private void upLoadAvatar(String localPath) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        fileUpLoadHelper.uploadRadio(this, localPath, false);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        avatarView.setAvatarResId(R.drawable.place_loading);
        initCamera();
    }

    /**
     * The layout params' width and height are passed as they are. A match_parent or wrap_content
     * size would therefore pass a negative value, so the layout must give the preview fixed pixel
     * sizes.
     */
    void initCamera() {
        cameraHelper = new CameraHelper.CameraHelperBuilder()
                .setContext(this)
                .setCameraId(CAMERA_ID)
                .setPreviewView(texture_preview)
                .setPreviewSize(new Point(texture_preview.getLayoutParams().width, texture_preview.getLayoutParams().height))
                .setDisplayRotation(getWindowManager().getDefaultDisplay().getRotation())
                .build();
        cameraHelper.start();
    }


    /**
     * 摄像头开启后才能拍照
     */
    @Override
    public void onCameraOpened(Camera camera, int cameraId, final int rotation, boolean hasStrangeSize) {
        previewSize = camera.getParameters().getPreviewSize();
        Log.i("AbsActivity", "onCameraOpened:  previewSize = " + previewSize.width + "x" + previewSize.height);
        // The view changes below are posted to the UI thread rather than run directly in this
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) texture_preview.getLayoutParams();

                int curWidth = previewParams.width;
                int curHeight;
                // Derives the height that keeps the camera's aspect ratio at the layout width.
                // With a 640x480 preview and width 720: rotation 0 gives 720*480/640 = 540,
                // rotation 90 gives 720*640/480 = 960.
                if (rotation % 180 == 0) {
                    curHeight = previewParams.width * previewSize.height / previewSize.width;
                } else {
                    curHeight = previewParams.width * previewSize.width / previewSize.height;
                }
                // On a mismatch the texture goes inside a square RoundFrameLayout whose side is
                // the shorter edge. The texture is then shifted to centre it. For 720x960 the side
                // is 720 and topMargin = -(960-720)/2 = -120. For 720x540 at rotation 0,
                // leftMargin = (540-720)/2 = -90.
                if (curHeight != previewParams.height) {
                    insertFrameLayout = new RoundFrameLayout(RealPictureActivity.this);
                    int diameter = Math.min(curWidth, curHeight);
                    FrameLayout.LayoutParams insertParams = new FrameLayout.LayoutParams(diameter, diameter);
                    insertFrameLayout.setLayoutParams(insertParams);

                    FrameLayout parent = (FrameLayout) texture_preview.getParent();
                    // A view can have only one parent, so it must be removed before being added to
                    // the wrapper.
                    parent.removeView(texture_preview);
                    parent.addView(insertFrameLayout);
                    insertFrameLayout.addView(texture_preview);


                    FrameLayout.LayoutParams previewParams2 = new FrameLayout.LayoutParams(curWidth, curHeight);
                    if (rotation % 180 == 0) {
                        previewParams2.leftMargin = (curHeight - curWidth) / 2;
                    } else {
                        previewParams2.topMargin = -(curHeight - curWidth) / 2;
                    }
                    texture_preview.setLayoutParams(previewParams2);
                }

                // The border is added to the same parent with the same params, so it lies exactly
                // over the clipped area.
                View previewView = insertFrameLayout != null ? insertFrameLayout : texture_preview;

                roundBorderView = new RoundBorderView(RealPictureActivity.this);
                FrameLayout parent = (FrameLayout) previewView.getParent();
                parent.addView(roundBorderView, previewView.getLayoutParams());

                if (insertFrameLayout != null) {
                    // Half the shorter side makes the clip a circle.
                    insertFrameLayout.setRadius(Math.min(insertFrameLayout.getWidth(), insertFrameLayout.getHeight()) / 2);
                    insertFrameLayout.invalidateOutline();
                } else {
                    texture_preview.setRadius(Math.min(texture_preview.getWidth(), texture_preview.getHeight()) / 2);
                    texture_preview.invalidateOutline();
                }
                roundBorderView.setRadius(Math.min(roundBorderView.getWidth(), roundBorderView.getHeight()) / 2);
                roundBorderView.invalidate();
            }
        });

        // The shot is timed from camera open and does not wait for the layout work above. If
        // takePicture throws, the error is only logged and no photo is saved.
        texture_preview.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    camera.takePicture(null, null, jpeg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onCameraError(Exception e) {
    }

    @Override
    public void onPreview(final byte[] nv21, final Camera camera) {
    }

    @Override
    public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so ProgressEvents arrive for the whole
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Null if afterOnCreate never reached initCamera.
        if (cameraHelper != null) {
            cameraHelper.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tasks_view = (CompletedView) findViewById(R.id.tasks_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        texture_preview = (RoundTextureView) findViewById(R.id.texture_preview);
        fl_view = (FrameLayout) findViewById(R.id.fl_view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(ProgressEvent event) {
        int progress = event.progree;

        // Each event starts another ticker thread. All tickers share mCurrentProgress and
        // iscyclic.
        new Thread(new ProgressTicker()).start();

        // Only an exact 100 marks the upload as done.
        if (progress == 100) {
            isuploaded = true;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The name uses the thread's CPU time in milliseconds.
        sdcardTempFile = new File("/mnt/sdcard/", "photo_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_realpicture);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(RealPictureActivity.this);
    }


    // 进度条滚动方法，外层调用
    class ProgressTicker implements Runnable {
        @Override
        public void run() {
            while (iscyclic) {
                mCurrentProgress += 1;

                // Holding at 99 keeps the bar from showing complete before the upload reports 100.
                if (!isuploaded && mCurrentProgress > 99) {
                    tasks_view.setProgress(99);
                } else {
                    tasks_view.setProgress(mCurrentProgress);
                    if (isuploaded && mCurrentProgress > 99) {
                        iscyclic = false;
                        finish();
                    }
                }
                try {
                    Thread.sleep(90);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
