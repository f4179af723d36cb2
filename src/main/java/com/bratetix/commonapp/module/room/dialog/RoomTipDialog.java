package com.bratetix.commonapp.module.room.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

/**
 * Shared body of the room's yes/no tips: a title, a text and two buttons. Both buttons close the
 * tip before the subclass is told. A tip without a cancel text shows only the confirm button.
 */
public abstract class RoomTipDialog extends BaseDialog {
    private final int titleRes;
    private String tipText;
    private String confirmText;
    private String cancelText;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_confirm;
    private TextView tv_cancel;

    protected RoomTipDialog(Context context, int titleRes, int contentRes, int confirmRes, int cancelRes) {
        super(context);
        this.titleRes = titleRes;
        this.tipText = context.getString(contentRes);
        this.confirmText = context.getString(confirmRes);
        this.cancelText = cancelRes == 0 ? null : context.getString(cancelRes);
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        if (tv_content != null) {
            tv_content.setText(tipText);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_room_tip);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        setWindowSize(0.8f, 0, Gravity.CENTER);
        applyTexts();
    }

    private void applyTexts() {
        tv_title.setText(titleRes);
        tv_content.setText(tipText);
        tv_confirm.setText(confirmText);
        tv_cancel.setText(cancelText);
        tv_cancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        if (v.getId() == R.id.tv_confirm) {
            onConfirmClicked();
        } else if (v.getId() == R.id.tv_cancel) {
            onCancelClicked();
        }
    }

    protected abstract void onConfirmClicked();

    protected void onCancelClicked() {
    }
}
