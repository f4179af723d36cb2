/*
 * Runs the matching home screen: it shows the user's coin balance, keeps a local camera preview
 * from a streamer taken from the room service or a shared manager, and routes taps to matching,
 * camera flip, gender filter, history and recharge pages. Lifecycle callbacks rebuild the preview
 * on resume, pause it on pause, stop the stream on stop, and release it on destroy or once a match
 * succeeds. EventBus subscribers take results from other components, such as balance refreshes,
 * flip payments, recharge requests, first-charge completion and Google Play purchase results, and
 * most of them update the shared UserCache balance or the filter kept in PrefUtil. Paid features
 * compare the cached balance with fees from ConfigCache, then either pay or open a recharge
 * dialog.
 */
package com.bratetix.commonapp.module.fate;

import android.Manifest;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.fate.event.FateFlipPayEvent;
import com.bratetix.commonapp.module.fate.event.MatchSuccessEvent;
import com.bratetix.commonapp.module.fate.event.ShowRechargeEvent;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.DateUtil2;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.dialog.GenderFilterDialog;
import com.bratetix.commonapp.widget.dialog.GuideTipDialog;
import com.bratetix.commonapp.widget.dialog.SaveTipCache;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;
import com.bratetix.commonbase.event.GooglePayResultData;
import com.melsaria.rphy.pickme.bean.FirstChargeData;
import com.melsaria.rphy.pickme.bean.FirstChargeEvent;
import com.melsaria.rphy.pickme.bean.FirstRechargeInfo;
import com.melsaria.rphy.pickme.widget.activity.NewFatePullActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.dialog.FateChargeDialog;
import app.dialog.FirstChargeDialog;
import app.dialog.HistoryPayDialog;
import app.dialog.RechargeDialog;

import app.stats.StatisticsUploader;

import pay.google.billing.GooglePayHelper;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FateMainActivity extends BaseMainNoTitleActivity {

    /**
     * Set when a match succeeds so releasePush keeps the publisher alive. Cleared on every resume.
     */
    private boolean isStartShow = false;
    /**
     * Starts true and flips with each toggleCamera call. Its value goes to the match screen as
     * is_camera_front.
     */
    private boolean isCameraFront = true;
    private boolean isStartPush = false;
    private boolean isStopPush = false;
    private ConfigCache configCache;
    /**
     * Built on first use by showCameraTip and reused after that, together with its listener.
     */
    private TwoButtonTipDialog cameraTip;

    /**
     * The two bottom-bar variants are each null-checked before use, so the layout may contain
     * either one.
     */
    private MainBottomView mainBottomView;
    private MainBottomView_B mainBottomView_B;

    private FrameLayout glViewFL;
    /**
     * Replaced on every resume by initPush, from RoomService when it runs, otherwise from the
     * shared manager.
     */
    private AgoraStreamerManager mPublisher;
    protected GLSurfaceView mGLView;
    /**
     * Holds the balance as a String. Paid features parse it with Integer.valueOf. Replaced when a
     * NotifyUserData event arrives.
     */
    private UserCache mUserInfo;

    private FateRoomRequester fateHelper;
    private UserOperator userHelper;
    private FateChargeDialog fateChargeDialog;
    private GenderFilterDialog genderDialog;
    /**
     * An empty string means no filter, "0" means male and "1" means female. It is stored under
     * "genderfilter" and read back on every resume.
     */
    private String filter;
    /**
     * Set when ShangMaiData arrives without a paid filter. The next opening of the gender dialog
     * enables all options, then clears it.
     */
    private boolean isFilterReset;
    private HistoryPayDialog genderPayDialog;
    /**
     * Mirrors the "isGenderPay" preference. It is reloaded on resume and set when the gender pay
     * dialog is confirmed.
     */
    private boolean isGenderPay;
    private PushParamCache mPushParam;
    private GuideTipDialog guideTipDialog;
    private TextView tv_balance;
    private ImageView iv_supersale;
    private ImageView iv_plus;
    private ImageView iv_first_charge;
    private RechargeDialog reChargeTipDialog;
    private RxPermissions rxPermissions;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // showBalance reads mUserInfo, so the cache is loaded before it.
        mUserInfo = UserCache.getInstance();
        configCache = ConfigCache.getCache(getApplication());
        showBalance();
        checkGuideTip();
    }

    private void checkGuideTip() {
        // When the guide was already dismissed, the charge-prompt counter runs instead. A single
        // creation shows the guide or the charge logic, not both.
        if (!SaveTipCache.getShowGuideTip(getApplication())) {
            showFateChargeDialog();
            return;
        }
        if (guideTipDialog == null) {
            guideTipDialog = new GuideTipDialog(this);
        }
        guideTipDialog.setListener(new GuideTipDialog.GuideListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                // Stores the flag only on confirm, so later creations skip the guide and go to
                // showFateChargeDialog.
                SaveTipCache.saveShowGuideTip(getApplication(), false);
            }
        });
        guideTipDialog.show();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        glViewFL = (FrameLayout) findViewById(R.id.glViewFL);
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomView_B = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        // The overlay panel toggled by clickBalance, clickBalanceView and the back button.
        balanceViewCL = findViewById(R.id.balanceViewCL);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        iv_supersale = (ImageView) findViewById(R.id.iv_supersale);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);
        iv_first_charge = (ImageView) findViewById(R.id.iv_first_charge);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Tab index 1 marks this screen as the selected tab in whichever bottom bar is present.
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            mainBottomView.setCurrentTab(1);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.init(getApplication(), this);
            mainBottomView_B.setCurrentTab(1);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fate_main);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.initListeners();
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.initListeners();
        }
        // This activity is the click listener for the three promo icons; onClick dispatches on the
        // view id.
        if (iv_supersale != null) {
            iv_supersale.setOnClickListener(this);
        }
        if (iv_first_charge != null) {
            iv_first_charge.setOnClickListener(this);
        }
        if (iv_plus != null) {
            iv_plus.setOnClickListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData data) {
        // Replaces the local snapshot, so later balance checks and the displayed value use the new
        // data.
        mUserInfo = data.userCache;
        showBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFristChargeResult(FirstChargeEvent data) {
        // The first charge has finished, so the promo icon is hidden and the user info is fetched
        // again from the server.
        iv_first_charge.setVisibility(View.GONE);
        queryUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFateFlipPayEvent(FateFlipPayEvent data) {
        // flipPay tags its request with this instance's hashCode. Events tagged by another
        // instance are ignored here.
        if (data.hashCode != hashCode()) {
            return;
        }
        if (data.result == null) {
            showToastShort(getString(R.string.no_result));
            return;
        }
        if (data.result.getApi_code().equals("200")) {
            // Deducts the fee locally without waiting for a refresh, e.g. balance "30" and
            // flip_fee 10 give "20", which is saved and shown.
            int balance = Integer.valueOf(mUserInfo.balance) - configCache.flip_fee;
            changeBalance(balance + "");
            // Recording today's time lets clickCameraReverse flip without the paid tip for the
            // rest of the day.
            SaveTipCache.saveCameraReverseTipTime(getApplication(), System.currentTimeMillis());
            toggleCamera();
            showToastShort(R.string.activity_fate_txt_13);
        } else {
            showToastShort(data.result.getApi_msg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRechargeEvent(ShowRechargeEvent data) {
        // Lets any component ask this screen to open the recharge dialog.
        showRechargeDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShangMaiData(ShangMaiData data) {
        // An unpaid filter is dropped and the reset flag is set. The filter is saved in both
        // cases, so a paid filter is written back unchanged.
        if (!isGenderPay) {
            isFilterReset = true;
            filter = "";
        }
        PrefUtil.put("genderfilter", filter);
    }

    private void changeBalance(String balance) {
        // Writes to both the local snapshot and the shared cache, so other screens reading
        // UserCache see the new balance.
        mUserInfo.balance = balance;
        UserCache.getInstance().saveCache(mUserInfo);
        showBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchSuccessEvent(MatchSuccessEvent data) {
        // Set before releasePush, so only the preview view is detached and the publisher is not
        // released during the match.
        isStartShow = true;
        releasePush();
    }


    @Override
    protected void onDestroy() {
        // If a match left isStartShow set, only the preview view is removed here and the publisher
        // stays alive.
        releasePush();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // super.onPause runs first, then the preview is paused.
        pausePush();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        MessageDataManager.postQueryUnRead();
        // isStartShow is cleared before initPush so a later release works normally again. initPush
        // must come before resumePush, which uses mPublisher.
        isStartShow = false;
        initPush();
        resumePush();
        // A firstRecharge value of 1 shows the first-charge icon. Any other value hides it.
        if (UserCache.getInstance().firstRecharge == 1) {
            iv_first_charge.setVisibility(View.VISIBLE);
        } else {
            iv_first_charge.setVisibility(View.GONE);
        }
        // Paid flag and filter are reloaded from preferences so changes made by dialogs or events
        // while away take effect.
        isGenderPay = (boolean) PrefUtil.get("isGenderPay", false);
        filter = (String) PrefUtil.get("genderfilter", "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPush();
    }

    private void initPush() {
        mPushParam = PushParamCache.getCache(getApplication());
        // Uses the room service's publisher while that service runs; otherwise it uses the
        // application-wide manager instance.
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
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGLView.setLayoutParams(lp2);
        glViewFL.addView(mGLView);
        // Each call creates and attaches a new GLSurfaceView in place of any earlier one;
        // releasePush also removes it from glViewFL.
        mPublisher.getStreamer().setDisplayPreview(mGLView);
    }

    /**
     * Starts streaming on the current publisher. It does nothing until initPush has set
     * mPublisher.
     */
    private void startPush() {
        if (mPublisher != null) {
            isStartPush = true;
            mPublisher.getStreamer().startStream();
        }
    }

    private void stopPush() {
        if (mPublisher != null) {
            isStopPush = true;
            // stopStream is called only while the publisher reports it is running.
            if (mPublisher.isRunning()) {
                mPublisher.getStreamer().stopStream();
            }
        }
    }

    private void pausePush() {
        // Enables last-frame repeat before pausing and stopping the camera preview. resumePush
        // undoes these steps in reverse order.
        if (mPublisher != null && mPublisher.isRunning()) {
            mPublisher.getStreamer().setEnableRepeatLastFrame(true);
            mPublisher.getStreamer().onPause();
            mPublisher.getStreamer().stopCameraPreview();
        }
    }

    private void resumePush() {
        // Unlike pausePush, this does not check isRunning; it only needs a publisher.
        if (mPublisher != null) {
            mPublisher.getStreamer().startCameraPreview();
            mPublisher.getStreamer().onResume();
            mPublisher.getStreamer().setEnableRepeatLastFrame(false);
        }
    }

    private void releasePush() {
        // The preview view is detached every time. The publisher is released only when no match is
        // in progress.
        if (glViewFL != null && mGLView != null) {
            glViewFL.removeView(mGLView);
            mGLView = null;
        }
        if (isStartShow) {
            return;
        }
        if (mPublisher != null) {
            mPublisher.release();
        }
    }

    private void toggleCamera() {
        if (mPublisher != null) {
            // The flag is flipped together with the switch, so the lens passed to the match screen
            // follows the taps.
            isCameraFront = !isCameraFront;
            mPublisher.getStreamer().switchCamera();
        }
    }

    private View balanceViewCL;

    @Override
    public void onBackPressed() {
        // The back button first closes an open balance panel and leaves the screen only when the
        // panel is not visible.
        if (balanceViewCL.getVisibility() == View.VISIBLE) {
            hideBalanceView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The public View parameter matches the form Android uses for click handlers declared in
     * layout XML. The same holds for the other click methods below.
     */
    public void clickBalance(View view) {
        showBalanceView();
        StatisticsUploader.getInstance().recordMessage(this, 51, "balance-51");
        new BranchEvent("balance_blanceshow").addCustomDataProperty("blanceshow", "匹配页面显示余额").logEvent(this);
    }

    public void clickBalanceView(View view) {
        hideBalanceView();
    }

    private void showBalanceView() {
        if (balanceViewCL != null) {
            balanceViewCL.setVisibility(View.VISIBLE);
        }
    }

    private void hideBalanceView() {
        // INVISIBLE hides the panel but keeps its layout space.
        balanceViewCL.setVisibility(View.INVISIBLE);
    }

    private void showBalance() {
        if (tv_balance != null) {
            // Shows the cached balance string exactly as stored.
            tv_balance.setText(mUserInfo.balance);
        }
    }

    public void clickCameraReverse(View view) {
        // A flip paid earlier the same day allows free toggles, e.g. paid at 10:00 and tapped at
        // 18:00. On a later day the paid tip appears again.
        if (DateUtil.isSameDay(System.currentTimeMillis(), SaveTipCache.getShowCameraReverseTipTime(getApplication()))) {
            toggleCamera();
        } else {
            showCameraTip();
        }
        StatisticsUploader.getInstance().recordMessage(this, 54, "flip-54");
        new BranchEvent("click_flip").addCustomDataProperty("flip", "匹配页面镜头翻转").logEvent(this);
    }

    public void clickCameraView(View view) {
        // With the "jiqiren" preference on (default true) and a balance of zero or less, the user
        // goes through the permission request to NewFatePullActivity instead of the match screen.
        if ((Boolean) PrefUtil.get("jiqiren", true) && Integer.valueOf(mUserInfo.balance) <= 0) {
            requestPermission();
        } else if ((boolean) PrefUtil.get("isfloat", false)) {
            showToastShort("You are already in the video, please click on the float window");
        } else {
            Intent intent = new Intent(this, FateLianMaiActivity.class);
            // The match screen gets the current filter ("", "0" or "1") and the lens flag.
            intent.putExtra("fate_filter", filter);
            intent.putExtra("is_camera_front", isCameraFront);
            startActivity(intent);
        }
        StatisticsUploader.getInstance().recordMessage(this, 55, "fate-55");
        new BranchEvent("click_fate").addCustomDataProperty("fate", "匹配页面匹配").logEvent(this);
    }

    private void onPermissionOk() {
        // Reached only after both camera and audio permissions are granted.
        startActivity(new Intent(this, NewFatePullActivity.class));
    }

    //进行权限检测
    private void requestPermission() {
        // Created once and reused for later requests.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean allPermissionOk) {
                        // RxPermissions emits true only if every requested permission was granted.
                        // A single denial shows the failure toast.
                        if (allPermissionOk) {
                            onPermissionOk();
                        } else {
                            showToastLong(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void clickFilter(View view) {
        showGenderDialog();
        StatisticsUploader.getInstance().recordMessage(this, 53, "select-53");
        new BranchEvent("click_select").addCustomDataProperty("select", "匹配页面筛选性别").logEvent(this);
    }

    public void clickHistory(View view) {
        startActivity(new Intent(this, FateHistoryActivity.class));
        StatisticsUploader.getInstance().recordMessage(this, 52, "history-52");
        new BranchEvent("click_history").addCustomDataProperty("history", "匹配页面查询匹配历史").logEvent(this);
    }

    private void showFateChargeDialog() {
        // If balance parsing fails, the value stays 0 and is handled like an empty balance.
        int balance = 0;
        try {
            balance = Integer.valueOf(mUserInfo.balance).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (balance > 0) {
            // A positive balance resets the counter, so prompts start over after the next
            // zero-balance streak.
            PrefUtil.put("fateClicktime", 0);
        } else {
            // This runs only from checkGuideTip, so the counter counts activity creations with
            // zero balance: 0, 1 and 2 are incremented, and from the fourth creation the dialog
            // appears each time.
            int click_time = (int) PrefUtil.get("fateClicktime", 0);
            if (click_time > 2) {  //当用户第四次点击主界面时，进行支付弹窗
                String today = DateUtil2.today();
                int fate_type = (int) PrefUtil.get("fatecharge" + DateUtil2.formatDay(today), 0);
                // The next dialog type follows the stored one: 0→1, 1→2, 2→3, 3→0. Any other
                // stored value is kept as it is.
                switch (fate_type) {
                    case 0:
                        fate_type = 1; //第一次点击主界面，弹起第一个支付弹出框
                        break;
                    case 1:
                        fate_type = 2; //第二次点击主界面，弹起第二个支付弹出框
                        break;
                    case 2:
                        fate_type = 3; //第三次点击主界面，弹起第三个支付弹出框
                        break;
                    case 3:
                        fate_type = 0;
                        break;
                }
                // The chosen type is saved under a key built from today's date and passed to the
                // dialog.
                PrefUtil.put("fatecharge" + today, fate_type);
                fateChargeDialog = new FateChargeDialog(this, R.style.dialog, fate_type, new FateChargeDialog.FateChargeDialogListener() {
                    @Override
                    public void onButtonClick(View view) {
                        switch (view.getId()) {
                            // Confirm opens the balance page. Cancel only closes the dialog. Both
                            // record a statistic and a Branch event.
                            case R.id.tv_charge_ok:
                                PageRegistry.getActivity("BALANCEACTIVITY").start(FateMainActivity.this, null);
                                StatisticsUploader.getInstance().recordMessage(FateMainActivity.this, 59, "charge-59");
                                fateChargeDialog.dismiss();
                                new BranchEvent("balance_charge2").addCustomDataProperty("charge2", "匹配页面支付确认").logEvent(FateMainActivity.this);
                                break;
                            case R.id.tv_charge_cancle:
                                StatisticsUploader.getInstance().recordMessage(FateMainActivity.this, 60, "cancel-60");
                                fateChargeDialog.dismiss();
                                new BranchEvent("balance_cancel2").addCustomDataProperty("cancel2", "匹配页面支付取消").logEvent(FateMainActivity.this);
                                break;
                        }
                    }
                });
                fateChargeDialog.show();
            } else {
                PrefUtil.put("fateClicktime", click_time + 1);
            }
        }
    }

    private void flipPay() {
        if (fateHelper == null) {
            fateHelper = new FateRoomRequester(getApplication());
        }
        // The tag lets onFateFlipPayEvent pick this request's result out of all posted
        // FateFlipPayEvents.
        fateHelper.setFlipPayHashCode(hashCode());
        fateHelper.requestFlipPay();
    }

    public void goCharge(View view) {
        goBalanceActivity();
    }


    private void goBalanceActivity() {
        Intent intent = new Intent();
        // Index 0 opens the balance page on its default tab. The plus icon uses 5 instead.
        intent.putExtra("BALANCE_DEFAULT_INDEX", 0);
        PageRegistry.getActivity("BALANCEACTIVITY").start(this, intent);
    }

    private void queryUserInfo() {
        // Created on first use and reused for later refreshes.
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.refreshUserInfo();
    }


    private void showCameraTip() {
        // The dialog and listener are built once. The text is refreshed on each show, so a changed
        // flip_fee appears.
        if (cameraTip == null) {
            cameraTip = new TwoButtonTipDialog(this);
            cameraTip.setListener(new TwoButtonTipDialog.TipClickListener() {
                @Override
                public void onLeftClick() {
                    super.onLeftClick();
                    StatisticsUploader.getInstance().recordMessage(FateMainActivity.this, 542, "cancel-542");
                    new BranchEvent("balance_fatecancel").addCustomDataProperty("cancel", "匹配页面翻转收费取消").logEvent(FateMainActivity.this);
                }

                @Override
                public void onRightClick() {
                    super.onRightClick();
                    //充值判断
                    if (Integer.valueOf(mUserInfo.balance) < configCache.flip_fee) {
                        showRechargeDialog();
                    } else {
                        flipPay();
                    }
                    StatisticsUploader.getInstance().recordMessage(FateMainActivity.this, 541, "open-541");
                    new BranchEvent("balance_flip").addCustomDataProperty("flip", "匹配页面翻转收费确认").logEvent(FateMainActivity.this);
                }

            });
        }
        cameraTip.setTipText(String.format(getString(R.string.activity_fate_txt_7), configCache.flip_fee));
        cameraTip.setRightText(getString(R.string.activity_fate_txt_8));
        cameraTip.show();
    }

    private void showGenderDialog() {
        // Built once with the filter fee known at that time. Later calls reuse it.
        if (genderDialog == null) {
            genderDialog = new GenderFilterDialog(this, configCache.filter_fee);
            genderDialog.setListener(new GenderFilterDialog.GenderListener() {
                @Override
                public void onConfirm(boolean isDefaultValue, boolean isMale, boolean isFemale) {
                    super.onConfirm(isDefaultValue, isMale, isFemale);
                    // Choosing the default clears the filter and the paid flag, and saves both at
                    // once.
                    if (isDefaultValue) {
                        filter = "";
                        PrefUtil.put("isGenderPay", false);
                        PrefUtil.put("genderfilter", filter);
                    } else {
                        // Balance below filter_fee opens recharge and leaves the filter unchanged.
                        // Otherwise the filter becomes "0" for male and "1" for anything else.
                        if (Integer.valueOf(mUserInfo.balance) < configCache.filter_fee) {
                            showRechargeDialog();
                        } else {
                            showToastLong(getString(R.string.activity_fate_txt_6));
                            if (isMale) {
                                filter = "0";
                            } else {
                                filter = "1";
                            }
                        }
                        // The pay dialog appears whenever the filter is not yet paid, whichever
                        // balance branch ran.
                        if (!isGenderPay) {
                            showGendePayDialog();
                        }
                    }
                }
            });
        }
        // All options are enabled only on the first opening after a reset. The flag is then
        // cleared, so later openings pass false.
        genderDialog.setAllOptionEnabled(isFilterReset);
        if (isFilterReset) {
            isFilterReset = false;
        }
        genderDialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        // The same unread count goes to whichever bottom bars exist.
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(data.unread);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.setMsgUnRead(data.unread);
        }
    }

    private void showGendePayDialog() {
        int vipStatus = UserCache.getInstance().isVip() ? 0 : 1;  //0代表是 vip
        // A new dialog is built on each call with the VIP status and the current filter fee.
        genderPayDialog = new HistoryPayDialog(this, R.style.dialog, vipStatus, configCache.filter_fee, new HistoryPayDialog.HistoryPayDialogListener() {
            @Override
            public void onButtonClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_charge_ok:
                        // Confirm marks the filter as paid and saves the current filter. This
                        // listener makes no request and no balance change.
                        isGenderPay = true;
                        PrefUtil.put("isGenderPay", isGenderPay);
                        PrefUtil.put("genderfilter", filter);
                        genderPayDialog.dismiss();
                        break;
                    case R.id.tv_charge_cancle:
                        genderPayDialog.dismiss();
                        break;
                }
            }
        });
        genderPayDialog.show();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the balance page with no extras, so that page uses its own default tab.
            case R.id.iv_supersale:
                PageRegistry.getActivity("BALANCEACTIVITY").start(this, null);
                StatisticsUploader.getInstance().recordMessage(FateMainActivity.this, 58, "blance-58");
                new BranchEvent("balance_supersale").addCustomDataProperty("supersale", "匹配页面充值").logEvent(this);
                break;
            case R.id.iv_plus:
                Intent intent = new Intent();
                // Index 5 selects a different tab of the balance page than the one goCharge opens.
                intent.putExtra("BALANCE_DEFAULT_INDEX", 5);
                PageRegistry.getActivity("BALANCEACTIVITY").start(this, intent);
                new BranchEvent("balance_plus").addCustomDataProperty("plus", "匹配页面订阅").logEvent(this);
                break;
            case R.id.iv_first_charge:
                // Fetches the first-charge offer from the server before any dialog is shown.
                getFirstRechargeBackPack();
                new BranchEvent("balance_firstcharge").addCustomDataProperty("firstcharge", "匹配页面首充").logEvent(this);
                break;
        }
    }

    private void showRechargeDialog() {
        // A new dialog and listener are built on each call. The field keeps the latest one so its
        // listener can dismiss it.
        reChargeTipDialog = new RechargeDialog(this, R.style.dialog, new RechargeDialog.RechargeDialogListener() {
            @Override
            public void onButtonClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_cancel:
                        reChargeTipDialog.dismiss();
                        StatisticsUploader.getInstance().recordMessage(FateMainActivity.this, 512, "cancel-512");
                        new BranchEvent("balance_cancel").addCustomDataProperty("cancel", "匹配页面支付取消").logEvent(FateMainActivity.this);
                        break;
                    case R.id.tv_ok:
                        goBalanceActivity();
                        StatisticsUploader.getInstance().recordMessage(FateMainActivity.this, 511, "fate_charge-511");
                        new BranchEvent("balance_charge").addCustomDataProperty("charge", "匹配页面支付确认").logEvent(FateMainActivity.this);
                        break;

                }
            }
        });
        reChargeTipDialog.show();
    }

    /**
     * Set from the first-charge config and sent with the purchase verification in
     * onGooglePayResult.
     */
    private int payType;

    private void getFirstRechargeBackPack() {
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/firstRecharge/config", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String message) {
                try {
                    FirstChargeData firstChargeData = new Gson().fromJson(message, FirstChargeData.class);
                    if (firstChargeData.getApi_code().equals("200")) {
                        // The dialog is posted to the UI thread because the HTTP callback is not
                        // assumed to run there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFirstChargeDialog(firstChargeData);
                            }
                        });

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                showNetException();
            }
        });
    }

    FirstChargeDialog firstChargeDialog;
    private List<FirstRechargeInfo> firstRechargeInfos;

    private void showFirstChargeDialog(FirstChargeData firstChargeData) {
        // payType and the info list are stored before the checks, so a later purchase uses the
        // latest config.
        payType = firstChargeData.payType;
        firstRechargeInfos = firstChargeData.data;
        // A null or empty offer list shows nothing.
        if (firstRechargeInfos != null && firstRechargeInfos.size() > 0) {
            // If a first-charge dialog is already showing, it is kept and a new one is not stacked
            // on top.
            if (firstChargeDialog != null && firstChargeDialog.isShowing())
                return;
            firstChargeDialog = new FirstChargeDialog(this, R.style.dialog, firstRechargeInfos, new FirstChargeDialog.FirstChargeDialogListener() {
                @Override
                public void onButtonClick(View view) {
                    // The listener buys the fixed sku_id, whichever view was clicked, then closes
                    // the dialog.
                    googlePay(sku_id);
                    firstChargeDialog.dismiss();
                }
            });
            Window window = firstChargeDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);//控制Dialog的显示位置
            window.setWindowAnimations(R.style.main_menu_animStyle);// 添加动画
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            firstChargeDialog.show();
        }
    }

    private String sku_id = "pay_46.5";

    private GooglePayHelper googlePayHelper;

    private void googlePay(String sid) {
        if (googlePayHelper == null) {
            // The helper is built once with 2, and onGooglePayResult verifies only results whose
            // type is 2.
            googlePayHelper = new GooglePayHelper(this, 2);
        }
        googlePayHelper.pay(sid);
    }

    /**
     * Runs on a background thread because it makes a network call. It sends the purchase token,
     * the paytype from the first-charge config and the current time in ms to the server for
     * verification.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGooglePayResult(GooglePayResultData data) {
        RequestParam params = new HttpHelper.HttpParams();
        params.add("skuId", data.skuId);
        params.add("packageName", data.packageName);
        params.add("purchaseToken", data.purchaseToken);
        params.add("paytype", payType + "");
        params.add("time_android", String.valueOf(DateUtil.getCurrentMS()));
        switch (data.type) {
            case 2:
                HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "apis/googlepay/index.php?", params, new HttpCallback() {
                    @Override
                    public void onSuccess(CallMessage callMessage, String message) {
                        try {
                            ResponseResult behaviorResult = new Gson().fromJson(message, ResponseResult.class);
                            // Only a "200" verification consumes the purchase. The consume step
                            // also needs googlePayHelper to exist in this instance.
                            if (behaviorResult.getApi_code().equals("200")) {
                                //订单成功
                                if (googlePayHelper != null) {
                                    googlePayHelper.consumePurchase();
                                    //消耗
                                    new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE).setCurrency(CurrencyType.HKD).setTransactionID(data.orderId).setRevenue(Double.valueOf(46.5)).logEvent(getApplication());
                                    showToastShort(getResources().getString(R.string.google_pay_success));
                                    // onFristChargeResult hides the first-charge icon and
                                    // refreshes the user info, which updates the balance.
                                    EventBus.getDefault().post(new FirstChargeEvent());
                                }
                            }
                        } catch (Exception e) {
                            // A response that fails to parse is reported through HttpHelper and
                            // not shown to the user.
                            HttpHelper.getInstance(getApplication()).reportJsonError(callMessage, message);
                        }
                    }

                    @Override
                    public void onFailure(CallMessage callMessage, Throwable throwable) {
                        showNetException();
                    }
                });
                break;
            // Other result types are ignored here, so this screen verifies only purchases started
            // with type 2.
            default:
                break;
        }
    }
}
