/*
 * Shows a publishing menu (voice live, picture, text, video, own room) and sends the user to the
 * chosen page, finishing itself after each launch. afterOnCreate reads the flags set in
 * onGetIntent and the views cached in onFindView, so both of those must run before it. Intent
 * extras can skip the visible menu: they start a live show, open video choice or open picture
 * publishing directly. checkVerify gates the live, video and text entries on the user's ban and
 * verification state from UserCache and on ConfigCache.
 */
package com.bratetix.commonapp.module.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.record.RecordVideoPreActivity;
import com.bratetix.commonapp.module.room.dialog.VerifyTipDialog;
import com.bratetix.commonapp.router.PageRegistry;
import com.melsaria.rphy.pickme.widget.activity.NewMergeAuthActivity;

public class PlusFunctionActivity extends BaseTransActivity {
    private LinearLayout closeLL;
    private LinearLayout gameLL;
    private LinearLayout liveLL;
    private LinearLayout picLL;
    private LinearLayout littlevideoLL;
    private LinearLayout videoLL;
    private LinearLayout voiceLL;
    private RelativeLayout parentRL;
    /**
     * Set from intent extras in onGetIntent. Each one picks a shortcut path in afterOnCreate and
     * also decides whether cancelling the verify dialog closes the activity.
     */
    private boolean startShowNow = false;
    private boolean chooseVideoNow = false;
    private boolean choosePicNow = false;
    private TextView tv_take_video;
    private TextView tv_local_video;
    private LinearLayout videochooseLL;
    private LinearLayout upvideoLL;
    private LinearLayout takevideoLL;
    private LinearLayout txtLL;
    private LinearLayout myroomLL;

    private VerifyTipDialog needVerifyTip;
    private View baseLL;
    private TextView tv_cancel;
    /**
     * Sent as the PUBLISHVIDEOMODE extra when tv_local_video is handled. videoLL, upvideoLL,
     * takevideoLL and the chooseVideoNow path set it to 1, and littlevideoLL sets it to 0. It must
     * be set before tv_local_video.callOnClick, because onClick reads it at that moment.
     */
    private int publishMode;
    /**
     * Read from the MODE extra and used only on the startShowNow path. Any value other than 1
     * starts STARTSHOWACTIVITY.
     */
    private int quickStartMode = 0;//0是视频直播 1是语音直播

    /**
     * Returns true when the caller may go on. A banned or still-verifying user gets a toast, the
     * activity finishes, and the method returns false. A verified user passes, going through
     * checkPVerify when liveNeedVerify is set. An unverified user passes only if
     * need_person_verify is false. Otherwise the tip dialog is shown, the method returns false and
     * the activity stays open.
     */
    private boolean checkVerify(boolean liveNeedVerify) {
        UserCache uc = UserCache.getInstance().getCache();
        if (uc.isNoPlay()) {
            showToastLong(getResources().getString(R.string.plusfunction_txt_jinbo));//禁播
            finish();
            return false;
        }
        if (uc.isVerified()) {
            if (liveNeedVerify) {
                return checkPVerify();
            } else {
                return true;
            }
        } else if (uc.isVerifing()) {
            showToastLong(getResources().getString(R.string.plusfunction_txt_verifing));//认证中
            finish();
            return false;
        } else {
            if (ConfigCache.getCache(getApplication()).need_person_verify) {
                showVerifyTip();
                return false;
            } else {//不需要认证
                return true;
            }
        }

    }

    /**
     * Returns true unconditionally, so checkVerify(true) and checkVerify(false) currently give the
     * same result.
     */
    private boolean checkPVerify() {
        return true;
    }

    /**
     * The dialog is built once and reused, and its listener is attached only at creation. Confirm
     * opens NewMergeAuthActivity without finishing this activity.
     */
    private void showVerifyTip() {
        if (needVerifyTip == null) {
            needVerifyTip = new VerifyTipDialog(PlusFunctionActivity.this);
            needVerifyTip.setListener(new VerifyTipDialog.VerifyTipListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    Intent intent = new Intent();
                    intent.setClass(PlusFunctionActivity.this, NewMergeAuthActivity.class);
                    PlusFunctionActivity.this.startActivity(intent);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (startShowNow) {
                        PlusFunctionActivity.this.finish();
                    } else if (chooseVideoNow) {
                        PlusFunctionActivity.this.finish();
                    } else if (choosePicNow) {
                        PlusFunctionActivity.this.finish();
                    }
                }
            });
        }
        needVerifyTip.show();
    }

    /**
     * Handles the shortcut modes chosen by the intent flags; with none of them set, the menu is
     * simply shown.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (startShowNow) {
            // The menu stays hidden here. If checkVerify shows the dialog, the screen remains
            // blank until the user confirms or cancels.
            parentRL.setVisibility(View.INVISIBLE);
            if (checkVerify(true)) {
                if (quickStartMode == 1) {
                    PageRegistry.getActivity("STARTVOICESHOWACTIVITY").start(PlusFunctionActivity.this, null);
                } else {
                    PageRegistry.getActivity("STARTSHOWACTIVITY").start(PlusFunctionActivity.this, null);
                }
                finish();
            }
        } else if (chooseVideoNow) {
            // This boolean resource decides whether video publishing opens straight away or shows
            // the videochooseLL choice first.
            boolean choose = getResources().getBoolean(R.bool.flav_video_choose_inpub);
            if (choose) {
                parentRL.setVisibility(View.INVISIBLE);
            }

            publishMode = 1;
            if (choose) {
                // Goes through onClick's tv_local_video case, which reads publishMode set just
                // above.
                tv_local_video.callOnClick();
            } else {
                videochooseLL.setVisibility(View.VISIBLE);
            }

        } else if (choosePicNow) {
            parentRL.setVisibility(View.INVISIBLE);
            // If the layout has no picLL, nothing is launched and the activity stays invisible.
            if (picLL != null) {
                picLL.callOnClick();
            }

        } else {
            parentRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Live entries call checkVerify(true), while video and text entries call checkVerify(false).
     * The picture, tv_take_video, tv_local_video and my-room cases launch without any check. Every
     * launch finishes this activity, except videoLL, which only reveals a sub-menu.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.parentRL:
            case R.id.closeLL:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.liveLL:
                if (checkVerify(true)) {
                    PageRegistry.getActivity("STARTSHOWACTIVITY").start(PlusFunctionActivity.this, null);
                    finish();
                }

                break;
            case R.id.picLL:
                PageRegistry.getActivity("PUBLISHPICACTIVITY").start(PlusFunctionActivity.this, null);
                finish();

                break;
            case R.id.gameLL:
                if (checkVerify(true)) {
                    PageRegistry.getActivity("STARTGAMESHOWACTIVITY").start(PlusFunctionActivity.this, null);
                    finish();
                }
                break;
            case R.id.voiceLL:
                if (checkVerify(true)) {
                    PageRegistry.getActivity("STARTVOICESHOWACTIVITY").start(PlusFunctionActivity.this, null);
                    finish();
                }
                break;
            // Does not launch anything itself. The user then picks tv_take_video or tv_local_video
            // inside videochooseLL.
            case R.id.videoLL://开始一个小视频
                if (checkVerify(false)) {
                    publishMode = 1;
                    videochooseLL.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.littlevideoLL:
                // The only path that publishes local video with mode 0.
                if (checkVerify(false)) {
                    publishMode = 0;
                    tv_local_video.callOnClick();
                }
                break;

            case R.id.upvideoLL://上传视频
                if (checkVerify(false)) {
                    publishMode = 1;
                    tv_local_video.callOnClick();
                }
                break;
            case R.id.txtLL://文本直播
                if (checkVerify(false)) {
                    PageRegistry.getActivity("PUBLISHTXTACTIVITY").start(PlusFunctionActivity.this, null);
                    finish();
                }
                break;
            case R.id.takevideoLL://拍摄视频
                if (checkVerify(false)) {
                    publishMode = 1;
                    tv_take_video.callOnClick();
                }
                break;
            case R.id.tv_take_video://点击拍摄
                // Recording does not receive publishMode, unlike the local-video path.
                RecordVideoPreActivity.startFrom(PlusFunctionActivity.this, null);
                finish();
                break;
            case R.id.tv_local_video://点击本地视频
                // This variable's scope spans the whole switch, so the myroomLL case below assigns
                // it again instead of declaring its own.
                Intent intent = new Intent();
                intent.putExtra("PUBLISHVIDEOMODE", publishMode);
                PageRegistry.getActivity("PUBLISHVIDEOACTIVITY").start(PlusFunctionActivity.this, intent);
                finish();
                break;
            case R.id.myroomLL://我的房间
                intent = new Intent();
                // Opens the live room whose number is the current user's usernumber.
                intent.putExtra("ROOMNUMBER", UserCache.getInstance().getCache().usernumber);
                WatchLiveActivity.startFrom(PlusFunctionActivity.this, intent);
                finish();
                break;
        }

    }

    /**
     * Hides the video sub-menu on every resume, so returning to this activity shows the main menu
     * again.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        if (!chooseVideoNow) {//如果一启动就是外部调用选择视频的，不执行这里
            videochooseLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches views for the later hooks. Most of them are null-checked before use elsewhere,
     * because a layout may leave some entries out.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
        closeLL = (LinearLayout) findViewById(R.id.closeLL);
        liveLL = (LinearLayout) findViewById(R.id.liveLL);

        gameLL = (LinearLayout) findViewById(R.id.gameLL);
        voiceLL = (LinearLayout) findViewById(R.id.voiceLL);

        videoLL = (LinearLayout) findViewById(R.id.videoLL);
        littlevideoLL = (LinearLayout) findViewById(R.id.littlevideoLL);
        picLL = (LinearLayout) findViewById(R.id.picLL);


        tv_take_video = (TextView) findViewById(R.id.tv_take_video);
        tv_local_video = (TextView) findViewById(R.id.tv_local_video);
        videochooseLL = (LinearLayout) findViewById(R.id.videochooseLL);

        takevideoLL = (LinearLayout) findViewById(R.id.takevideoLL);
        upvideoLL = (LinearLayout) findViewById(R.id.upvideoLL);
        txtLL = (LinearLayout) findViewById(R.id.txtLL);

        myroomLL = (LinearLayout) findViewById(R.id.myroomLL);

        baseLL = findViewById(R.id.baseLL);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * Missing extras default to false and 0, which gives the plain menu.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        startShowNow = intent.getBooleanExtra("STARTSHOWNOW", false);
        chooseVideoNow = intent.getBooleanExtra("CHOOSEVIDEONOW", false);
        choosePicNow = intent.getBooleanExtra("CHOOSEPICNOW", false);
        quickStartMode = intent.getIntExtra("MODE", 0);
    }

    /**
     * Fixes which entries appear whatever the layout holds. Game, live and little-video are gone,
     * while picture, voice and video are shown. Their onClick cases remain, but GONE views receive
     * no taps.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        if(gameLL!=null){
            gameLL.setVisibility(View.GONE);
        }
        if(picLL!=null){
            picLL.setVisibility(View.VISIBLE);
        }

        if(liveLL!=null){
            liveLL.setVisibility(View.GONE);
        }

        if(voiceLL!=null){
            voiceLL.setVisibility(View.VISIBLE);
        }
        if(littlevideoLL!=null){
            littlevideoLL.setVisibility(View.GONE);
        }
        if(videoLL!=null){
            videoLL.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plusfunction);
    }

    /**
     * Every listener is this activity, so all taps arrive in onClick and are told apart by view
     * id. A tap on parentRL itself, outside a child entry, closes the menu.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        parentRL.setOnClickListener(this);
        closeLL.setOnClickListener(this);
        if(gameLL!=null){
            gameLL.setOnClickListener(this);
        }
        if(voiceLL!=null){
            voiceLL.setOnClickListener(this);
        }
        if(liveLL!=null){
            liveLL.setOnClickListener(this);
        }

        if(videoLL!=null){
            videoLL.setOnClickListener(this);
        }
        if(littlevideoLL!=null){
            littlevideoLL.setOnClickListener(this);
        }
        if(picLL!=null){
            picLL.setOnClickListener(this);
        }
        if(tv_local_video!=null){
            tv_local_video.setOnClickListener(this);
        }
        if(tv_take_video!=null){
            tv_take_video.setOnClickListener(this);
        }

        if(upvideoLL!=null){
            upvideoLL.setOnClickListener(this);
        }
        if(takevideoLL!=null){
            takevideoLL.setOnClickListener(this);
        }
        if(txtLL!=null){
            txtLL.setOnClickListener(this);
        }
        if(myroomLL!=null){
            myroomLL.setOnClickListener(this);
        }
        if(tv_cancel!=null){
            tv_cancel.setOnClickListener(this);
        }

    }
}
