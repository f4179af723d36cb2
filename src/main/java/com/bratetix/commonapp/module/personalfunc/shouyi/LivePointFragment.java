/*
 * Shows a point balance card as one page of the pager built by MyShouYiActivity, with the card's
 * converted amounts, withdrawable and non-withdrawable counts, withdrawal limits and an embedded
 * received-records list. afterOnCreate reads the cached user and price data and starts a user
 * query and a withdraw-info query. The WithDrawInfo2Response and NotifyUserData handlers store
 * their fields and call showPoint, which recomputes every amount and redraws it. BitmapData events
 * set the card background. All of these handlers rely on the EventBus registration made in
 * onCreate and removed in onDestroy. Clicks open the record, exchange and withdraw pages, and the
 * withdraw page receives the limits last computed by showPoint.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.balance.record.ReceiveListFragment;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfo2Response;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfoResponse;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The lint check is suppressed because a constructor takes a BitmapData argument.
 */
@SuppressLint("ValidFragment")
public class LivePointFragment extends BaseFragment {

    /**
     * Holds the shared background images, set by the constructor and replaced by each non-null
     * BitmapData event; only bitmap1 is read here.
     */
    private BitmapData mBitmapData;
    private ImageView iv_bg;
    private TextView tv_point;
    private TextView tv_totalpoint;
    private TextView tv_hb;
    private TextView tv_lqhb;
    private TextView tv_rmb;
    private TextView tv_kdhhb;
    private TextView tv_dhhb;
    private TextView tv_tx_tip;
    private ImageView iv_pointrecord;

    private FrameLayout fl_record;

    private WithdrawHelper shouYiInfoHelper;
    private UserCache mUserInfo;//用户信息

    private String mPointCan;//可提取的点数
    private String mPointCant;//不可提取的点数

    private LinearLayout dhhbinfLL;
    private View v_dhhb;
    private TextView tv_can_point;
    private TextView tv_cant_point;
    /**
     * Rate from the latest WithDrawInfo2Response. showPoint divides by it when it is above 1 and
     * multiplies by it otherwise, so while it is still 0 every derived amount is 0.
     */
    private float JF_TIXIAN;
    /**
     * Multiplier read from PriceCache in afterOnCreate and applied to the usable point count shown
     * in tv_hb.
     */
    private float JF_XNB;
    /**
     * Point bounds from WithDrawInfo2Response, turned into the whole-number limits mRMBMax and
     * mRMBMin by showPoint.
     */
    private float XNB_TI_MAX;
    private float XNB_TI_MIN;
    private String tax_rate;
    /**
     * Sum of the response's count and remain; stays 1 before the first response or when either
     * value fails to parse.
     */
    private int txMaxCount = 1;
    private long withdraw = 0;// 提现的数（按兑换比例算出的）
    /**
     * Limits recomputed on each showPoint and sent to the withdraw page; both are 0 until the
     * first WithDrawInfo2Response.
     */
    private long mRMBMax = 0;
    private long mRMBMin = 0;
    private LinearLayout parentLL;

    private TextView tv_pointname;

    /**
     * Builds the helper once and reuses it afterwards. The fragment must be attached, and its host
     * must be a BaseActivity, because both the application and the cast come from getActivity().
     */
    private void refreshInfo() {
        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new WithdrawHelper(getActivity().getApplication());
        }
        shouYiInfoHelper.queryWithdrawTime2((BaseActivity) getActivity());
    }

    /**
     * Redraws every amount from the last stored response fields and mUserInfo. Any exception is
     * swallowed, such as a null mUserInfo or a point string that Float.parseFloat rejects. The
     * views set before the failure keep their new text, while later views and withdraw keep their
     * old values.
     */
    private void showPoint() {
        try {
            if (tv_can_point != null) {
                // An empty or null count shows as 0 rather than blank.
                if (StringUtil.isEmptyOrNull(mPointCan)) {
                    tv_can_point.setText("0");
                } else {
                    tv_can_point.setText(mPointCan);
                }
            }
            if (tv_cant_point != null) {
                if (StringUtil.isEmptyOrNull(mPointCant)) {
                    tv_cant_point.setText("0");
                } else {
                    tv_cant_point.setText(mPointCant);
                }
            }
            // Example with JF_TIXIAN 10, XNB_TI_MAX 1000 and XNB_TI_MIN 105: max = floor(100) =
            // 100 and min = ceil(10.5) = 11. With JF_TIXIAN 0.1 the multiply branch also gives
            // 100. Flooring the maximum and ceiling the minimum keep both limits within the point
            // bounds.
            if (JF_TIXIAN > 1) {
                mRMBMax = (long) Math.floor(XNB_TI_MAX / JF_TIXIAN);
                mRMBMin = (long) Math.ceil(XNB_TI_MIN / JF_TIXIAN);
            } else {
                mRMBMax = (long) Math.floor(XNB_TI_MAX * JF_TIXIAN);
                mRMBMin = (long) Math.ceil(XNB_TI_MIN * JF_TIXIAN);
            }

            // Passes tax rate, count, minimum and maximum as the first to fourth format arguments.
            String txttip3 = String.format(getResources().getString(R.string.tixian_extra_tip_3), tax_rate, String.valueOf(txMaxCount), String.valueOf(mRMBMin), String.valueOf(mRMBMax));
            if (tv_tx_tip != null) {
                tv_tx_tip.setText(txttip3);
            }
            // The point string is shown as-is and parsed further down; a non-numeric value stops
            // the method there, after tv_point is already set.
            String useable = mUserInfo.point;
            tv_point.setText(useable);
            if (tv_totalpoint != null) {
                String totalPointStr = mUserInfo.totalpoint;
                tv_totalpoint.setText(totalPointStr);
            }

            float pointF = Float.parseFloat(useable);
            long pointRmb  = 0;
            // Uses the same rate rule as the limits; for example, 1234 points at JF_TIXIAN 10 give
            // floor(123.4) = 123.
            if (JF_TIXIAN > 1) {
                pointRmb = (long) Math.floor(pointF / JF_TIXIAN);
            } else {
                pointRmb = (long) Math.floor(pointF * JF_TIXIAN);
            }
            if (tv_rmb != null) {
                tv_rmb.setText(String.valueOf(pointRmb));
            }
            if (tv_hb != null) {
                // For example, JF_XNB 0.5 and 1234 points give 617, passed to
                // StringUtil.formatDecimal with the pattern "0".
                tv_hb.setText(StringUtil.formatDecimal(JF_XNB * pointF,"0"));
            }
            // Clamps to the limits: above XNB_TI_MAX it uses mRMBMax, below XNB_TI_MIN it gives 0,
            // and otherwise it uses the converted balance. With bounds 105 to 1000 at rate 10,
            // 1234 points give 100, 50 points give 0 and 500 points give 50.
            if (pointF > XNB_TI_MAX) {
                withdraw = mRMBMax;
            } else if (pointF < XNB_TI_MIN) {
                withdraw = 0;
            } else {
                withdraw = pointRmb;
            }
        } catch (Exception e) {
        }
    }

    /**
     * No-argument form the framework can use to recreate the fragment; a fragment made this way
     * shows no background until a BitmapData event arrives.
     */
    public LivePointFragment() {
    }

    /**
     * Takes the shared BitmapData so onInitViews can show the background without waiting for an
     * event.
     */
    public LivePointFragment(BitmapData bitmapData) {
        mBitmapData = bitmapData;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_livepoint);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        parentLL = (LinearLayout) findViewById(R.id.parentLL);
        iv_pointrecord = (ImageView) findViewById(R.id.iv_pointrecord);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_hb = (TextView) findViewById(R.id.tv_hb);
        tv_rmb = (TextView) findViewById(R.id.tv_rmb);
        tv_kdhhb = (TextView) findViewById(R.id.tv_kdhhb);
        tv_dhhb = (TextView) findViewById(R.id.tv_dhhb);
        tv_pointname = (TextView) findViewById(R.id.tv_pointname);
        tv_lqhb = (TextView) findViewById(R.id.tv_lqhb);
        tv_tx_tip = (TextView) findViewById(R.id.tv_tx_tip);
        dhhbinfLL = (LinearLayout) findViewById(R.id.dhhbinfLL);
        v_dhhb = findViewById(R.id.v_dhhb);
        tv_can_point = (TextView) findViewById(R.id.tv_can_point);
        tv_cant_point = (TextView) findViewById(R.id.tv_cant_point);

        fl_record = (FrameLayout) findViewById(R.id.fl_record);
        tv_totalpoint = (TextView) findViewById(R.id.tv_totalpoint);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (tv_lqhb != null) {
            tv_lqhb.setOnClickListener(this);
        }
        if(tv_dhhb!=null){
            tv_dhhb.setOnClickListener(this);
        }
        if (iv_pointrecord != null) {
            iv_pointrecord.setOnClickListener(this);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (parentLL != null) {
            float rate = 0.658f;
            // Card height is 90% of the screen height minus 45dp, and the width keeps a 0.658
            // ratio. For example, a 1920px screen where 45dp is 135px gives h = 1606 and w = 1056.
            int h = (int) ((DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dip2px(45, getActivity())) * 0.9f);
            int w = (int) (h * rate);
            // Changes the existing layout params in place; iv_bg gets the same size so the image
            // fills the card exactly.
            parentLL.getLayoutParams().height = h;
            parentLL.getLayoutParams().width = w;
            if(iv_bg!=null) {
                iv_bg.getLayoutParams().height = h;
                iv_bg.getLayoutParams().width = w;
            }
        }
        if(dhhbinfLL!=null){
            dhhbinfLL.setVisibility(View.VISIBLE);
        }
        if(v_dhhb!=null){
            v_dhhb.setVisibility(View.VISIBLE);
        }
        if(tv_dhhb!=null){
            tv_dhhb.setVisibility(View.VISIBLE);
        }
        if(tv_tx_tip!=null){
            tv_tx_tip.setVisibility(View.VISIBLE);
        }
        // Inserts balance_name and point_name from TxtCache into the format resources for the
        // three labels.
        TxtCache txtCache = TxtCache.getCache(getActivity().getApplication());
        if (tv_dhhb != null) {
            String format = String.format(getResources().getString(R.string.shouyi_duihuan_format), txtCache.balance_name);
            tv_dhhb.setText(format);
        }
        if (tv_kdhhb != null) {
            String format = String.format(getResources().getString(R.string.shouyi_kduihuan_format), txtCache.balance_name);
            tv_kdhhb.setText(format);
        }
        if (tv_pointname != null) {
            String format = String.format(getResources().getString(R.string.livepoint_litle_format), txtCache.point_name);
            tv_pointname.setText(format);
        }
        //显示背景图
        onBitmapData(mBitmapData);

    }

    /**
     * Runs on the main thread for each posted BitmapData and once directly from onInitViews. It
     * skips null data and a missing or recycled bitmap1, since drawing a recycled Bitmap throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData bitmapData) {
        if (bitmapData != null) {
            mBitmapData = bitmapData;
            Bitmap bitmap = mBitmapData.bitmap1;
            if (bitmap != null && !bitmap.isRecycled()) {
                if (iv_bg != null) {
                    iv_bg.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        JF_XNB = PriceCache.getCache(getActivity().getApplication()).duihuan_bili;
        UserOperator.postUserQuery();
        refreshInfo();
        if (fl_record != null) {
            FragmentSwitcher fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_record);
            ReceiveListFragment fragment = new ReceiveListFragment();
            fragmentSwitcher.showChildFragment(fragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; without this registration none of the @Subscribe
        // handlers run.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(WithDrawInfoResponse withDrawInfoResponse) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(WithDrawInfo2Response withDrawInfo2Response) {
        // Stores every response field before showPoint, which reads them.
        mPointCan = withDrawInfo2Response.can_draw;
        mPointCant = withDrawInfo2Response.can_not_draw;
        JF_TIXIAN = withDrawInfo2Response.JF_TIXIAN;
        tax_rate = withDrawInfo2Response.tax_rate;
        XNB_TI_MAX = withDrawInfo2Response.XNB_TI_MAX;
        XNB_TI_MIN = withDrawInfo2Response.XNB_TI_MIN;
        try {
            // For example, count "2" and remain "3" give 5; a null or non-numeric value falls back
            // to 1.
            txMaxCount = Integer.valueOf(withDrawInfo2Response.count) + Integer.valueOf(withDrawInfo2Response.remain);
        } catch (Exception e) {
            txMaxCount = 1;
        }
        showPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserInfo(NotifyUserData notifyUserData) {
        //更新数据
        mUserInfo = notifyUserData.userCache;
        // Uses the event's user cache, so showPoint reads the fresh point and totalpoint values.
        showPoint();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only views that exist in the layout reach here, because onSetListener attaches this
        // listener to non-null views only.
        switch (v.getId()) {
            case R.id.iv_pointrecord:
                //点开具体记录
                Intent recordIntent = new Intent();
                recordIntent.putExtra("RECORDRECEIVEINDEX", 2);
                PageRegistry.getActivity("BALANCERECORDACTIVITY").start(getActivity(), recordIntent);
                break;
            case R.id.tv_lqhb:
                //提现
                withdraw();
                break;
            case R.id.tv_dhhb:
                PageRegistry.getActivity("EXCHANGEACTIVITY").start(getActivity(), null);//兑换点数
                break;
            default:
                break;
        }
    }

    /**
     * 提现
     */
    private void withdraw() {
        // Sends the rate and limits from the last showPoint; before any WithDrawInfo2Response all
        // three are 0.
        Intent intent = new Intent();
        intent.putExtra("TIXIANRATE", JF_TIXIAN);
        intent.putExtra("MAXRMB", mRMBMax);
        intent.putExtra("MINRMB", mRMBMin);
        PageRegistry.getActivity("USERTIXIANACTIVITY").start(getActivity(), intent);
    }
}
