package com.bratetix.commonbase.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bratetix.commonbase.application.abs.AbsApp;
import com.bratetix.commonbase.share.WebCallListener;
import com.bratetix.commonbase.ui.progress.LoadingDialog;

/**
 * Base of every screen. onCreate runs the template methods in this order:
 * onRunOnCreateThread, onGetIntent, beforeSetContentView, onSetContentView, afterSetContentView,
 * onFindView, onSetListener, onInitViews, afterOnCreate, afterOnCreated. onResume calls onResumed,
 * and onLayoutShowed runs once, after the first layout pass of the content.
 * The toast and progress helpers may be called from any thread. The screen is its own click
 * listener and web page listener; clicks and page calls are ignored unless a subclass overrides
 * them.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, WebCallListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoadingDialog progressDialog;
    private boolean layoutShowed;
    private boolean destroyed;
    // true from onCreate until onDestroy: late results check it before touching the screen
    protected boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        if (AbsApp.getAppInstance() != null) {
            AbsApp.getAppInstance().addActivity(this);
        }
        onRunOnCreateThread();
        Intent intent = getIntent();
        onGetIntent(intent != null ? intent : new Intent());
        beforeSetContentView(savedInstanceState);
        onSetContentView(savedInstanceState);
        afterSetContentView(savedInstanceState);
        watchFirstLayout();
        onFindView(savedInstanceState);
        onSetListener(savedInstanceState);
        onInitViews(savedInstanceState);
        afterOnCreate(savedInstanceState);
        afterOnCreated(savedInstanceState);
    }

    /**
     * Runs first in onCreate, on the thread that creates the screen (the main thread).
     */
    protected void onRunOnCreateThread() {
    }

    protected void onGetIntent(Intent intent) {
    }

    protected void beforeSetContentView(Bundle savedInstanceState) {
    }

    protected void onSetContentView(Bundle savedInstanceState) {
    }

    protected void afterSetContentView(Bundle savedInstanceState) {
    }

    protected void onFindView(Bundle savedInstanceState) {
    }

    protected void onSetListener(Bundle savedInstanceState) {
    }

    protected void onInitViews(Bundle savedInstanceState) {
    }

    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    protected void afterOnCreated(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumed();
    }

    protected void onResumed() {
    }

    /**
     * Runs once, when the content view has been laid out, so views have their sizes.
     */
    protected void onLayoutShowed() {
    }

    private void watchFirstLayout() {
        // a screen that set no content has no decor yet, and no layout to wait for
        final View content = getWindow().peekDecorView();
        if (content == null) {
            return;
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!layoutShowed && !destroyed) {
                    layoutShowed = true;
                    onLayoutShowed();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        isActive = false;
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (AbsApp.getAppInstance() != null) {
            AbsApp.getAppInstance().removeActivity(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onGoToActivity(int requestCode, Intent intent) {
    }

    @Override
    public void onGetShareUrlFromWeb(String share_url) {
    }

    @Override
    public void onGetShareUrlFromWeb(String share_url, String desc, String logo) {
    }

    @Override
    public void onWebCallApp(String json) {
    }

    @Override
    public void onWebCloseClick() {
    }

    @Override
    public void onWebGameLoadComplete() {
    }

    @Override
    public void onWebGameShowResult(String json) {
    }

    @Override
    public void onWebGameCallSendGift(String json) {
    }

    @Override
    public void onWebGameCallShowGift(String key, String reset) {
    }

    @Override
    public void onWebGameRefreshBalance(String json) {
    }

    /**
     * For screens drawn under a transparent status bar: moves the content of root below it.
     */
    public void setStatusBar(View root) {
        if (root == null) {
            return;
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        root.setPadding(root.getPaddingLeft(), height, root.getPaddingRight(), root.getPaddingBottom());
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }

    /**
     * Runs the task on the main thread, after the pending ones; dropped if the screen is
     * destroyed first.
     */
    public void runAbsHandler(Runnable task) {
        handler.post(task);
    }

    /**
     * Runs the task on the main thread after delayMillis; dropped if the screen is destroyed
     * first.
     */
    public void runAbsHandler(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void showToastShort(final String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToastShort(int resId) {
        showToastShort(getString(resId));
    }

    public void showToastLong(int resId) {
        showToastLong(getString(resId));
    }

    public void showToastLong(final String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    private void showToast(final String text, final int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, duration).show();
            }
        });
    }

    /**
     * The request got no answer.
     */
    public void showNetException() {
        showToastShort("Network error, please try again");
    }

    /**
     * The answer could not be read.
     */
    public void showJsonError() {
        showToastShort("Data error, please try again");
    }

    public void showProgress() {
        showProgress(null);
    }

    /**
     * Shows the loading dialog with a tip (none when null); a second call only changes the tip.
     */
    public void showProgress(final String tip) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || destroyed) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(BaseActivity.this);
                }
                progressDialog.setTip(tip);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void dismissProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Closes the keyboard of the view (of the window when the view is null).
     */
    public void hideSoftInput(View view) {
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
