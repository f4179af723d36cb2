package com.bratetix.commonapp.module.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

/**
 * The "more" menu of a user page: block or report the user. Every choice closes the dialog.
 */
public class MoreDialog extends BaseDialog {
    private MoreDialogListener listener;

    public MoreDialog(Context context) {
        super(context);
    }

    public void setListener(MoreDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_user_more);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        setWindowSize(1.0f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        findViewById(R.id.tv_blacklist).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_blacklist) {
            listener.onBlacklist();
        } else if (id == R.id.tv_report) {
            listener.onReport();
        }
    }

    public interface MoreDialogListener {
        void onBlacklist();

        void onReport();
    }
}
