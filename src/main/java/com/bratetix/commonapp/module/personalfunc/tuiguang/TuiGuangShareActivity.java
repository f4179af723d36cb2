package com.bratetix.commonapp.module.personalfunc.tuiguang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.share.TuiGuangInfo;

import java.nio.charset.StandardCharsets;

import lib.util.StringUtil;
import lib.zxing.QRCodeUtil;

/**
 * The promotion that a web page hands over as "tuiguanginfo": its points, rule, poster and the QR
 * code of its link, which the share button passes to the share chooser.
 */
public class TuiGuangShareActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private TextView tv_point;
    private TextView tv_today_point;
    private TextView tv_rule;
    private ImageView iv_bg;
    private ImageView iv_code;
    private TextView tv_link;
    private TextView tv_share;
    private TuiGuangInfo mInfo;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mInfo = (TuiGuangInfo) intent.getSerializableExtra("tuiguanginfo");
        if (mInfo == null) {
            mInfo = new TuiGuangInfo();
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tuiguang_share);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_today_point = (TextView) findViewById(R.id.tv_today_point);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        tv_link = (TextView) findViewById(R.id.tv_link);
        tv_share = (TextView) findViewById(R.id.tv_share);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_point.setText(String.format(getResources().getString(R.string.tuiguang_share_points), mInfo.xingtan_point));
        tv_today_point.setText(String.format(getResources().getString(R.string.tuiguang_share_today), mInfo.today_point));
        tv_rule.setText(mInfo.rule);
        // the page may name the link in words; otherwise the link itself is shown
        tv_link.setText(StringUtil.isEmptyOrNull(mInfo.share_url_str) ? mInfo.share_url : mInfo.share_url_str);
        if (!StringUtil.isEmptyOrNull(mInfo.share_page_bg)) {
            ImageLoader.loadImage(this, iv_bg, ApiUrls.imageUrl(mInfo.share_page_bg));
        }
        if (!StringUtil.isEmptyOrNull(mInfo.share_url)) {
            iv_code.setImageBitmap(QRCodeUtil.createQRCode(mInfo.share_url, 500, StandardCharsets.UTF_8));
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_share:
                Intent intent = new Intent();
                intent.putExtra("MODE", 8);
                intent.putExtra("SHAREPIC", mInfo.share_page_bg);
                intent.putExtra("SHAREURL", mInfo.share_url);
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(this, intent);
                break;
        }
    }
}
