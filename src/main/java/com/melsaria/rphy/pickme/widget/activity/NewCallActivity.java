/*
 * Shows a call screen for the remote user described by the avatar, nickname and USERINFO extras.
 * Each resume adds an OtoCallView with receive mode off and removes it after 2 seconds. It also
 * schedules a recharge dialog after 3 seconds and starts a camera preview into a fresh
 * GLSurfaceView through AgoraStreamerManager. Pause stops the preview and destroy releases the
 * publisher. Every button in the recharge dialog ends the screen, and confirm first opens the
 * balance page.
 */
package com.melsaria.rphy.pickme.widget.activity;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.oto.call.view.OtoCallView;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;

import app.dialog.RechargeDialog;
import io.branch.referral.util.BranchEvent;

public class NewCallActivity extends BaseRouterActivity {
    ImageView iv_bg;

    private String avatar;
    private FrameLayout glViewFL;
    ImageView iv_anchor_avatar;
    TextView tv_anchor_name;
    ImageView iv_close;

    private OtoCallView callView;
    FrameLayout parentFL;
    private RechargeDialog reChargeTipDialog;
    private String nickname;
    /**
     * addCallView reads onetoone_money from this object, so the USERINFO extra has to be present
     * before the screen resumes.
     */
    private User mRemoteUser;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Builds a new call view on each call. A hang-up from that view finishes the whole activity.
     */
    private void addCallView() {
        callView = new OtoCallView(this);
        callView.setIsReceive(false);
        parentFL.addView(callView);
        callView.bindUser(mRemoteUser, mRemoteUser.onetoone_money);
        callView.setListener(new OtoCallView.CallActionListener() {

            @Override
            public void onCameraToggle(boolean toggle) {

            }

            @Override
            public void onHangup() {
                finish();
            }
        });

        // Removes the call view after 2000 ms. removeCallView nulls the field, so a second run
        // finds nothing to remove.
        callView.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeCallView();
            }
        }, 2000);

    }

    /**
     * Recreated by every initPush and cleared by releasePush.
     */
    protected GLSurfaceView mGLView;
    private AgoraStreamerManager mPublisher;

    /**
     * Releases the preview and the publisher before the base class tears down the activity.
     */
    @Override
    protected void onDestroy() {
        releasePush();
        super.onDestroy();
    }

    /**
     * Reuses the RoomService publisher when that service is running, otherwise the shared
     * AgoraStreamerManager instance. A new GLSurfaceView replaces the earlier one on every call.
     */
    private void initPush() {
        if (RoomService.isServiceRunning()) {
            mPublisher = RoomService.getInstance().initAgora();
        } else {
            mPublisher = AgoraStreamerManager.getInstance(getApplicationContext());
        }
        mPublisher.markStarted();
        if (mGLView != null) {
            glViewFL.removeView(mGLView);
        }
        mGLView = new GLSurfaceView(this);
        mGLView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        glViewFL.addView(mGLView);
        // Places the preview surface above other surface views in the window but still beneath the
        // window's normal views.
        mGLView.setZOrderMediaOverlay(true);
        mPublisher.getStreamer().setDisplayPreview(mGLView);

    }

    /**
     * Acts only when a publisher exists and is running. It enables repeating the last frame,
     * pauses the streamer and stops the camera preview; resumePush undoes these steps in reverse
     * order.
     */
    private void pausePush() {
        if (mPublisher != null && mPublisher.isRunning()) {
            mPublisher.getStreamer().setEnableRepeatLastFrame(true);
            mPublisher.getStreamer().onPause();
            mPublisher.getStreamer().stopCameraPreview();
        }
    }

    /**
     * Detaches the preview surface before releasing the publisher. Both checks tolerate a teardown
     * that happens before initPush ever ran.
     */
    private void releasePush() {
        if (glViewFL != null && mGLView != null) {
            glViewFL.removeView(mGLView);
            mGLView = null;
        }
        if (mPublisher != null) {
            mPublisher.release();
        }
    }

    private void removeCallView() {
        if (callView != null) {
            parentFL.removeView(callView);
            callView = null;
        }
    }

    /**
     * Depends on mPublisher, which initPush sets just before this call in onResumed.
     */
    private void resumePush() {
        if (mPublisher != null) {
            mPublisher.getStreamer().startCameraPreview();
            mPublisher.getStreamer().onResume();
            mPublisher.getStreamer().setEnableRepeatLastFrame(false);
        }
    }

    /**
     * Reads avatar and nickname, which onGetIntent fills in. A missing extra leaves the value
     * null.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = findViewById(R.id.iv_bg);
        glViewFL = findViewById(R.id.glViewFL);
        iv_anchor_avatar = findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = findViewById(R.id.tv_anchor_name);
        iv_close = findViewById(R.id.iv_close);
        parentFL = findViewById(R.id.parentFL);
        ImageLoader.loadAvatar(this, iv_anchor_avatar, avatar);
        ImageLoader.loadBackground(this, iv_bg, avatar);
        tv_anchor_name.setText(nickname);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newcall);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * All three values are taken from the launching intent. USERINFO must be a serialized User,
     * because it is cast directly.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        avatar = intent.getStringExtra("avatar");
        nickname = intent.getStringExtra("nickname");
        mRemoteUser = (User) intent.getSerializableExtra("USERINFO");
    }

    /**
     * Runs on every resume. The dialog is scheduled 3 seconds out, one second after the call view
     * is removed. initPush must run before resumePush because it sets mPublisher.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        addCallView();
        iv_close.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRechargeDialog();
            }
        }, 3000);
        initPush();
        resumePush();
    }

    /**
     * Stops the camera preview whenever the screen leaves the foreground; the next resume starts a
     * new preview.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePush();
    }


    /**
     * Dismisses any earlier dialog so repeated resumes don't stack dialogs. The dialog cannot be
     * cancelled, so only its two buttons close it, and both finish the activity after logging a
     * Branch event. Show is skipped when the activity is already finishing, for example after a
     * hang-up within 3 seconds.
     */
    private void showRechargeDialog() {
        if (reChargeTipDialog != null) {
            reChargeTipDialog.dismiss();
        }
        reChargeTipDialog = new RechargeDialog(this, R.style.dialog, new RechargeDialog.RechargeDialogListener() {
            @Override
            public void onButtonClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_cancel:
                        reChargeTipDialog.dismiss();
                        new BranchEvent("balancecancel3")
                                .addCustomDataProperty("cancel3", "机器接听页面充值取消")
                                .logEvent(NewCallActivity.this);
                        finish();
                        break;
                    case R.id.tv_ok:
                        // Opens the page registered as BALANCEACTIVITY with no extras, then closes
                        // this call screen.
                        PageRegistry.getActivity("BALANCEACTIVITY").start(NewCallActivity.this, null);
                        reChargeTipDialog.dismiss();
                        new BranchEvent("balance_jiqicharge")
                                .addCustomDataProperty("jiqicharge", "机器接听页面充值确认")
                                .logEvent(NewCallActivity.this);
                        finish();
                        break;
                }
            }
        });
        reChargeTipDialog.setCancelable(false);
        if (!isFinishing()) {
            reChargeTipDialog.show();
        }
    }
}
