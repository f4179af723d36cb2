/*
 * Shows the user's balances and runs the recharge flow in one of two layouts. If the layout has
 * cb_charge, afterOnCreate builds a banner pager of up to three fragments, and the title views act
 * as tabs kept in step by changeTitleStatus. Otherwise a list of BalanceItem entries fills from
 * BalanceListData delivered to onBalanceResult over EventBus. Picking an item and a pay type then
 * opens the pay-choose page with a ChargePayInfo. The activity registers on EventBus in onCreate
 * and unregisters in onDestroy, and each resume triggers a user query whose result refreshes the
 * balance texts.
 */
package com.bratetix.commonapp.module.personalfunc.balance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener;
import com.bratetix.commonapp.module.personalfunc.balance.view.ChargeCloseView;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonapp.widget.dialog.paytype.PayTypeChooseDialog;
import com.bratetix.commonapp.widget.view.balance.PaySelectView;
import com.bratetix.commonapp.widget.view.balance.PayTypeView;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.fragment.NewBalanceNFragment;
import com.melsaria.rphy.pickme.fragment.NewVipFragment;
import com.melsaria.rphy.pickme.fragment.PlusFragment;

import app.stats.StatisticsUploader;

import io.branch.referral.util.BranchEvent;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的余额页面
 */
public class MyBalanceActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    /**
     * Overlay panel that iv_showbalance makes visible and that hides itself again when tapped.
     */
    private View balanceViewCL;
    /**
     * All view fields are filled by id in onFindView, and any whose id the current layout lacks
     * stays null, which is why almost every use is null-checked.
     */
    private ImageView iv_back, iv_bill, iv_showbalance, iv_clause_status;
    private TextView tv_bill, tv_title, tv_balancename, tv_title_vipx, tv_listtitle, tv_clause, tv_title_balance, tv_title_gameb, tv_title_kb, tv_title_diamond,tv_title_plus;
    private PayTypeView payTypeView;
    private TextView tv_balance, tv_hongbaobi, tv_kefu;

    /**
     * The three index fields give each tab's slot in the pager, or -1 when the tab has no page;
     * afterOnCreate recomputes them in pager mode, so these starting values only stand in list
     * mode.
     */
    private int index_balance = 0;//在viewpager的 所以位置
    private int index_vipx = 1;//在viewpager的 所以位置
    private int index_puls = 2;//在viewpager的 所以位置

    private MyRecyclerView rv_list;
    private TextView tv_confirm;

    /**
     * Value of the TITLE extra; onInitViews replaces it with the formatted title whenever that
     * format string is non-empty.
     */
    private String mTitle;

    /**
     * Built once by newItemClick and reused on later calls.
     */
    private BalanceItemClickListener balanceItemClick;
    private PaySelectView paySelectView;
    private UserCache mUserInfo;

    /**
     * Filled only in list mode, by onBalanceResult; genPayInfo reads its three android pay-type
     * fields, so it must hold a result before genPayInfo is called.
     */
    private BalanceListData mBalanceInfo;

    private BalanceAdapter mAdapter;
    /**
     * Same list instance the BalanceAdapter renders, so clearing and refilling it in
     * onBalanceResult changes what mAdapter shows; newItemClick keeps at most one entry selected.
     */
    private ArrayList<BalanceItem> mBalances;
    /**
     * Single-entry list behind emptyDataAdapter: a plain EmptyData while loading, swapped for
     * EmptyData(1) when a result has no items.
     */
    private ArrayList<EmptyData> mEmptyData;
    private EmptyDataAdapter emptyDataAdapter;
    private PayTypeChooseDialog payTypeChooseDialog;
    private BalanceLoader balanceListHelper;
    private ChargeCloseView chargeCLoseView;
    private boolean isFromGame;
    private ConvenientBanner cb_charge;

    /**
     * Read from BALANCE_DEFAULT_INDEX: 4 opens the VIP tab and 5 the plus tab when that tab has a
     * slot; any other value opens slot 0.
     */
    private int defaultIndexMode;//默认显示点位



    /**
     * Styles the title whose slot equals p as active (on-size, bold, selected) and the other two
     * as inactive; a p that matches no slot changes nothing. Because missing tabs hold -1, they
     * never match a real page position. Only the balance, VIP and plus titles are restyled here.
     */
    private void changeTitleStatus(int p) {
        if (p == index_balance) {
            if (tv_title_balance != null) {
                tv_title_balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_on));
                tv_title_balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_title_balance.setSelected(true);
            }
            if (tv_title_vipx != null) {
                tv_title_vipx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                tv_title_vipx.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_title_vipx.setSelected(false);
            }
            if(tv_title_plus != null){
                tv_title_plus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                tv_title_plus.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_title_plus.setSelected(false);
            }
        } else if (p == index_vipx) {
            if (tv_title_balance != null) {
                tv_title_balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                tv_title_balance.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_title_balance.setSelected(false);
            }
            if (tv_title_vipx != null) {
                tv_title_vipx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_on));
                tv_title_vipx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_title_vipx.setSelected(true);
            }
            if(tv_title_plus != null){
                tv_title_plus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                tv_title_plus.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_title_plus.setSelected(false);
            }
        } else if(p == index_puls){
            if (tv_title_balance != null) {
                tv_title_balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                tv_title_balance.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_title_balance.setSelected(false);
            }
            if (tv_title_vipx != null) {
                tv_title_vipx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                tv_title_vipx.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_title_vipx.setSelected(false);
            }
            if(tv_title_plus != null){
                tv_title_plus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_on));
                tv_title_plus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_title_plus.setSelected(true);
            }
        }
    }

    /**
     * Passes when the layout has no agreement checkbox or the box is selected; otherwise shows a
     * toast and returns false, which stops checkPay.
     */
    private boolean checkClauseStatus() {
        if (iv_clause_status == null) {
            return true;
        }
        if (iv_clause_status.isSelected()) {
            return true;
        }
        showToastLong(getResources().getString(R.string.balance_clause_agree_tip));
        return false;
    }

    /**
     * Starts a payment for the first selected list item, and does nothing if none is selected.
     * Pay-type codes are ali 0, wx 1 and hw 2.
     */
    private void checkPay() {
        if (!checkClauseStatus()) {
            return;
        }
        // Takes the first item with selected set; newItemClick keeps at most one set, so this is
        // the item the user tapped.
        BalanceItem selItem = null;
        for (BalanceItem item : mBalances) {
            if (item.selected) {
                selItem = item;
                break;
            }
        }
        if (selItem != null) {
            boolean isCanPayNow = false;
            boolean allImpl = true;
            // These defaults stand when neither pay view exists: allImpl true, isCanPayNow false
            // and chooseType 1, so the pay page still opens.
            int chooseType = 1;
            // A pay view that exists but has no type chosen sets allImpl false, and then nothing
            // is opened at all.
            if (paySelectView != null) {
                if (paySelectView.isWxPay()) {
                    allImpl = true;
                    isCanPayNow = true;
                    chooseType = 1;
                } else if (paySelectView.isAliPay()) {
                    allImpl = true;
                    isCanPayNow = true;
                    chooseType = 0;
                } else if (paySelectView.isHwPay()) {
                    allImpl = true;
                    isCanPayNow = true;
                    chooseType = 2;
                } else {
                    allImpl = false;
                    isCanPayNow = true;
                }
            }
            // Checked after paySelectView, so when both views exist the choice in payTypeView
            // decides all three values.
            if (payTypeView != null) {
                if (payTypeView.isWxPay()) {
                    allImpl = true;
                    isCanPayNow = true;
                    chooseType = 1;
                } else if (payTypeView.isAliPay()) {
                    allImpl = true;
                    isCanPayNow = true;
                    chooseType = 0;
                } else if (payTypeView.isHwPay()) {
                    allImpl = true;
                    isCanPayNow = true;
                    chooseType = 2;
                } else {
                    allImpl = false;
                    isCanPayNow = true;
                }
            }
            // Hands the pay page a fixed PAYTYPE of 2, the ChargePayInfo for the chosen item, and
            // the flags worked out above.
            if (allImpl) {
                Intent intent = new Intent();
                intent.putExtra("PAYTYPE", 2);
                intent.putExtra("CHARGEPAYINFO", genPayInfo(selItem));
                intent.putExtra("ISCANPAYNOW", isCanPayNow);
                intent.putExtra("CHOOSEPAYTYPE", chooseType);
                PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(MyBalanceActivity.this, intent);
            }
        }

    }

    /**
     * Copies the ali, wx and hw type fields from mBalanceInfo, and sets price from the item's
     * balance only when an item is given; callers that only need the available pay types pass null
     * and leave price unset.
     */
    private ChargePayInfo genPayInfo(BalanceItem selItem) {
        ChargePayInfo payInfo = new ChargePayInfo();
        payInfo.alipaytype = mBalanceInfo.androidalitype;
        payInfo.wxpaytype = mBalanceInfo.androidwxtype;
        payInfo.hwpaytype = mBalanceInfo.androidhwtype;
        if (selItem != null) {
            payInfo.price = selItem.balance;
        }
        return payInfo;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mybalance);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        // Each extra falls back to a default when absent: no title, not from a game, and display
        // mode 0.
        super.onGetIntent(intent);
        mTitle = intent.getStringExtra("TITLE");
        isFromGame = intent.getBooleanExtra("PAY_FROM_GAME", false);
        defaultIndexMode = intent.getIntExtra("BALANCE_DEFAULT_INDEX",0); //设置显示点位
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_bill = (TextView) findViewById(R.id.tv_bill);
        iv_bill = (ImageView) findViewById(R.id.iv_bill);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_kefu = (TextView) findViewById(R.id.tv_kefu);

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_title = (TextView) findViewById(R.id.tv_title);
        paySelectView = (PaySelectView) findViewById(R.id.paySelectView);
        payTypeView = (PayTypeView) findViewById(R.id.payTypeView);
        tv_hongbaobi = (TextView) findViewById(R.id.tv_hongbaobi);
        tv_balancename = (TextView) findViewById(R.id.tv_balancename);
        tv_title_vipx = (TextView) findViewById(R.id.tv_title_vipx);
        tv_listtitle = (TextView) findViewById(R.id.tv_listtitle);
        tv_clause = (TextView) findViewById(R.id.tv_clause);
        iv_clause_status = (ImageView) findViewById(R.id.iv_clause_status);
        tv_title_balance = (TextView) findViewById(R.id.tv_title_balance);
        tv_title_gameb = (TextView) findViewById(R.id.tv_title_gameb);
        tv_title_kb = (TextView) findViewById(R.id.tv_title_kb);
        cb_charge = (ConvenientBanner) findViewById(R.id.cb_charge);
        tv_title_diamond = (TextView) findViewById(R.id.tv_title_diamond);
        chargeCLoseView = (ChargeCloseView) findViewById(R.id.chargeCLoseView);
        iv_showbalance = (ImageView) findViewById(R.id.iv_showbalance);
        balanceViewCL = findViewById(R.id.balanceViewCL);
        tv_title_plus = (TextView) findViewById(R.id.tv_title_plus);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        // Only iv_back is registered without a null check, so every layout used here must contain
        // it. All clicks go to onClick, which switches on view id. tv_title_gameb, tv_title_kb and
        // tv_title_diamond get this listener too, but onClick has no case for them, so they only
        // reach super.onClick. Page changes from cb_charge arrive at onPageSelected.
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (tv_confirm != null) {
            tv_confirm.setOnClickListener(this);
        }
        if (tv_bill != null) {
            tv_bill.setOnClickListener(this);
        }
        if (iv_bill != null) {
            iv_bill.setOnClickListener(this);
        }
        if (tv_kefu != null) {
            tv_kefu.setOnClickListener(this);
        }
        if (tv_clause != null) {
            tv_clause.setOnClickListener(this);
        }
        if (iv_clause_status != null) {
            iv_clause_status.setOnClickListener(this);
        }
        if (payTypeView != null) {
            payTypeView.setOnClickListener(this);
        }
        if (tv_title_balance != null) {
            tv_title_balance.setOnClickListener(this);
        }
        if (tv_title_gameb != null) {
            tv_title_gameb.setOnClickListener(this);
        }
        if (tv_title_kb != null) {
            tv_title_kb.setOnClickListener(this);
        }
        if (tv_title_diamond != null) {
            tv_title_diamond.setOnClickListener(this);
        }
        if (tv_title_vipx != null) {
            tv_title_vipx.setOnClickListener(this);
        }
        if (iv_showbalance != null) {
            iv_showbalance.setOnClickListener(this);
        }
        if (balanceViewCL != null) {
            balanceViewCL.setOnClickListener(this);
        }
        if (cb_charge != null) {
            cb_charge.setOnPageChangeListener(this);
        }
        if(tv_title_plus != null){
            tv_title_plus.setOnClickListener(this);
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // TxtCache supplies the display names put into the titles below.
        TxtCache txtCache = TxtCache.getCache(getApplication());
        if (tv_title != null) {
            if (!StringUtil.isEmptyOrNull(mTitle)) {
                tv_title.setText(mTitle);
            }
            // When this format resource is non-empty, its result replaces the mTitle text set just
            // above, so mTitle stays visible only when the format is empty.
            String format = getResources().getString(R.string.balance_activity_my_title);
            if (!StringUtil.isEmptyOrNull(format)) {
                format = String.format(format, txtCache.balance_name);
                tv_title.setText(format);
            }
        }

        if (tv_balancename != null) {
            tv_balancename.setText(txtCache.balance_name);
        }
        if (tv_listtitle != null) {
            // Filled with the same balance name, so the list heading matches the tab and title
            // wording.
            String listtitle = getResources().getString(R.string.balance_recharge_listtitle_fromat);
            listtitle = String.format(listtitle, txtCache.balance_name);
            tv_listtitle.setText(listtitle);
        }
        if (tv_title_balance != null) {
            tv_title_balance.setText(txtCache.balance_name);
        }
        if (tv_title_kb != null) {
            tv_title_kb.setText(txtCache.k_balance_name);
        }
        if (tv_title_diamond != null) {
            tv_title_diamond.setText(txtCache.diamond_name);
        }
        if (tv_clause != null) {
            // setFlags replaces the paint's whole flag set with underline alone.
            tv_clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if (iv_clause_status != null) {
            // The agreement starts checked, so checkClauseStatus passes until the user unticks it.
            iv_clause_status.setSelected(true);
        }


    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // mUserInfo must be read before showBalance, which reads its balance fields directly.
        mUserInfo = UserCache.getInstance().getCache();
        showBalance();
        // A layout without cb_charge uses the single list screen and loads balances now; a layout
        // with it gets the tabbed pager and no list.
        if (cb_charge == null) {
            initList();
            queryBalances();
        } else {
            ArrayList<BaseFragment> fragmentArrayList = new ArrayList<>();
            if (isFromGame && tv_title_gameb != null) {
                // Opened from a game with tv_title_gameb present: the balance and VIP pages are
                // dropped and their titles hidden below, and the plus page takes slot 0.
                index_balance = -1;
                index_vipx = -1;
                index_puls = 0;
            } else {//不显示 不占位置
                index_balance = -1;
                index_vipx = -1;
                index_puls = -1;
                int index = 0;
                if (tv_title_balance != null) {
                    index_balance = index;
                    index++;
                }
                if (tv_title_vipx != null) {
                    index_vipx = index;
                    index++;
                }
                if (tv_title_plus != null) {
                    index_puls = index;
                }
            }

            // Hides any title left without a page; the plus title is never hidden here.
            if (tv_title_balance != null && index_balance < 0) {
                tv_title_balance.setVisibility(View.GONE);
            }
            if (tv_title_vipx != null && index_vipx < 0) {
                tv_title_vipx.setVisibility(View.GONE);
            }

            // Slots are always consecutive from 0, so adding fragments in slot order makes each
            // fragment's list position equal its index field; in the game branch only a
            // PlusFragment is added.
            for (int i = 0; i < 3; i++) {//3个选项
                if (i == index_balance) {
                    fragmentArrayList.add(new NewBalanceNFragment());
                }else if(i == index_vipx) {
                    fragmentArrayList.add(new NewVipFragment());
                }else if(i == index_puls){
                    fragmentArrayList.add(new PlusFragment());
                }

            }


                // With mode 4 but no VIP slot, or mode 5 but no plus slot, the pager opens at slot
                // 0.
                int defaultIndex = 0;
                if (defaultIndexMode == 4 && index_vipx >= 0) {
                    defaultIndex = index_vipx;
                }else if(defaultIndexMode == 5 && index_puls >=0){
                    defaultIndex = index_puls;
                }
            BalanceFragmentAdapter newsMyHomepageCenterFragmentAdapter = new BalanceFragmentAdapter(MyBalanceActivity.this, getSupportFragmentManager(), fragmentArrayList);
            cb_charge.setAdapter(newsMyHomepageCenterFragmentAdapter);
            // Setting the offscreen limit to the page count keeps every fragment alive while the
            // user switches tabs.
            cb_charge.getViewPager().setOffscreenPageLimit(fragmentArrayList.size());
            cb_charge.setCurrentItem(defaultIndex);
            // Styles the titles for the starting page here directly, not through a page-change
            // callback.
            changeTitleStatus(defaultIndex);
        }

    }

    /**
     * The list first shows emptyDataAdapter with a plain placeholder; onBalanceResult later
     * attaches mAdapter or an empty-result placeholder. mAdapter is built on mBalances, so later
     * changes to that list reach it.
     */
    private void initList() {
        mEmptyData = new ArrayList<>();
        mEmptyData.add(new EmptyData());
        emptyDataAdapter = new EmptyDataAdapter(this, mEmptyData);
        emptyDataAdapter.setNowModule(37);
        emptyDataAdapter.setMainView(rv_list);
        mBalances = new ArrayList<>();
        mAdapter = new BalanceAdapter(MyBalanceActivity.this, mBalances);
        mAdapter.setItemClick(newItemClick());
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(emptyDataAdapter);
    }

    /**
     * Both texts come from mUserInfo, which afterOnCreate and onUserInfoChanged keep current.
     */
    private void showBalance() {
        if (tv_balance != null) {
            tv_balance.setText(mUserInfo.balance);
        }
        if (tv_hongbaobi != null) {
            tv_hongbaobi.setText(mUserInfo.balance2);
        }
    }

    /**
     * On a tap, clears every item's selection, marks the tapped one, and scrolls so it sits about
     * two rows below the top. For example, position 5 scrolls to row 3 and position 1 is clamped
     * to row 0. A layout with no confirm button pays straight away through checkPay.
     */
    private BalanceItemClickListener newItemClick() {
        if (balanceItemClick == null) {
            balanceItemClick = new BalanceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    for (BalanceItem item : mBalances) {
                        item.selected = false;
                    }
                    mBalances.get(position).selected = true;
                    mAdapter.notifyDataSetChanged();
                    //居中一个
                    int p = position - 2;
                    if (p < 0) {
                        p = 0;
                    }
                    rv_list.scrollToPositionWithOffset(p, 0);

                    if (tv_confirm == null) {//没有确认按钮时直接支付
                        checkPay();
                    }
                }
            };
        }
        return balanceItemClick;
    }

    /**
     * Creates the loader once and asks it for the local balance list; results reach this screen
     * only through onBalanceResult.
     */
    private void queryBalances() {
        if (balanceListHelper == null) {
            balanceListHelper = new BalanceLoader(getApplication());
        }
        balanceListHelper.loadLocalBalance();
    }

    /**
     * Ignored in pager mode. In list mode it stores the result for genPayInfo and shows the
     * available pay types in whichever pay views exist. It then either shows the items or switches
     * to the empty-result placeholder when the list is null or empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceResult(BalanceListData info) {
        if (cb_charge == null) {
            mBalanceInfo = info;
            if (paySelectView != null) {
                ChargePayInfo payInfo = genPayInfo(null);
                paySelectView.setPayType(payInfo);
            }
            if (payTypeView != null) {
                ChargePayInfo payInfo = genPayInfo(null);
                payTypeView.setPayType(payInfo);
            }

            // Clearing first means a repeated result replaces the list instead of appending to it.
            mBalances.clear();
            if (!ListUtil.isEmptyOrNull(info.list)) {
                mBalances.addAll(info.list);
                // Swaps from the placeholder adapter to the item adapter once real items exist.
                rv_list.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {//没有数据
                mEmptyData.clear();
                mEmptyData.add(new EmptyData(1));
                rv_list.setAdapter(emptyDataAdapter);
                emptyDataAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_bill:
            case R.id.iv_bill:
                // The billing record page is opened with no extras.
                PageRegistry.getActivity("BALANCERECORDACTIVITY").start(MyBalanceActivity.this, null);
                break;
            case R.id.tv_confirm:
                checkPay();
                break;
            case R.id.tv_kefu:
                TxtCache txtCache = TxtCache.getCache(getApplication());
                // The call is made only when a phone number is cached; otherwise the tap does
                // nothing.
                if (!StringUtil.isEmptyOrNull(txtCache.kefu_phone_number)) {
                    SysUtil.callPhone(MyBalanceActivity.this, txtCache.kefu_phone_number);
                }

                break;
            case R.id.tv_clause:
                Intent intent = new Intent();
                String url = getResources().getString(R.string.flav_recharge_clause_url);
                // When the resource is empty, a fixed path under ApiUrls.apiBaseUrl is used
                // instead; either way UrlBuilder joins it with the base URL before the web page
                // opens.
                if (StringUtil.isEmptyOrNull(url))//当读取不到地址时，使用默认地址
                {
                    url = ApiUrls.apiBaseUrl + "iumobile_beibei/apis/help_page.php?id=119&type=new";
                }
                intent.putExtra("URL", UrlBuilder.buildUrl(ApiUrls.apiBaseUrl, url));
                intent.putExtra("TITLE", getResources().getString(R.string.balance_clause_agree_1));
                PageRegistry.getActivity("WEBACTIVITY").start(MyBalanceActivity.this, intent);

                break;
            case R.id.iv_clause_status:
                // Toggles the agreement mark that checkClauseStatus reads.
                if (iv_clause_status.isSelected()) {
                    iv_clause_status.setSelected(false);
                } else {
                    iv_clause_status.setSelected(true);
                }
                break;
            case R.id.payTypeView:
                showPayTypeChoose();
                break;
            case R.id.tv_title_balance:
                // In game mode index_balance is -1, but this title is hidden then, so that value
                // is never passed here.
                if (cb_charge != null) {
                    cb_charge.setCurrentItem(index_balance);
                }
                // Each tab tap records a statistics message and logs a Branch event that names the
                // tab.
                StatisticsUploader.getInstance().recordMessage(this, 6, "coin-6");
                BranchEvent buo = new BranchEvent("balanceview_coin")
                        .addCustomDataProperty("coin", "充值页面金币充值");
                buo.logEvent(this);
                break;
            case R.id.tv_title_vipx:
                if (cb_charge != null) {
                    cb_charge.setCurrentItem(index_vipx);
                }

                StatisticsUploader.getInstance().recordMessage(this, 7, "vip-7");
                BranchEvent buovip = new BranchEvent("balanceview_vip")
                        .addCustomDataProperty("vip", "充值页面vip充值");
                buovip.logEvent(this);
                break;
            case R.id.tv_title_plus:
                if(cb_charge != null){
                    cb_charge.setCurrentItem(index_puls);
                }
                BranchEvent buo_plus = new BranchEvent("balanceview_plus").addCustomDataProperty("plus", "充值页面plus充值");
                buo_plus.logEvent(this);

                break;
            case R.id.iv_showbalance:
                showBalanceView();
                break;
            case R.id.balanceViewCL:
                // INVISIBLE hides the panel but keeps its layout space, unlike GONE.
                balanceViewCL.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void finish() {

        // Only passes through to the base finish.
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so events posted during the base class's
        // creation steps already reach this activity's subscribers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Asks for fresh user data on every resume; new balances are shown when onUserInfoChanged
        // receives them.
        UserOperator.postUserQuery();
        if (chargeCLoseView != null) {
            chargeCLoseView.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from calling a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData data) {
        mUserInfo = data.userCache;
        showBalance();
    }

    /**
     * Builds the dialog once, and its listener copies the chosen type into payTypeView. Each
     * showing refreshes the offered types from genPayInfo(null) and preselects wx or ali to match
     * payTypeView; an hw choice is not mirrored into the dialog.
     */
    private void showPayTypeChoose() {
        if (payTypeChooseDialog == null) {
            payTypeChooseDialog = new PayTypeChooseDialog(MyBalanceActivity.this);
            payTypeChooseDialog.setListener(new PayTypeChooseDialog.PayTypeChooseListener() {
                @Override
                public void onWxPayChosen() {
                    if (payTypeView != null) {
                        payTypeView.chooseWxPay();
                    }
                }

                @Override
                public void onHwPayChosen() {
                    if (payTypeView != null) {
                        payTypeView.chooseHwPay();
                    }
                }

                @Override
                public void onAliPayChosen() {
                    if (payTypeView != null) {
                        payTypeView.chooseAliPay();
                    }
                }
            });
        }
        ChargePayInfo payInfo = genPayInfo(null);
        payTypeChooseDialog.setPayType(payInfo);
        if (payTypeView != null) {
            if (payTypeView.isWxPay()) {
                payTypeChooseDialog.selectWxPay();
            }
            if (payTypeView.isAliPay()) {
                payTypeChooseDialog.selectAliPay();
            }
        }
        payTypeChooseDialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTitleStatus(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds nothing to the base banner fragment adapter; it only fixes the item type to
     * BaseFragment.
     */
    private class BalanceFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public BalanceFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> arrayList) {
            super(context, fm, arrayList);
        }


    }

    /**
     * Shows the overlay panel again after a tap on balanceViewCL has hidden it.
     */
    private void showBalanceView() {
        if(balanceViewCL != null){
            balanceViewCL.setVisibility(View.VISIBLE);
        }
    }
}
