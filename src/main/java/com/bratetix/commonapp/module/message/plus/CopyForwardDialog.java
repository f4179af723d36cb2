package com.bratetix.commonapp.module.message.plus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

/**
 * Long-press menu of a chat message: copy and forward. Copy is offered only for text (copy mode 0);
 * the other modes (1 picture, 2 voice, 3 location, 4 video) only forward.
 */
public class CopyForwardDialog extends BaseDialog {
    private TextView tv_copy;
    private TextView tv_forward;
    private TextView tv_cancel;
    private int copyMode;
    private ActionListener listener;

    public CopyForwardDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setCopyMode(int copyMode) {
        this.copyMode = copyMode;
        applyCopyMode();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_copy_forward);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_forward = (TextView) findViewById(R.id.tv_forward);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        setWindowSize(1f, 0, Gravity.BOTTOM);
        applyCopyMode();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_copy.setOnClickListener(this);
        tv_forward.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * The mode may be set before the views exist; onInitViews applies it then.
     */
    private void applyCopyMode() {
        if (tv_copy != null) {
            tv_copy.setVisibility(copyMode == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (listener != null) {
            if (v.getId() == R.id.tv_copy) {
                listener.onCopy();
            } else if (v.getId() == R.id.tv_forward) {
                listener.onForward();
            }
        }
        dismiss();
    }

    public static class ActionListener {
        public void onCopy() {
        }

        public void onForward() {
        }
    }
}
