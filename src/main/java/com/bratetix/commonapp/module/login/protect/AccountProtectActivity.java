/*
 * Screen where the user types a protection code and submits it through
 * UserOperator.validateProtectCode. The screen closes when a ProtectValiResult event arrives on
 * the main thread, after it asks for a fresh user query. Back presses are ignored, so onValiResult
 * is the only place in this class that finishes the screen. A background image is decoded on a
 * thread pool into a BitmapData holder, which is posted back over EventBus to onLoadBitmap. The
 * worker and clearBitmap synchronize on the activity, so a decode that ends after destruction is
 * recycled and not shown.
 */
package com.bratetix.commonapp.module.login.protect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.user.UserOperator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountProtectActivity extends BaseTitleActivity {
    private TextView tv_submit;
    private EditText et_code;
    private TextView tv_help;
    private ImageView iv_bg;

    private UserOperator userHelper;

    /**
     * Created lazily by loadBitmap; onDestroy shuts it down and nulls it.
     */
    private ExecutorService mExecutorService;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // loadBitmap returns early while iv_bg is null, so it relies on onFindView having bound
        // the image view.
        loadBitmap();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.tv_help) {
            Intent intent = new Intent();
            intent.putExtra("URL", "");
            PageRegistry.getActivity("WEBACTIVITY").start(this, intent);
        } else if (i == R.id.tv_submit) {
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before the base-class creation work, so the subscriber exists before
        // any event that work could trigger.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The pool is stopped before clearBitmap runs; a decode still in flight then finds
        // bitmapData replaced by null and recycles its own result.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        clearBitmap();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_help = (TextView) findViewById(R.id.tv_help);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_denger_account);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_help.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Refreshes user data, then closes; this is the normal exit from the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValiResult(ProtectValiResult event) {
        UserOperator.postUserQuery();
        finish();
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Blank or null input is dropped without feedback; the UserOperator is built on first submit
     * and reused.
     */
    public void submit() {
        String string = et_code.getText().toString();
        if (StringUtil.isEmptyOrNull(string)) {
            return;
        }
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.validateProtectCode(this, string);
    }

    /**
     * Reuses the current holder when one exists, so a bitmap that was already decoded and not
     * recycled is posted again without a second decode.
     */
    private void loadBitmap() {
        if (iv_bg == null) {
            return;
        }
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        if (bitmapData == null) {
            bitmapData = new BitmapData();
        }
        // The holder is captured in a final local so the worker can tell, by identity, whether
        // clearBitmap has since replaced the field.
        final BitmapData data = bitmapData;
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = data.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.shape_transparent);
                    // Same monitor as clearBitmap, so the identity check and the store into
                    // data.bitmap cannot interleave with the clear.
                    synchronized (AccountProtectActivity.this) {
                        if (bitmapData != data) {
                            // The holder was cleared while decoding.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }

                // If the decode gave null, the holder is still posted and onLoadBitmap ignores it.
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Shared between the main thread and the decode worker; changes made after creation happen
     * under the activity's monitor.
     */
    private BitmapData bitmapData;

    /**
     * Delivered on the main thread; a null holder or a bitmap recycled after posting leaves the
     * view untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        iv_bg.setImageBitmap(bitmap);

    }

    /**
     * Recycles the decoded bitmap and drops the holder under the lock, which makes a late worker
     * discard its result.
     */
    private void clearBitmap() {
        synchronized (this) {
            if (bitmapData != null) {
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmapData = null;
            }
        }
    }

}
