/*
 * Balance and charge page for layouts that may omit many views; every optional view is
 * null-checked, so one class serves several layouts. Charge items show as a list or a grid, chosen
 * from attributes of chargelistCL. Until items arrive, or when none do, rv_list shows an
 * EmptyDataAdapter placeholder, which is swapped for BalanceAdapter once items exist. When the
 * layout has tv_pay_txt, choosing an item only updates the price and pay channels and tv_pay_txt
 * starts payment; otherwise a tap pays at once. Payment first requires the clause box to be ticked
 * when present, then routes by the selected channel's paytype.
 */
package com.bratetix.commonapp.module.personalfunc.balance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceListData;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceLoader;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener;
import com.bratetix.commonapp.module.personalfunc.balance.view.ChargeCloseView;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeItemClick;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PaytypeAdapter;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.pojo.shop.PayChannel;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.H5PayLauncher;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BalanceNFragment extends BaseFragment {


    private MyRecyclerView rv_list;
    private MyRecyclerView rv_paytype;
    private TextView tv_balance;
    private TextView tv_balancename;
    private ChargeCloseView chargeCLoseView;
    private ImageView iv_clause_status;//充值条款
    private TextView tv_clause;
    private TextView tv_price;
    private TextView tv_pay_txt;

    /**
     * Not attached to rv_list until onBalanceResult receives items.
     */
    private BalanceAdapter mAdapter;
    private ArrayList<BalanceItem> mBalances;
    private PaytypeAdapter paytypeAdapter;
    private ArrayList<PayChannel> mPayChannels;
    private BalanceItemClickListener balanceItemClick;
    private BalanceLoader balanceListHelper;
    private UserCache mUserInfo;

    private BalanceListData mBalanceInfo;
    private PayTypeItemClick payTypeItemClick;

    /**
     * Paytype of the selected channel. It is null before the first result and empty when the
     * result has no channels; checkPay treats both the same way.
     */
    private String mPayType;
    /**
     * Single-element backing list for the placeholder adapter. onBalanceResult replaces its
     * element when no items arrive.
     */
    private ArrayList<EmptyData> mEmptyData;
    private EmptyDataAdapter emptyDataAdapter;
    private AttrConstraintLayout chargelistCL;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_balance_n);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        showBalance();
        initList();
        initPayTypeList();
        queryBalances();
    }

    private void initList() {
        mEmptyData = new ArrayList<>();
        mEmptyData.add(new EmptyData());
        emptyDataAdapter = new EmptyDataAdapter(getActivity(), mEmptyData);
        emptyDataAdapter.setNowModule(37);
        emptyDataAdapter.setMainView(rv_list);

        // list type 1 shows the charge items as a grid
        boolean isGridMod = false;
        // These defaults apply only when chargelistCL is absent. In that case grid mode stays off,
        // so span is unused.
        int span = 3;
        if (chargelistCL != null) {
            isGridMod = chargelistCL.getAttrs().getListType() == 1;
            span = chargelistCL.getAttrs().getSpanCount();
        }
        if (isGridMod) {
            rv_list.setLayoutManager(new GridLayoutManager(getActivity(), span, GridLayoutManager.VERTICAL, false));
        } else {
            rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // The placeholder is shown first, while mAdapter is built below but left unattached.
        rv_list.setAdapter(emptyDataAdapter);

        mBalances = new ArrayList<>();
        mAdapter = new BalanceAdapter(getActivity(), mBalances);
        mAdapter.setIsGrid(isGridMod);
        mAdapter.setItemClick(newItemClick());
    }

    private void initPayTypeList() {
        mPayChannels = new ArrayList<>();
        // Layouts without rv_paytype leave paytypeAdapter null; the code that notifies it checks
        // for that.
        if (rv_paytype != null) {
            paytypeAdapter = new PaytypeAdapter(getActivity(), mPayChannels);
            paytypeAdapter.setItemClick(newPayTypeClickListener());
            rv_paytype.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
            rv_paytype.setAdapter(paytypeAdapter);
        }

    }

    private BalanceItemClickListener newItemClick() {
        if (balanceItemClick == null) {
            balanceItemClick = new BalanceItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    for (BalanceItem item : mBalances) {
                        item.selected = false;
                    }
                    mBalances.get(i).selected = true;
                    mAdapter.notifyDataSetChanged();
                    int index = 0;
                    if (i <= 2) {
                        index = 0;
                    } else {
                        index = i - 2;
                    }
                    rv_list.scrollToPositionWithOffset(index, 0);
                    // The presence of tv_pay_txt selects the two-step flow: update the price label
                    // and channel amounts now, and pay on a later tap. Without it, the tap goes
                    // straight to checkPay.
                    if (tv_pay_txt != null) {
                        refreshPayTxt(mBalances.get(i).showbalance);
                        // Every pay channel is stamped with the chosen item's balance.
                        refreshPayChannels(mBalances.get(i).balance);
                    } else {
                        checkPay();
                    }

                }
            };
        }
        return balanceItemClick;
    }

    private PayTypeItemClick newPayTypeClickListener() {
        if (payTypeItemClick == null) {
            payTypeItemClick = new PayTypeItemClick() {
                @Override
                public void onItemClick(int i) {
                    selectPayType(i);
                }
            };
        }
        return payTypeItemClick;
    }

    private void queryBalances() {
        if (balanceListHelper == null) {
            balanceListHelper = new BalanceLoader(getActivity().getApplication());
        }
        balanceListHelper.loadLocalBalance();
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

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The balance label is taken from TxtCache only when the layout has that view.
        if (tv_balancename != null) {
            TxtCache txtCache = TxtCache.getCache(getActivity().getApplication());
            tv_balancename.setText(txtCache.balance_name);
        }
    }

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


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_clause_status) {
            // The image's selected state acts as the agreement checkbox read by checkClauseStatus.
            if (iv_clause_status.isSelected()) {
                iv_clause_status.setSelected(false);
            } else {
                iv_clause_status.setSelected(true);
            }
        } else if (id == R.id.tv_clause) {
            Intent webData = new Intent();
            String url = getResources().getString(R.string.flav_recharge_clause_url);
            // An empty clause URL resource falls back to a fixed help-page path. Either value is
            // passed through UrlBuilder.buildUrl with the API base URL.
            if (StringUtil.isEmptyOrNull(url)) {
                url = ApiUrls.apiBaseUrl + "iumobile_beibei/apis/help_page.php?id=119&type=new";
            }
            webData.putExtra("URL", UrlBuilder.buildUrl(ApiUrls.apiBaseUrl, url));
            webData.putExtra("TITLE", getResources().getString(R.string.balance_clause_agree_1));
            PageRegistry.getActivity("WEBACTIVITY").start(getActivity(), webData);
        } else if (id == R.id.tv_pay_txt) {
            checkPay();
        }
    }

    private void checkPay() {
        // 检查支付条件是不是齐全
        if (!checkClauseStatus()) {
            return;
        }
        BalanceItem choose = null;
        for (BalanceItem item : mBalances) {
            if (item.selected) {
                choose = item;
                break;
            }
        }
        if (choose != null) {
            ChargePayInfo chargePayInfo = genPayInfo(choose);
            // Routing: an empty pay type opens the pay-choice page with ISCANPAYNOW false and
            // CHOOSEPAYTYPE 1. "googlepay" opens it with ISCANPAYNOW true and CHOOSEPAYTYPE 3. Any
            // other pay type goes to the H5 launcher with that type and the item's balance as
            // price.
            if (StringUtil.isEmptyOrNull(mPayType)) {
                Intent intent = new Intent();
                intent.putExtra("PAYTYPE", 2);
                intent.putExtra("CHARGEPAYINFO", chargePayInfo);
                intent.putExtra("ISCANPAYNOW", false);
                intent.putExtra("CHOOSEPAYTYPE", 1);
                PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(getActivity(), intent);
            } else {
                if (mPayType.equals("googlepay")) {
                    Intent intent = new Intent();
                    intent.putExtra("PAYTYPE", 2);
                    intent.putExtra("CHARGEPAYINFO", chargePayInfo);
                    intent.putExtra("ISCANPAYNOW", true);
                    intent.putExtra("CHOOSEPAYTYPE", 3);
                    PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(getActivity(), intent);
                } else {
                    h5Pay(mPayType, chargePayInfo.price);
                }
            }
        }
    }

    private boolean checkClauseStatus() {
        // A layout without the checkbox needs no agreement.
        if (iv_clause_status == null) {
            return true;
        }
        if (iv_clause_status.isSelected()) {
            return true;
        }
        showToastLong(getResources().getString(R.string.balance_clause_agree_tip));
        return false;
    }

    private ChargePayInfo genPayInfo(BalanceItem choose) {
        ChargePayInfo chargePayInfo = new ChargePayInfo();
        // mBalanceInfo is set in onBalanceResult before mBalances gains items, so it is non-null
        // whenever checkPay has found a selected item.
        chargePayInfo.alipaytype = mBalanceInfo.androidalitype;
        chargePayInfo.wxpaytype = mBalanceInfo.androidwxtype;
        if (choose != null) {
            // With a null item, price is left unset.
            chargePayInfo.price = choose.balance;
        }
        return chargePayInfo;
    }

    private void h5Pay(String paytype, String price) {
        // The H5 launch is given an empty parameter set; only the pay type and price vary.
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        H5PayLauncher.launch(getActivity(), params, paytype, price);

    }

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

    @Override
    protected void onResumed() {
        super.onResumed();
        UserOperator.postUserQuery();
        // The charge close view is refreshed on every resume when present.
        if (chargeCLoseView != null) {
            chargeCLoseView.refresh();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceResult(BalanceListData data) {
        mBalanceInfo = data;
        mBalances.clear();
        if (!ListUtil.isEmptyOrNull(data.list)) {
            mBalances.addAll(data.list);
            // Items arrived, so the real adapter replaces the placeholder. The price label shows
            // the first item's display amount, but no item is marked selected here.
            rv_list.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            refreshPayTxt(mBalances.get(0).showbalance);
        } else {
            mEmptyData.clear();
            // With no items, the placeholder element is replaced by EmptyData(1) and the
            // placeholder adapter is reattached.
            mEmptyData.add(new EmptyData(1));
            rv_list.setAdapter(emptyDataAdapter);
            emptyDataAdapter.notifyDataSetChanged();
        }
        mPayChannels.clear();
        if (!ListUtil.isEmptyOrNull(data.channel)) {
            mPayChannels.addAll(data.channel);
            // The first channel is preselected, so checkPay has a pay type without a tap. No
            // channels leaves an empty type, which routes payment to the pay-choice page.
            mPayChannels.get(0).selected = true;
            mPayType = mPayChannels.get(0).paytype;
        } else {
            mPayType = "";
        }
        if (!ListUtil.isEmptyOrNull(mBalances)) {
            // Channels start out carrying the first item's balance; refreshPayChannels notifies
            // the adapter itself. With no items the adapter is notified here instead, so the
            // cleared channel list is redrawn.
            refreshPayChannels(mBalances.get(0).balance);
        } else if (paytypeAdapter != null) {
            paytypeAdapter.notifyDataSetChanged();
        }

    }

    private void refreshPayTxt(String showbalance) {
        if (tv_price != null) {
            // Formats the display amount into the pay_type_price string and makes the label
            // visible.
            tv_price.setText(String.format(getResources().getString(R.string.pay_type_price), showbalance));
            tv_price.setVisibility(View.VISIBLE);
        }
    }

    private void refreshPayChannels(String price) {
        // An empty channel list returns early without notifying the channel adapter.
        if (ListUtil.isEmptyOrNull(mPayChannels)) {
            return;
        }
        for (PayChannel payChannel : mPayChannels) {
            payChannel.balance = price;
        }
        if (paytypeAdapter != null) {
            paytypeAdapter.notifyDataSetChanged();
        }
    }

    private void showBalance() {
        if (tv_balance != null) {
            tv_balance.setText(mUserInfo.balance);
        }

    }

    private void selectPayType(int index) {
        // Keeps a single selected channel and records its paytype for checkPay. Clicks come from
        // paytypeAdapter, so it exists whenever this runs.
        for (PayChannel payChannel : mPayChannels) {
            payChannel.selected = false;
        }
        mPayChannels.get(index).selected = true;
        mPayType = mPayChannels.get(index).paytype;
        paytypeAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData data) {
        this.mUserInfo = data.userCache;
        showBalance();
    }

}
