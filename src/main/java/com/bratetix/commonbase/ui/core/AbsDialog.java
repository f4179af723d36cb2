package com.bratetix.commonbase.ui.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: no title, white window background. onCreate runs, in order,
 * onPrepare; the content hooks (onSetContentView, setContentLayout, setLayout, initContentView,
 * initLayout: a subclass overrides one of them and calls setContentView there); the view hooks
 * (onFindView, findViews, initViews); initWindow; the listener hooks (onSetListener,
 * initListeners, setListeners); the init hooks (onInitViews, initData, afterViewInit); and last
 * afterOnCreate.
 */
public abstract class AbsDialog extends Dialog {

    public AbsDialog(@NonNull Context context) {
        super(context);
    }

    public AbsDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected AbsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        onPrepare(savedInstanceState);
        onSetContentView(savedInstanceState);
        setContentLayout(savedInstanceState);
        setLayout(savedInstanceState);
        initContentView(savedInstanceState);
        initLayout(savedInstanceState);
        onFindView(savedInstanceState);
        findViews(savedInstanceState);
        initViews(savedInstanceState);
        initWindow(savedInstanceState);
        onSetListener(savedInstanceState);
        initListeners(savedInstanceState);
        setListeners(savedInstanceState);
        onInitViews(savedInstanceState);
        initData(savedInstanceState);
        afterViewInit(savedInstanceState);
        afterOnCreate(savedInstanceState);
    }

    protected void onPrepare(Bundle savedInstanceState) {
    }

    protected void onSetContentView(Bundle savedInstanceState) {
    }

    protected void setContentLayout(Bundle savedInstanceState) {
    }

    protected void setLayout(Bundle savedInstanceState) {
    }

    protected void initContentView(Bundle savedInstanceState) {
    }

    protected void initLayout(Bundle savedInstanceState) {
    }

    protected void onFindView(Bundle savedInstanceState) {
    }

    protected void findViews(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initWindow(Bundle savedInstanceState) {
    }

    protected void onSetListener(Bundle savedInstanceState) {
    }

    protected void initListeners(Bundle savedInstanceState) {
    }

    protected void setListeners(Bundle savedInstanceState) {
    }

    protected void onInitViews(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void afterViewInit(Bundle savedInstanceState) {
    }

    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    /**
     * The activity that the dialog was created with, or null.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The activity that owns the dialog, or the dialog's context when there is none.
     */
    public Context getOwnerContext() {
        Activity activity = getActivity();
        return activity != null ? activity : getContext();
    }

    /**
     * Sizes the window as fractions of the screen (a fraction of 0 or less wraps the content)
     * and places it with a Gravity value.
     */
    public void setWindowSize(float widthRatio, float heightRatio, int gravity) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = widthRatio > 0 ? (int) (dm.widthPixels * widthRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = heightRatio > 0 ? (int) (dm.heightPixels * heightRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    public void setWindowSize(float widthRatio, float heightRatio) {
        setWindowSize(widthRatio, heightRatio, Gravity.CENTER);
    }
}
