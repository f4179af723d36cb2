/*
 * Drives a recharge screen: it shows the user's current balance, receives charge options grouped
 * by payment channel, lets the user pick an amount and a channel, and starts payment from the pay
 * button once the terms box is ticked. Loaded data arrives through EventBus handlers on the main
 * thread. Those handlers refill mBalances and mPayChannels in place, and the two adapters render
 * them. mPayType and selectbalancepos carry the current choice between clicks. afterOnCreate must
 * build both lists before queryBalances runs, so that a result has lists to fill. checkPay then
 * reads the selected item and channel to choose between an in-app chooser page and an H5 payment.
 */
package com.melsaria.rphy.pickme.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceLoader;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener;
import com.bratetix.commonapp.module.personalfunc.balance.view.ChargeCloseView;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeItemClick;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.H5PayLauncher;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.adapter.NewBalanceAdapter;
import com.melsaria.rphy.pickme.adapter.NewPaytypeAdapter;
import com.melsaria.rphy.pickme.bean.NewBalanceListData;
import com.melsaria.rphy.pickme.bean.NewBanlanceItem;
import com.melsaria.rphy.pickme.bean.NewPayChannel;

import io.branch.referral.util.BranchEvent;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewBalanceNFragment extends BaseFragment {
    /**
     * Several views found in onFindView are null-checked before use, so layouts that leave them
     * out still work. This layout's attributes decide between grid and list mode and set the span
     * count.
     */
    private AttrConstraintLayout chargelistCL;
    private MyRecyclerView rv_list;
    private MyRecyclerView rv_paytype;
    private TextView tv_balance;
    private TextView tv_balancename;
    private ChargeCloseView chargeCLoseView;
    private TextView tv_clause;
    private ImageView iv_clause_status;
    private TextView tv_pay_txt;     // 充值按钮
    private NewBalanceAdapter mAdapter;
    private EmptyDataAdapter emptyDataAdapter;
    private UserCache mUserInfo;
    /**
     * The same list instance is shared with mAdapter. It is cleared and refilled, never
     * reassigned, so the adapter keeps seeing current data.
     */
    private ArrayList<NewBanlanceItem> mBalances;
    private BalanceItemClickListener balanceItemClick;
    private BalanceLoader balanceListHelper;
    private ArrayList<EmptyData> mEmptyData;
    private TextView tv_price;

    private NewPaytypeAdapter paytypeAdapter;
    /**
     * This list is shared with paytypeAdapter. It is created even when the layout has no pay-type
     * list, so result handling can always clear and fill it.
     */
    private ArrayList<NewPayChannel> mPayChannels;
    /**
     * When this is null or empty, checkPay opens the chooser with no preset. "GooglePay" opens it
     * preset. Any other value goes to h5Pay.
     */
    private String mPayType;
    private PayTypeItemClick payTypeItemClick;
    private NewBalanceListData mNewBalanceInfo;
    /**
     * Holds the index of the selected item in mBalances. It falls back to 0 when a newly loaded
     * list is too short: index 5 against a three-item list becomes 0.
     */
    private int selectbalancepos=0;

    /**
     * Returns true when the layout has no terms checkbox or the box is selected. Otherwise it
     * shows a toast and returns false.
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
     * Pays for the first item whose selected flag is set. If no item is selected, it returns
     * without any message.
     */
    private void checkPay() {
        if (!checkClauseStatus()) {
            return;
        }

        NewBanlanceItem selBalance = null;
        for (NewBanlanceItem balance : mBalances) {
            if (balance.selected) {
                selBalance = balance;
                break;
            }
        }

        if (selBalance == null) {
            return;
        }
        ChargePayInfo chargePayInfo = genPayInfo(selBalance);
        // Both chooser branches send the same extras and differ only in ISCANPAYNOW and
        // CHOOSEPAYTYPE.
        if (StringUtil.isEmptyOrNull(mPayType)) {
            Intent intent = new Intent();
            intent.putExtra("PAYTYPE", 2);
            intent.putExtra("CHARGEPAYINFO", chargePayInfo);
            intent.putExtra("ISCANPAYNOW", false);
            intent.putExtra("CHOOSEPAYTYPE", 1);
            PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(getActivity(), intent);
        } else if (mPayType.equals("GooglePay")) {
            Intent intent = new Intent();
            intent.putExtra("PAYTYPE", 2);
            intent.putExtra("CHARGEPAYINFO", chargePayInfo);
            intent.putExtra("ISCANPAYNOW", true);
            intent.putExtra("CHOOSEPAYTYPE", 3);  // google
            PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(getActivity(), intent);
        } else {
            h5Pay(mPayType, chargePayInfo.price);
        }

    }

    /**
     * Dereferences mNewBalanceInfo, so a charge result must already have arrived. If balance is
     * null, price stays unset.
     */
    private ChargePayInfo genPayInfo(NewBanlanceItem balance) {
        ChargePayInfo chargePayInfo = new ChargePayInfo();
        chargePayInfo.alipaytype = mNewBalanceInfo.androidalitype;
        chargePayInfo.wxpaytype = mNewBalanceInfo.androidwxtype;
        if (balance != null) {
            chargePayInfo.price = balance.balance;
        }
        return chargePayInfo;
    }


    /**
     * Launches the H5 payment with a new, empty parameter set, plus the channel and price.
     */
    private void h5Pay(String payType, String price) {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        H5PayLauncher.launch(getActivity(), params, payType, price);

    }

    /**
     * rv_list starts on a one-entry placeholder adapter. mAdapter replaces it only when a result
     * with channels arrives. Grid mode is used when the layout's list mode is 1.
     */
    private void initList() {
        mEmptyData = new ArrayList<>();
        mEmptyData.add(new EmptyData());
        emptyDataAdapter = new EmptyDataAdapter(getActivity(), mEmptyData);
        emptyDataAdapter.setNowModule(37);
        emptyDataAdapter.setMainView(rv_list);

        int row = 3;
        boolean isGrid = false;
        if (chargelistCL != null) {
            isGrid = chargelistCL.getAttrs().getListMode() == 1;
            row = chargelistCL.getAttrs().getSpanCount();
        }
        if (isGrid) {
            rv_list.setLayoutManager(new GridLayoutManager(getActivity(), row, GridLayoutManager.VERTICAL, false));
        } else {
            rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        rv_list.setAdapter(emptyDataAdapter);

        mBalances = new ArrayList<>();
        mAdapter = new NewBalanceAdapter(getActivity(), mBalances);
        mAdapter.setIsGrid(isGrid);
        mAdapter.setItemClick(newItemClick());
    }

    /**
     * The list is created before the null check, so later clears and adds never meet a null list.
     * Channels scroll horizontally.
     */
    private void initPayTypeList() {
        mPayChannels = new ArrayList<>();
        if (rv_paytype == null) {
            return;
        }
        paytypeAdapter = new NewPaytypeAdapter(getActivity(), mPayChannels);
        paytypeAdapter.setItemClick(newPayTypeClickListener());
        rv_paytype.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_paytype.setAdapter(paytypeAdapter);

    }


    /**
     * Fills the balance label text from the text cache.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (tv_balancename != null) {
            TxtCache cache = TxtCache.getCache(getActivity().getApplication());
            tv_balancename.setText(cache.balance_name);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        chargelistCL = (AttrConstraintLayout) findViewById(R.id.chargelistCL);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        rv_paytype = (MyRecyclerView) findViewById(R.id.rv_paytype);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_balancename = (TextView) findViewById(R.id.tv_balancename);
        chargeCLoseView = (ChargeCloseView) findViewById(R.id.chargeCLoseView);
        iv_clause_status = (ImageView) findViewById(R.id.iv_clause_status);
        tv_clause = (TextView) findViewById(R.id.tv_clause);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_pay_txt = (TextView) findViewById(R.id.tv_pay_txt);
    }

    /**
     * Each click routes through onClick, which dispatches on the view id.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (tv_clause != null) {
            tv_clause.setOnClickListener(this);
        }
        if (iv_clause_status != null) {
            iv_clause_status.setOnClickListener(this);
        }
        if (tv_pay_txt != null) {
            tv_pay_txt.setOnClickListener(this);
        }
    }

    /**
     * The terms link opens a web page. Its URL comes from a flavor resource, or from a built-in
     * path when that resource is empty. The checkbox only toggles its selected state, which is
     * what checkClauseStatus reads. For the pay button, both analytics events are logged even when
     * checkPay returns early.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_clause) {
            Intent intent = new Intent();
            String clauseurl = getResources().getString(R.string.flav_recharge_clause_url);
            if (StringUtil.isEmptyOrNull(clauseurl)) {
                clauseurl = ApiUrls.apiBaseUrl + "iumobile_beibei/apis/help_page.php?id=119&type=new";
            }
            String url = UrlBuilder.buildUrl(ApiUrls.apiBaseUrl, clauseurl);

            intent.putExtra("URL", url);
            intent.putExtra("TITLE", getResources().getString(R.string.balance_clause_agree_1));
            PageRegistry.getActivity("WEBACTIVITY").start(getActivity(), intent);
        } else if (id == R.id.iv_clause_status) {
            if (iv_clause_status.isSelected()) {
                iv_clause_status.setSelected(false);
            } else {
                iv_clause_status.setSelected(true);
            }
        } else if (id == R.id.tv_pay_txt) {
            checkPay();
            new BranchEvent("balanceview_coinpay").addCustomDataProperty("coinpay",
                    "充值页面coin充值确认").logEvent(getContext());
            AppEventsLogger.newLogger(getContext()).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
        }
    }

    /**
     * Creates one listener and reuses it. A click marks only the clicked item, then scrolls so the
     * list starts two positions above it: position 7 scrolls to 5, and position 1 clamps to 0.
     * With a pay button, the click updates the price text and the channel prices. Without one, the
     * click pays at once.
     */
    private BalanceItemClickListener newItemClick() {
        if (balanceItemClick == null) {
            balanceItemClick = new BalanceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    selectbalancepos = position;
                    for (NewBanlanceItem item : mBalances) {
                        item.selected = false;
                    }
                    mBalances.get(selectbalancepos).selected = true;
                    mAdapter.notifyDataSetChanged();
                    int qcount = 2;
                    int spos = (position - qcount);
                    if (spos < 0) {
                        spos = 0;
                    }
                    rv_list.scrollToPositionWithOffset(spos, 0);
                    if (tv_pay_txt != null) {
                        refreshPayTxt(mBalances.get(selectbalancepos).showbalance);
                        refreshPayChannels(mBalances.get(selectbalancepos).balance);
                    } else {
                        checkPay();
                    }
                }
            };
        }
        return balanceItemClick;
    }

    /**
     * The loader is created once and reused. onNewBalanceResult subscribes to NewBalanceListData
     * events.
     */
    private void queryBalances() {
        if (balanceListHelper == null) {
            balanceListHelper = new BalanceLoader(getActivity().getApplication());
        }
        balanceListHelper.loadNewCharge();
    }

    /**
     * Shows the balance from the current user cache, so mUserInfo must be set first.
     */
    private void showBalance() {
        if (tv_balance != null) {
            tv_balance.setText(mUserInfo.balance);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_balance_n);
    }

    /**
     * mUserInfo is read before showBalance, and both lists are built before queryBalances, so a
     * result always finds lists to fill.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        showBalance();

        initList();
        initPayTypeList();
        queryBalances();
    }


    /**
     * Registration comes before super.onCreate, so the subscriber is already in place while the
     * base class's creation runs. onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces the cached user with the posted one and redraws the balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData data) {
        mUserInfo = data.userCache;
        showBalance();
    }

    /**
     * Requests fresh user data on every resume and refreshes the charge-close view if the layout
     * has one.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        UserOperator.postUserQuery();//刷新余额用的
        if (chargeCLoseView != null) {
            chargeCLoseView.refresh();
        }
    }

    /**
     * Reload handler for the charge list. The first channel is always preselected and its items
     * fill the list; the previously chosen item index is kept where it can, as in selectPayType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBalanceResult(NewBalanceListData data) {
        // Both lists are cleared first. If there are no channels, they stay empty, mPayType
        // becomes "", and rv_list keeps whichever adapter it had.
        mNewBalanceInfo = data;
        mBalances.clear();
        mPayChannels.clear();
        if (!ListUtil.isEmptyOrNull(data.channel)) {
            mPayChannels.addAll(data.channel);
            mPayChannels.get(0).selected = true;
            mBalances.addAll(mPayChannels.get(0).data);
            if (selectbalancepos >= mBalances.size()) {
                selectbalancepos = 0;
            }
            for (NewBanlanceItem item : mBalances) {
                item.selected = false;
            }
            if (!mBalances.isEmpty()) {
                mBalances.get(selectbalancepos).selected = true;
            }
            // Swaps rv_list from the placeholder adapter to the real one.
            rv_list.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            if (!mBalances.isEmpty()) {
                refreshPayTxt(mBalances.get(selectbalancepos).showbalance);
            }
            mPayType = mPayChannels.get(0).paytype;
        } else {
            mPayType = "";
        }
        // Channel prices are set from the first item in the list. With no items, the pay-type
        // adapter is only redrawn.
        if (!ListUtil.isEmptyOrNull(mBalances)) {
            refreshPayChannels(mBalances.get(0).balance);
        } else if (paytypeAdapter != null) {
            paytypeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Creates one listener and reuses it. Each click forwards its position to selectPayType.
     */
    private PayTypeItemClick newPayTypeClickListener() {
        if (payTypeItemClick == null) {
            payTypeItemClick = new PayTypeItemClick() {

                @Override
                public void onItemClick(int position) {
                    selectPayType(position);
                }
            };
        }
        return payTypeItemClick;
    }

    /**
     * Marks the clicked channel, adopts its pay type, and replaces the item list with that
     * channel's items. The selected index is kept when it is in range: index 4 against a
     * three-item channel becomes 0. Channel prices are left unchanged here.
     */
    private void selectPayType(int position) {
        for (NewPayChannel item : mPayChannels) {
            item.selected = false;
        }
        mPayChannels.get(position).selected = true;
        mPayType = mPayChannels.get(position).paytype;
        paytypeAdapter.notifyDataSetChanged();
        mBalances.clear();
        mBalances.addAll(mPayChannels.get(position).data);
        if (selectbalancepos >= mBalances.size()) {
            selectbalancepos = 0;
        }
        for (NewBanlanceItem item : mBalances) {
            item.selected = false;
        }
        if (!mBalances.isEmpty()) {
            mBalances.get(selectbalancepos).selected = true;
        }
        rv_list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if (!mBalances.isEmpty()) {
            refreshPayTxt(mBalances.get(selectbalancepos).showbalance);
        }
    }

    /**
     * Writes the same price into every channel so the adapter can show it. An empty or null
     * channel list is a no-op.
     */
    private void refreshPayChannels(String price) {
        if (ListUtil.isEmptyOrNull(mPayChannels)) {
            return;
        }
        for (NewPayChannel item : mPayChannels) {
            item.balance = price;
        }
        if (paytypeAdapter != null) {
            paytypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Formats the price into the pay_type_price string and makes the label visible.
     */
    private void refreshPayTxt(String price) {
        if (tv_price != null) {
            tv_price.setText(String.format(getResources().getString(R.string.pay_type_price), price));
            tv_price.setVisibility(View.VISIBLE);
        }
    }
}
