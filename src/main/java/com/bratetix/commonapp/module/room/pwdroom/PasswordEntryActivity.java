package com.bratetix.commonapp.module.room.pwdroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.StringUtil;

/**
 * Asks for the password of a locked room. The right password enters the room through
 * WatchLiveActivity with PWDENTRY set; a wrong one only shows a tip.
 */
public class PasswordEntryActivity extends BaseTransActivity {
    private String mPwd;
    private RoomInfo mRoomInfo;
    private String mCover;
    private String mViewerSource;
    private boolean mPayModeCanEntry;
    private EditText et_pwd;
    private ImageView iv_cover;

    public static void startFrom(Context context, String pwd, RoomInfo roomInfo, String cover, String viewerSource, boolean payModeCanEntry) {
        Intent intent = new Intent(context, PasswordEntryActivity.class);
        intent.putExtra("ROOMPWD", pwd);
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("THISCOVER", cover);
        intent.putExtra("VIEWERSOURCE", viewerSource);
        intent.putExtra("PAYMODESURE", payModeCanEntry);
        context.startActivity(intent);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mPwd = intent.getStringExtra("ROOMPWD");
        mRoomInfo = (RoomInfo) intent.getSerializableExtra("ROOMINFO");
        mCover = intent.getStringExtra("THISCOVER");
        mViewerSource = intent.getStringExtra("VIEWERSOURCE");
        mPayModeCanEntry = intent.getBooleanExtra("PAYMODESURE", false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_entry);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (!StringUtil.isEmptyOrNull(mCover)) {
            ImageLoader.loadImage(this, iv_cover, ApiUrls.imageUrl(mCover));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.tv_confirm) {
            String input = et_pwd.getText().toString().trim();
            if (StringUtil.isEmptyOrNull(input) || !input.equals(mPwd)) {
                showToastShort(getResources().getString(R.string.room_pwd_wrong));
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("ROOMINFO", mRoomInfo);
            intent.putExtra("ROOMNUMBER", mRoomInfo.roomnumber);
            intent.putExtra("PWDENTRY", true);
            intent.putExtra("THISCOVER", mCover);
            intent.putExtra("VIEWERSOURCE", mViewerSource);
            intent.putExtra("PAYMODESURE", mPayModeCanEntry);
            WatchLiveActivity.startFrom(this, intent);
            finish();
        }
    }
}
