/*
 * Shows the signed-in user's QR code over a background image, with the avatar and nickname read
 * from UserCache. afterOnCreate creates a shared CodeBitmapData holder and submits two tasks: one
 * decodes the background drawable and one encodes a user-page link. Each task stores its bitmap in
 * the holder under the activity's lock and posts the holder on EventBus. onBitmapLoad then shows
 * whichever bitmaps are ready on the main thread, and onDestroy recycles both bitmaps and drops
 * the holder so tasks that finish late discard their results.
 */
package com.bratetix.commonapp.module.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.zxing.QRCodeUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的二维码页面
 */
public class MyQRCodeActivity extends BaseRouterActivity {
    private ImageView iv_back;
    private ImageView iv_code;
    private ImageView iv_bg;
    private ImageView iv_avatar;
    private TextView tv_nickname;
    /**
     * These flags are set once the matching bitmap is on screen, so a second post of the same
     * holder does not set it again.
     */
    private boolean hasShowBG = false;
    private boolean hasShowQR = false;
    /**
     * Created before either loader is submitted. Both loaders submit to the same pool, so the
     * background and the QR bitmap are built concurrently.
     */
    private ExecutorService mExecutorService;
    /**
     * This holder is shared by both loaders and onBitmapLoad; bitmap is the background and bitmap1
     * is the QR code. A loader that finds this reference changed or null treats its result as
     * stale.
     */
    private CodeBitmapData bitmapData;

    /**
     * The method is synchronized on the activity, the same lock the loaders use, so a loader never
     * stores into a holder while it is being recycled. Afterwards the field is null, which fails
     * each loader's identity check.
     */
    private synchronized void clearBitmap() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = bitmapData.bitmap1;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The holder is created before either task is submitted so both tasks capture the same
        // instance and fill separate fields of it.
        bitmapData = new CodeBitmapData();
        loadBG();
        loadBitmap();
        ImageLoader.loadAvatar(this, iv_avatar, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
        tv_nickname.setText(UserCache.getInstance().getCache().nickname);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        clearBitmap();
        super.onDestroy();

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_qrcode);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
    }

    /**
     * The query carries action=userpage, the user id and the role from User.genUserRole. The
     * string starts with ApiUrls.jsSchemeUrl, the prefix QRScanActivity looks for when a scanned
     * value is not taken as a URL.
     */
    private String genQRString() {
        String url = ApiUrls.jsSchemeUrl(this) + "?action=userpage&userid=" + UserCache.getInstance().getCache().userid + "&player=" + User.genUserRole(UserCache.getInstance().getCache().user_role);
        return url;
    }

    private void loadBG() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The task takes the current holder under the lock, decodes outside it so the slow
                // work blocks neither the other task nor clearBitmap, and then checks the holder
                // again under the lock.
                CodeBitmapData data;
                synchronized (MyQRCodeActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new CodeBitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.shape_transparent);
                synchronized (MyQRCodeActivity.this) {
                    // A null or different holder means clearBitmap ran during decoding, so the new
                    // bitmap is recycled here instead of being stored, and nothing is posted.
                    if (bitmapData != data) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    data.bitmap = bitmap;
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                CodeBitmapData data;
                synchronized (MyQRCodeActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new CodeBitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap bitmap = QRCodeUtil.createQRCode(genQRString(), 500, StandardCharsets.UTF_8);
                synchronized (MyQRCodeActivity.this) {
                    if (bitmapData != data) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    data.bitmap1 = bitmap;
                }
                // The whole holder is posted, not just this bitmap, so each post lets onBitmapLoad
                // check both fields and the second post picks up whatever the first one missed.
                EventBus.getDefault().post(data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapLoad(CodeBitmapData data) {
        if (data == null) {
            return;
        }
        if (!hasShowBG) {
            Bitmap bitmap = data.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                hasShowBG = true;
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
                float width = dm.widthPixels;
                float height = dm.heightPixels;
                float bgWidth = bitmap.getWidth();
                float bgHeight = bitmap.getHeight();
                // The background is scaled to keep its aspect ratio while covering the screen on
                // both axes, so it overflows on one of them. With a 1080x1920 screen, a 540x720
                // bitmap gives newHeight 1440, which is below 1920, so the view becomes 1440x1920.
                // A 540x1440 bitmap gives newHeight 2880, so the view becomes 1080x2880.
                float newHeight = (bgHeight * width / bgWidth);
                if (newHeight < height) { // 拉伸高度
                    iv_bg.getLayoutParams().width = (int) (bgWidth * height / bgHeight);
                    iv_bg.getLayoutParams().height = (int) height;
                } else { // 拉伸宽度
                    iv_bg.getLayoutParams().width = (int) width;
                    iv_bg.getLayoutParams().height = (int) newHeight;
                }

                iv_bg.setImageBitmap(bitmap);
            }
        }
        if (!hasShowQR) {
            Bitmap bitmap = data.bitmap1;
            if (bitmap != null && !bitmap.isRecycled()) {
                hasShowQR = true;
                iv_code.setImageBitmap(bitmap);
            }
        }

    }
}
