/*
 * Shows a rating screen for one other user, passed in as a serialized User together with a price
 * string. The user picks one to five stars, optionally types a comment and submits both to the
 * one-to-one scoring endpoint. From the same screen they can also report the user, open their
 * profile, or start another paid video call after a balance check. Talk time and cost are
 * requested through RoomRequestManager and filled in when a matching OtoTalkInfoStatus event
 * arrives on EventBus. afterOnCreate and onInitViews dereference mUserInfo, so they rely on
 * onGetIntent having set it first.
 */
package com.bratetix.commonapp.module.oto.judge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.user.AvatarView;

import app.dialog.ConfirmDialog;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtoJudgeActivity extends BaseRouterActivity {


    private ImageView iv_cover;
    private TextView tv_jubao;
    private ImageView iv_close;
    private ImageView iv_back;
    private TextView tv_submit;
    private AvatarView avatarView;
    private TextView tv_name;
    private ImageView iv_star1;
    private ImageView iv_star2;
    private ImageView iv_star3;
    private ImageView iv_star4;
    private ImageView iv_star5;
    private TextView tv_talk_time;
    private TextView tv_cost;
    private TextView tv_oto_again;
    private EditText et_comment;

    private User mUserInfo;

    /**
     * Score sent as the "score" parameter, kept as a string. The start1 to start5 methods
     * overwrite it, and afterOnCreate calls start5, so the screen opens at "5" rather than this
     * initial "1".
     */
    private String star = "1";
    /**
     * Decoded lazily and each shared by all five star views; onDestroy recycles both and nulls
     * them.
     */
    private Bitmap mStarOnBM, mStarNoBM;
    /**
     * Raw price from the intent. It is parsed as a number for the balance check and forwarded with
     * the balance unit name appended.
     */
    private String mPrice;
    private RoomRequestManager roomHelper;
    private UserOperator userHelper;
    private ConfirmDialog commonDialog;

    /**
     * Decodes the empty-star image again whenever the cached bitmap is null or already recycled,
     * so callers always get a usable bitmap. The same instance is set on several ImageViews at
     * once.
     */
    private Bitmap getNoBitmap() {
        if (mStarNoBM == null || mStarNoBM.isRecycled()) {
            mStarNoBM = BitmapUtil.resToBitmap(getResources(), R.drawable.star_no);
        }
        return mStarNoBM;
    }

    private Bitmap getOnBitmap() {
        if (mStarOnBM == null || mStarOnBM.isRecycled()) {
            mStarOnBM = BitmapUtil.resToBitmap(getResources(), R.drawable.star_on);
        }
        return mStarOnBM;
    }

    /**
     * The UserOperator is created on first use with the application context and then reused for
     * later reports of the same user id.
     */
    private void jubao() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.reportUser(this, mUserInfo.id);
    }

    /**
     * The manager is tagged with this activity's hashCode. onOtoTalkInfo ignores any
     * OtoTalkInfoStatus whose hashCode differs, so only events carrying this tag update the labels
     * here.
     */
    private void queryTalkInfo() {
        if (roomHelper == null) {
            roomHelper = new RoomRequestManager(this);
        }
        roomHelper.setRoomHash(hashCode());
        roomHelper.fetchOneToOneTimeCost(mUserInfo.haoma);
    }

    /**
     * 钻石不足弹出的对话框
     */
    private void showRechargeDialog() {
        // The dialog is built once and reused. In its listener, the cancel area only dismisses, OK
        // opens the balance page and then dismisses, and any other id leaves the dialog open.
        if (commonDialog == null) {
            commonDialog = new ConfirmDialog(this, R.style.dialog, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onButtonClick(View view) {
                    int i = view.getId();
                    if (i != R.id.ll_cancel) {
                        if (i == R.id.tv_ok) {
                            PageRegistry.getActivity("BALANCEACTIVITY").start(OtoJudgeActivity.this, null);
                            commonDialog.dismiss();
                            return;
                        }
                        return;
                    }

                    commonDialog.dismiss();
                }
            }, getResources().getString(R.string.commen_tip1), getResources().getString(R.string.commen_tip2),
                    getResources().getString(R.string.commen_cancle1), "",
                    getResources().getString(R.string.commen_ok1));
        }
        // Checking isShowing keeps repeated triggers from showing the same dialog twice.
        if (!commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    /**
     * Each startN method lights stars 1 to N, dims the rest, and stores N in star; they differ
     * only in that count. For example, start3 lights stars 1 to 3, dims 4 and 5 and sets star to
     * "3".
     */
    private void start1() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getNoBitmap());
        iv_star3.setImageBitmap(getNoBitmap());
        iv_star4.setImageBitmap(getNoBitmap());
        iv_star5.setImageBitmap(getNoBitmap());
        star = "1";
    }

    private void start2() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getOnBitmap());
        iv_star3.setImageBitmap(getNoBitmap());
        iv_star4.setImageBitmap(getNoBitmap());
        iv_star5.setImageBitmap(getNoBitmap());
        star = "2";
    }

    private void start3() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getOnBitmap());
        iv_star3.setImageBitmap(getOnBitmap());
        iv_star4.setImageBitmap(getNoBitmap());
        iv_star5.setImageBitmap(getNoBitmap());
        star = "3";
    }

    private void start4() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getOnBitmap());
        iv_star3.setImageBitmap(getOnBitmap());
        iv_star4.setImageBitmap(getOnBitmap());
        iv_star5.setImageBitmap(getNoBitmap());
        star = "4";
    }

    private void start5() {
        iv_star1.setImageBitmap(getOnBitmap());
        iv_star2.setImageBitmap(getOnBitmap());
        iv_star3.setImageBitmap(getOnBitmap());
        iv_star4.setImageBitmap(getOnBitmap());
        iv_star5.setImageBitmap(getOnBitmap());
        star = "5";
    }

    /**
     * The call only starts when both the cached balance and the filtered price parse as longs and
     * the balance is at least the price. For example, balance "20" with price 30 shows the
     * recharge dialog, while an equal balance passes. A parse failure, including a null balance
     * string, also shows the recharge dialog.
     */
    private void startVideoCall() {
        if (mUserInfo == null) {
            return;
        }
        try {
            long balance = Long.parseLong(UserCache.getInstance().getCache().balance);
            long mNeedMoney = Long.parseLong(StringUtil.stringFilterNumber(mPrice));
            if (balance < mNeedMoney) {
                showRechargeDialog();
                return;
            }
        } catch (NumberFormatException e) {
            showRechargeDialog();
            return;
        }
        // The call screen gets the price with the balance unit name appended, the full User, MODE2
        // set to 5 and the user's haoma as room number. The alpha transition replaces the default
        // animation.
        Intent intent = new Intent();
        intent.putExtra("PRICE", mPrice + TxtCache.getCache(getApplication()).balance_name);
        intent.putExtra("USERINFO", mUserInfo);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", mUserInfo.haoma);
        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * touserid and score are always sent, but comment is added only when the text is non-empty. On
     * success a toast is shown and the screen closes. On failure the progress indicator is removed
     * and the screen stays open with the chosen stars and text, so the user can submit again.
     */
    private void submit() {
        RequestParam param = new HttpHelper.HttpParams();
        param.add("touserid", mUserInfo.id);
        param.add("score", star);
        if (et_comment != null) {
            String judgeStr = et_comment.getText().toString();
            if (!StringUtil.isEmptyOrNull(judgeStr)) {
                param.add("comment", judgeStr);
            }
        }
        showProgress();
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/onetoone_score?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage msg, String result) {
                dismissProgress();
                showToastShort(getResources().getString(R.string.OTO_tip_5));
                finish();
            }

            @Override
            public void onFailure(CallMessage msg, Throwable throwable) {
                dismissProgress();
                showNetException();
            }
        });
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The cover, name and talk-info views are null-checked because the layout may leave them
        // out.
        if (iv_cover != null) {
            ImageLoader.loadImage(this, iv_cover, ApiUrls.imageUrl(mUserInfo.live_banner));
        }

        // Only an avatar that starts with "http" is used as is. An empty avatar and any other
        // value both fall back to the URL built from the user id and avatar update time.
        if (StringUtil.isEmptyOrNull(mUserInfo.avatar)) {
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.id, mUserInfo.update_avatar_time));
        } else if (mUserInfo.avatar.startsWith("http")) {
            avatarView.setAvatarUrl(mUserInfo.avatar);
        } else {
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.id, mUserInfo.update_avatar_time));
        }
        // Both level badges on this avatar are set to "0".
        avatarView.setGuiZuLevel("0");
        avatarView.setLevels("0","0");
        if (tv_name != null) {
            tv_name.setText(mUserInfo.nickname);
        }

        start5();

        // The talk info is requested only if at least one of the two labels it fills exists.
        if (tv_talk_time != null || tv_cost != null) {
            queryTalkInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The avatar falls through to the profile launch below. The other ids are matched in turn,
        // and an unmatched id returns without doing anything.
        if (i != R.id.avatarView) {
            if (i == R.id.iv_back || i == R.id.iv_close) {
                finish();
                return;
            }
            if (i == R.id.tv_jubao) {
                jubao();
                return;
            }
            if (i == R.id.tv_oto_again) {
                startVideoCall();
                return;
            }
            if (i == R.id.tv_submit) {
                submit();
                return;
            }
            switch (i) {
                case R.id.iv_star1:
                    start1();
                    return;
                case R.id.iv_star2:
                    start2();
                    return;
                case R.id.iv_star3:
                    start3();
                    return;
                case R.id.iv_star4:
                    start4();
                    return;
                case R.id.iv_star5:
                    start5();
                    return;
                default:
                    return;
            }
        }
        Intent intent = new Intent();//点击头像进入用户信息
        intent.putExtra("USERID", mUserInfo.getUserId());
        intent.putExtra("THISCOVER",mUserInfo.live_banner);
        PageRegistry.getActivity("USERINFOACTIVITY").start(this, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, and onDestroy unregisters before anything
        // else. Each registration must be matched, because EventBus keeps a reference to the
        // subscriber until it is unregistered.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Each bitmap is recycled only if it is not already recycled, and then nulled, so a later
        // getter call decodes a fresh copy.
        if (mStarOnBM != null) {
            if (!mStarOnBM.isRecycled()) {
                mStarOnBM.recycle();
            }
            mStarOnBM = null;
        }
        if (mStarNoBM != null) {
            if (!mStarNoBM.isRecycled()) {
                mStarNoBM.recycle();
            }
            mStarNoBM = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

        // Views missing from the layout come back null. Later code checks most of them, but
        // tv_submit and the five stars are used without checks, so the layout must contain them.
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_jubao = (TextView) findViewById(R.id.tv_jubao);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_star1 = (ImageView) findViewById(R.id.iv_star1);
        iv_star2 = (ImageView) findViewById(R.id.iv_star2);
        iv_star3 = (ImageView) findViewById(R.id.iv_star3);
        iv_star4 = (ImageView) findViewById(R.id.iv_star4);
        iv_star5 = (ImageView) findViewById(R.id.iv_star5);

        tv_talk_time = (TextView) findViewById(R.id.tv_talk_time);
        tv_cost = (TextView) findViewById(R.id.tv_cost);
        tv_oto_again = (TextView) findViewById(R.id.tv_oto_again);

        et_comment = (EditText) findViewById(R.id.et_comment);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // mUserInfo is null when the extra is absent; startVideoCall returns early in that case.
        mUserInfo = (User) intent.getSerializableExtra("USERINFO");
        mPrice = intent.getStringExtra("PRICE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if(et_comment != null){
            // The hint text is formatted with the rated user's nickname.
            et_comment.setHint(String.format(getResources().getString(R.string.oto_judge_edit_hint), mUserInfo.nickname));
        }
    }

    /**
     * Delivered on the main thread. Each label shows "-/-" unless the event carries data.
     * total_money is used only when non-empty. time is parsed as a long and formatted as HH:mm:ss,
     * and any failure, including a null time, is swallowed and keeps "-/-".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoTalkInfo(OtoTalkInfoStatus status) {
        if (status.hashCode == hashCode()) {
            String startStr = "-/-";
            String costedStr = "-/-";
            if (status.info != null) {
                if (!StringUtil.isEmptyOrNull(status.info.total_money)) {
                    costedStr = status.info.total_money;
                }
                try {
                    startStr = DateUtil.formatCountDownTimeS(Long.valueOf(status.info.time), "HH:mm:ss");
                } catch (Exception e) {
                }
            }
            if (tv_talk_time != null) {
                tv_talk_time.setText(String.format(getResources().getString(R.string.oto_judge_talk_time),startStr));
            }
            if (tv_cost != null) {
                tv_cost.setText(String.format(getResources().getString(R.string.oto_judge_spend_coins), costedStr));
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_otojudge);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // These five views are optional, so their listeners are attached only when the view was
        // found.
        if (tv_jubao != null) {
            tv_jubao.setOnClickListener(this);
        }
        if (iv_close != null) {
            iv_close.setOnClickListener(this);
        }
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }

        tv_submit.setOnClickListener(this);
        iv_star1.setOnClickListener(this);
        iv_star2.setOnClickListener(this);
        iv_star3.setOnClickListener(this);
        iv_star4.setOnClickListener(this);
        iv_star5.setOnClickListener(this);
        if (tv_oto_again != null) {
            tv_oto_again.setOnClickListener(this);
        }
    }
}
