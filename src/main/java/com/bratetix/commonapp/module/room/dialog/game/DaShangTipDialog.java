package com.bratetix.commonapp.module.room.dialog.game;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.ui.base.BaseDialog;

/**
 * After a game, offers to reward (da shang) the winner with the shown gift.
 */
public class DaShangTipDialog extends BaseDialog {
    private OnDaShangListener listener;
    private String giftId;
    private String giftImg;
    private String giftPrice;
    private ImageView iv_gift;
    private TextView tv_price;

    public DaShangTipDialog(Context context) {
        super(context);
    }

    public void setListener(OnDaShangListener listener) {
        this.listener = listener;
    }

    public void setGiftInfo(String giftId, String giftImg, String giftPrice) {
        this.giftId = giftId;
        this.giftImg = giftImg;
        this.giftPrice = giftPrice;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_dashang_tip);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        tv_price = (TextView) findViewById(R.id.tv_price);
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        setWindowSize(0.8f, 0, Gravity.CENTER);
    }

    @Override
    public void show() {
        super.show();
        ImageLoader.loadImage(getContext(), iv_gift, ApiUrls.imageUrl(giftImg));
        tv_price.setText(giftPrice);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        if (v.getId() == R.id.tv_send && listener != null) {
            listener.onSend(giftId);
        }
    }

    public interface OnDaShangListener {
        void onSend(String giftid);
    }
}
