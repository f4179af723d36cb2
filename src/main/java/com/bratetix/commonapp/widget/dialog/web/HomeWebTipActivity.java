/*
 * Displays a web page passed in the URL intent extra inside a framed panel whose top, middle and
 * bottom background images are decoded off the main thread. afterOnCreate finishes at once when
 * the URL is empty. Otherwise it starts the decode and configures the web view with a liveapp
 * JavaScript bridge, a URL handler and a web listener before loading the page. The decode task
 * fills a shared BitmapData holder guarded by the activity's monitor and posts it through
 * EventBus, which delivers it to onLoadBitmap on the main thread to set the images. onDestroy
 * tears down the web view, stops the decode pool, recycles the bitmaps and unregisters from
 * EventBus.
 */
package com.bratetix.commonapp.widget.dialog.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.JsNativeInterface;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWebTipActivity extends BaseTransActivity {
    private RelativeLayout webViewRL;
    private LinearLayout webViewLL;
    private ImageView iv_close;
    private ImageView iv_top;
    private ImageView iv_mid;
    private ImageView iv_bottom;

    /**
     * Created lazily by loadBitmap; shut down and set to null in onDestroy.
     */
    private ExecutorService mExecutorService;

    private String mUrl;
    private int mWidth;

    private WebView webView;
    private JsNativeInterface jsNativeInterface;
    private UrlCheckHelper mUrlCheckHeper;
    private WebViewListener mWebListener;
    /**
     * Holder shared between the decode task and the main thread. The field is read and replaced
     * only under the activity's monitor, and its identity tells a finishing task whether the
     * holder was cleared in the meantime.
     */
    private BitmapData bitmapData;

    /**
     * Synchronized on the activity, like the decode task's checks, so it cannot interleave with
     * the task's holder lookup or final identity check. It recycles each bitmap that exists and is
     * not yet recycled, then drops the holder. A task still decoding then sees a different holder
     * at its final check and recycles its own results instead of posting them.
     */
    private synchronized void clearBitmap() {
        if (bitmapData == null) {
            return;
        }
        Bitmap bitmap1 = bitmapData.bitmap1;
        Bitmap bitmap2 = bitmapData.bitmap2;
        Bitmap bitmap3 = bitmapData.bitmap3;
        if (bitmap1!=null&&!bitmap1.isRecycled()){
            bitmap1.recycle();
        }
        if (bitmap2!=null&&!bitmap2.isRecycled()){
            bitmap2.recycle();
        }

        if (bitmap3!=null&&!bitmap3.isRecycled()){
            bitmap3.recycle();
        }

        bitmapData = null;
    }

    /**
     * Expects webView from onFindView and mUrl from onGetIntent; the page load comes last so the
     * bridge, URL handler and listener are in place before the first request.
     */
    private void init() {
        jsNativeInterface = new JsNativeInterface();
        webView.addJsInterface(jsNativeInterface, "liveapp");
        webView.setActivity(this);
        webView.setUrlCheckHeper(newUrlCheckHeper());
        webView.setListener(newWebListener());
        webView.loadWebUrl(mUrl);
    }

    private void loadBitmap() {
        // One cached pool is reused by later calls until onDestroy shuts it down.
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                // Gets or creates the holder under the lock, then decodes outside it so
                // clearBitmap on the main thread is not held up by slow decoding.
                synchronized (HomeWebTipActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap bitmap1 = data.bitmap1;
                // Only missing or recycled images are decoded, so a second run on the same holder
                // redoes just what is absent.
                if (bitmap1 == null || bitmap1.isRecycled()) {
                    bitmap1 = BitmapUtil.resToBitmapHD(getResources(), R.drawable.home_web_tip_bg_top);
                    data.bitmap1 = bitmap1;
                }
                Bitmap bitmap2 = data.bitmap2;
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    bitmap2 = BitmapUtil.resToBitmapHD(getResources(), R.drawable.home_web_tip_bg_mid);
                    data.bitmap2 = bitmap2;
                }
                Bitmap bitmap3 = data.bitmap3;
                if (bitmap3 == null || bitmap3.isRecycled()) {
                    bitmap3 = BitmapUtil.resToBitmapHD(getResources(), R.drawable.home_web_tip_bg_bottom);
                    data.bitmap3 = bitmap3;
                }
                // Second check under the lock: if clearBitmap ran meanwhile, the field is null or
                // a different holder, so these bitmaps are recycled here and nothing is posted
                // after teardown.
                synchronized (HomeWebTipActivity.this) {
                    if (bitmapData != data) {
                        // The holder was cleared while decoding.
                        if (bitmap1 != null && !bitmap1.isRecycled()) {
                            bitmap1.recycle();
                        }
                        if (bitmap2 != null && !bitmap2.isRecycled()) {
                            bitmap2.recycle();
                        }
                        if (bitmap3 != null && !bitmap3.isRecycled()) {
                            bitmap3.recycle();
                        }
                        return;
                    }
                }
                // Posted outside the lock; EventBus hands it to onLoadBitmap on the main thread.
                EventBus.getDefault().post(data);
            }
        });
    }

    private UrlCheckHelper newUrlCheckHeper() {
        if (mUrlCheckHeper == null) {
            // Lazily creates a single JsUrlHandler, passing this activity for both arguments; the
            // override leaves the base class's decision unchanged.
            mUrlCheckHeper = new JsUrlHandler(this, this) {
                @Override
                public boolean shouldOverrideUrl(String url) {
                    return super.shouldOverrideUrl(url);
                }
            };
        }
        return mUrlCheckHeper;
    }

    private WebViewListener newWebListener() {
        if (mWebListener == null) {
            mWebListener = new WebViewListener() {

                @Override
                public void onWebCallApp(String url) {
                    super.onWebCallApp(url);
                }

                @Override
                public void onShareClick() {
                    super.onShareClick();
                    // After the base handling, runs fromAppGetShare() inside the loaded page.
                    webView.callJs("fromAppGetShare()");
                }

                @Override
                public void onWebGameRefreshBalance(String url) {
                    super.onWebGameRefreshBalance(url);
                }

                @Override
                public String getSignedTime() {
                    // Encrypts the current UTC time in milliseconds, as a decimal string, with
                    // HttpHelper's default key; each call uses the time of that call.
                    return HttpHelper.encrypt(String.valueOf(DateUtil.getCurrentUtcMS()), HttpHelper.DEFAULT_KEY);
                }
            };
        }
        return mWebListener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // A null or empty URL ends the activity before any decoding or web setup starts; the
        // return keeps init from loading an empty address.
        if (StringUtil.isEmptyOrNull(mUrl)) {
            finish();
            return;
        }
        // Decoding is started before the web view setup, so the images load while the page request
        // begins.
        loadBitmap();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the web view after the base handling.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the base onCreate, so the subscriber exists before afterOnCreate can
        // start a decode that posts to it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The web view is paused and destroyed first. Then the pool is stopped, with shutdownNow
        // attempting to interrupt a running decode, before clearBitmap recycles what was decoded.
        webView.onPause();
        webView.destroy();
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        clearBitmap();
        // After this, a later BitmapData post is no longer delivered to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        webView = findViewById(R.id.webView);
        webViewRL = findViewById(R.id.webViewRL);
        webViewLL = findViewById(R.id.webViewLL);
        iv_top = findViewById(R.id.iv_top);
        iv_mid = findViewById(R.id.iv_mid);
        iv_bottom = findViewById(R.id.iv_bottom);
        iv_close = findViewById(R.id.iv_close);

    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUrl = intent.getStringExtra("URL");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(this);
        // Panel width is 85% of the screen width; for example a 1080-pixel-wide screen gives 918.
        mWidth = (int) (displayMetrics.widthPixels * 0.85f);
        ViewGroup.LayoutParams layoutParams = webViewLL.getLayoutParams();
        layoutParams.width = mWidth;
        webViewLL.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = iv_top.getLayoutParams();
        layoutParams2.width = mWidth;
        // Top image height scales with the width: 918 * 0.392 = 359.856, truncated to 359.
        layoutParams2.height = (int)(layoutParams2.width * 0.392f);
        iv_top.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams3 = iv_bottom.getLayoutParams();
        layoutParams3.width = mWidth;
        // Bottom image height likewise: 918 * 0.0428 = 39.29, truncated to 39. The middle image
        // keeps its layout size.
        layoutParams3.height = (int)(layoutParams3.width * 0.0428f);
        iv_bottom.setLayoutParams(layoutParams3);
    }

    /**
     * Runs on the main thread via EventBus; the parameter shadows the field. Each image is set
     * only when its bitmap exists and is not recycled, so a partial or recycled holder leaves
     * those views unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        Bitmap bitmap1 = bitmapData.bitmap1;
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            iv_top.setImageBitmap(bitmap1);
        }

        Bitmap bitmap2 = bitmapData.bitmap2;
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            iv_mid.setImageBitmap(bitmap2);
        }

        Bitmap bitmap3 = bitmapData.bitmap3;
        if (bitmap3 != null && !bitmap3.isRecycled()) {
            iv_bottom.setImageBitmap(bitmap3);
        }

    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (webView != null) {
            // Checked on each resume: a web view that reports itself closed ends the activity.
            if (webView.isClosed()) {
                finish();
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hometipwebview);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Only the close button is registered here; onClick finishes the activity for that id and
        // passes every click to the base handler first.
        iv_close.setOnClickListener(this);
    }
}
