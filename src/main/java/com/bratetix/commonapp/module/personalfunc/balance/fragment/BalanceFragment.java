/*
 * Shows the user's current balance and a list of charge options, lets the user mark one option,
 * and opens the pay-choice page for it. EventBus registration in onCreate is paired with
 * unregistration in onDestroy. In between, afterOnCreate reads the cached user, builds the list
 * over an empty backing list and asks BalanceLoader to load options. Options arrive as
 * BalanceListData events on the main thread and refill that list. Each resume posts a user query,
 * and the NotifyUserData event it may produce redraws the balance text.
 */
package com.bratetix.commonapp.module.personalfunc.balance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceListData;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceLoader;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BalanceFragment extends BaseFragment {


    private MyRecyclerView rv_list;
    private TextView tv_confirm;
    private TextView tv_kefu;
    private TextView tv_balance;

    private BalanceAdapter mAdapter;
    /**
     * Backing list handed to the adapter. onBalanceResult clears and refills this same instance in
     * place, then notifies the adapter.
     */
    private ArrayList<BalanceItem> mBalances;
    private BalanceItemClickListener balanceItemClick;
    private BalanceLoader balanceListHelper;
    private UserCache mUserInfo;

    /**
     * Last received list result, which supplies the Alipay and WeChat pay types to checkPay. It is
     * null until the first BalanceListData event.
     */
    private BalanceListData mBalanceInfo;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_balance);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The cached user must be read before showBalance, which dereferences it. queryBalances
        // runs last so mBalances and mAdapter exist before any result event touches them.
        mUserInfo = UserCache.getInstance().getCache();
        showBalance();
        initList();
        queryBalances();
    }

    private void initList() {
        mBalances = new ArrayList<>();
        mAdapter = new BalanceAdapter(getActivity(), mBalances);
        mAdapter.setItemClick(newItemClick());
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setAdapter(mAdapter);

    }

    /**
     * The listener is built once and reused on later calls.
     */
    private BalanceItemClickListener newItemClick() {
        if (balanceItemClick == null) {
            balanceItemClick = new BalanceItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    // Keeps a single selection: every item is cleared before the tapped one is
                    // marked.
                    for (BalanceItem item : mBalances) {
                        item.selected = false;
                    }
                    mBalances.get(i).selected = true;
                    mAdapter.notifyDataSetChanged();
                    // Scrolls so up to two rows stay above the selection. For i = 5 the index is
                    // 3, leaving rows 3 and 4 above row 5; any i up to 2 scrolls to the top.
                    int index = 0;
                    if (i <= 2) {
                        index = 0;
                    } else {
                        index = i - 2;
                    }
                    rv_list.scrollToPositionWithOffset(index, 0);
                }
            };
        }
        return balanceItemClick;
    }

    /**
     * The loader is created lazily and reused. This call returns nothing; the list is filled only
     * in onBalanceResult.
     */
    private void queryBalances() {
        if (balanceListHelper == null) {
            balanceListHelper = new BalanceLoader(getActivity().getApplication());
        }
        balanceListHelper.loadLocalBalance();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_kefu = (TextView) findViewById(R.id.tv_kefu);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_confirm.setOnClickListener(this);
        tv_kefu.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // 去充值
            checkPay();
        } else if (id == R.id.tv_kefu) {
            // 打电话给客服
            TxtCache txtCache = TxtCache.getCache(getActivity().getApplication());
            // The dialer is opened only when a customer-service number is configured.
            if (!StringUtil.isEmptyOrNull(txtCache.kefu_phone_number)) {
                SysUtil.callPhone(getActivity(), txtCache.kefu_phone_number);
            }
        }
    }

    private void checkPay() {
        // 检查支付条件是不是齐全
        BalanceItem choose = null;
        // Takes the first selected item. With no selection, or before any options have loaded,
        // nothing happens.
        for (BalanceItem item : mBalances) {
            if (item.selected) {
                choose = item;
                break;
            }
        }
        if (choose != null) {
            Intent intent = new Intent();
            intent.putExtra("PAYTYPE", 2);
            ChargePayInfo chargePayInfo = new ChargePayInfo();
            chargePayInfo.alipaytype = mBalanceInfo.androidalitype;
            chargePayInfo.wxpaytype = mBalanceInfo.androidwxtype;
            // The price sent to the pay page is the item's balance field, not its display text.
            chargePayInfo.price = choose.balance;
            intent.putExtra("CHARGEPAYINFO", chargePayInfo);
            PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(getActivity(), intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate so the subscriber is active from the start;
        // onDestroy undoes it.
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
        // Each resume asks for fresh user data, which feeds onUserInfoChanged.
        UserOperator.postUserQuery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceResult(BalanceListData data) {
        mBalanceInfo = data;
        mBalances.clear();
        // A null or empty option list leaves the page with no items.
        if (!ListUtil.isEmptyOrNull(data.list)) {
            mBalances.addAll(data.list);
        }
        mAdapter.notifyDataSetChanged();

    }

    private void showBalance() {
        tv_balance.setText(mUserInfo.balance);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData data) {
        this.mUserInfo = data.userCache;
        showBalance();
    }

}
