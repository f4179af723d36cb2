/*
 * Shows a loading dialog: a centred window with an image that spins while it is shown, and an
 * optional text line that is hidden when empty. The setup hooks find the views, apply the text,
 * size the window and register the dialog as its own show, dismiss and cancel listener. The
 * rotation animator is created on the first show, started on every show, and cancelled on dismiss
 * or cancel. It is then kept for reuse.
 */
package com.bratetix.commonbase.ui.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class LoadingDialog extends BaseDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {

    private ImageView gifView;
    private TextView tipView;
    private String tip;
    private ObjectAnimator animator;

    /**
     * setTip may be called before the views exist. In that case the text is only stored, and
     * afterViewInit applies it later. Once tipView is set, the view updates at once.
     */
    public void setTip(String tip) {
        this.tip = tip;
        if (tipView != null) {
            if (TextUtils.isEmpty(this.tip)) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setText(this.tip);
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        gifView = findViewById(R.id.iv_gif);
        tipView = findViewById(R.id.tv_tip);

    }

    @Override
    protected void afterViewInit(Bundle savedInstanceState) {
        // findViews must run before this point, because tipView is used here without a null check.
        if (TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(0.8f, 0, Gravity.CENTER);
        // The back key can cancel the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_base_animate_progress);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        setOnShowListener(this);
        setOnDismissListener(this);
        setOnCancelListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Guards against a show callback arriving before findViews has set the image view.
        if (gifView == null) {
            return;
        }
        if (animator == null) {
            // Given a single value, the animator uses the view's current rotation as its start
            // point. It turns toward 360 degrees over 3000 ms and restarts without end.
            animator = ObjectAnimator.ofFloat(gifView, "rotation", 360).setDuration(3000);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling stops the endless animation so it does not keep running after the dialog is
        // gone. The animator object is kept, and the next show starts it again.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dialog.cancel also leads to dismiss, so this cancel and the one in onDismiss can both
        // run. A second cancel on an animator that is not running has no effect.
        if (animator != null) {
            animator.cancel();
        }
    }
}
