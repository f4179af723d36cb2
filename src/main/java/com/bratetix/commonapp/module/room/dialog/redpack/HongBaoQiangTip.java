package com.bratetix.commonapp.module.room.dialog.redpack;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;
import com.bratetix.live.entity.HBQInfo;

import lib.util.StringUtil;

/**
 * Result of grabbing a red packet: the amount got (or that it was empty), with a share button.
 */
public class HongBaoQiangTip extends BaseDialog {
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_share;
    private HBQInfo info;
    private HongBaoQiangListener listener;

    public HongBaoQiangTip(Context context) {
        super(context);
    }

    public void setListener(HongBaoQiangListener listener) {
        this.listener = listener;
    }

    public void setInfo(HBQInfo info) {
        this.info = info;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_hongbao_qiang);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_share = (TextView) findViewById(R.id.tv_share);
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_share.setOnClickListener(this);
        setWindowSize(0.8f, 0, Gravity.CENTER);
    }

    @Override
    public void show() {
        super.show();
        if (info == null) {
            return;
        }
        tv_title.setText(info.getUsername());
        // An empty or zero amount means the packet was already empty.
        if (StringUtil.isEmptyOrNull(info.getGet()) || "0".equals(info.getGet())) {
            tv_content.setText(R.string.hongbao_qiang_empty);
        } else {
            tv_content.setText(String.format(getContext().getString(R.string.hongbao_qiang_got), info.getGet()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        if (v.getId() == R.id.tv_share && listener != null) {
            listener.onShareClick();
        }
    }

    public static class HongBaoQiangListener {
        public void onShareClick() {
        }
    }
}
