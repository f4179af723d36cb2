/*
 * Shows VIP plans grouped by payment channel, lets the user pick a channel and a plan, and starts
 * payment for the chosen plan. afterOnCreate builds adapters over the shared lists mVips and
 * mPayChannels and then asks VipPresenter to load data. The data arrives as a NewVipListData
 * EventBus event on the main thread, and onNewVipList fills the lists and selects the first
 * channel and plan. Item clicks go through selectPayType and select, which update the selected
 * flags, the price text and the channel balances. The confirm button calls kaitong, which routes
 * the selected plan to a pay page or to H5 payment depending on mPayType. The layout mode read
 * from parentCL decides which views onFindView looks up, so many view fields stay null in one mode
 * or the other.
 */
package com.melsaria.rphy.pickme.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.shop.fragment.vip.VipPresenter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.MultiVipAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeItemClick;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.SingleVipAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.VipItemClick;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonapp.pojo.shop.vip.VipType;
import com.bratetix.commonapp.util.H5PayLauncher;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.pay.VipPayInfo;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.adapter.base.BaseBannerAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.adapter.NewVipPaytypeAdapter;
import com.melsaria.rphy.pickme.bean.NewVipListData;
import com.melsaria.rphy.pickme.bean.NewVipPayChannel;

import java.util.ArrayList;

import io.branch.referral.util.BranchEvent;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.banner.adapter.BannerViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//新版本VIP页面
public class NewVipFragment extends BaseFragment {
    /**
     * Its attrs supply the mode that decides which set of views onFindView looks up.
     */
    private AttrConstraintLayout parentCL;

    /**
     * Used only when the one-argument constructor set needPading, and only in mode 0 where
     * ll_parent is found.
     */
    private int paddingTop;
    private boolean needPading = false;
    private LinearLayout ll_parent;
    private ImageView iv_top;
    private TextView tv_tqmsg;
    private ImageView iv_arrow;
    private LinearLayout tqLL;
    private ConvenientBanner cb_tqs;
    private TextView tv_huangse;
    private TextView tv_zise;
    private TextView tv_heise;
    private static String HUANGSE = "1";
    private static String ZISE = "2";
    private static String HEISE = "3";
    private VipType mHuangS;
    private VipType mZiS;
    private VipType mHeiS;
    private Bitmap huangseBMLogo;
    private Bitmap ziseBMLogo;
    private Bitmap heiseBMLogo;
    private TextView tv_kaitong;
    private TextView tv_price;
    /**
     * Created lazily in queryVipList with the application, so the same presenter is reused on
     * later queries.
     */
    private VipPresenter vipListHelper;
    private int itemHight;

    /**
     * Kept across channel switches, so the same index stays selected when the new channel has that
     * many plans.
     */
    private int selectvippos = 0;//被选中的VIP位置
    
    private SingleVipAdapter singleVipAdapter;
    private MultiVipAdapter multiVipAdapter;
    private MyRecyclerView rv_viplist;

    /**
     * Android recreates fragments through the no-argument constructor, so a recreated instance has
     * needPading false and gets no top padding.
     */
    @SuppressLint("ValidFragment")
    public NewVipFragment(int paddingTop) {
        this.needPading = true;
        this.paddingTop = paddingTop;
    }

    public NewVipFragment() {
    }

    /**
     * 0 or 1 as read from parentCL; it stays 0 when the layout has no parentCL.
     */
    private int mMode = 0;
    private LinearLayout viptimeLL;
    private TextView tv_viptime;
    /**
     * Starts expanded, so the first tap collapses the text.
     */
    private boolean tqmsgExpand = true;
    private MyRecyclerView rv_paytype;
    private TextView tv_pay_price;
    /**
     * paytype string of the selected channel, set to empty when no channels arrive; kaitong
     * branches on it.
     */
    private String mPayType;
    /**
     * The same list object is held by paytypeAdapter, so it is cleared and refilled in place and
     * then followed by notifyDataSetChanged.
     */
    private ArrayList<NewVipPayChannel> mPayChannels;
    private NewVipPaytypeAdapter paytypeAdapter;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.fragment_viplist_single);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        // Each view is null-checked because mode 1 never looks up the colour tabs, tqLL or
        // iv_arrow, and tv_kaitong may also be missing.
        super.onSetListener(savedInstanceState);
        if (tv_kaitong != null) {
            tv_kaitong.setOnClickListener(this);
        }
        if (tv_huangse != null) {
            tv_huangse.setOnClickListener(this);
        }
        if (tv_zise != null) {
            tv_zise.setOnClickListener(this);
        }
        if (tv_heise != null) {
            tv_heise.setOnClickListener(this);
        }

        if (tqLL != null) {
            tqLL.setOnClickListener(this);
        }

        if (iv_arrow != null) {
            iv_arrow.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_kaitong:
                kaitong();
                // Logged after kaitong even when no plan is selected and kaitong does nothing.
                BranchEvent evt = new BranchEvent("balanceview_vippay");
                evt.addCustomDataProperty("vippay", "充值页面vip充值确认").logEvent(getContext());
                // 在Facebook上报告发起结账事件
                AppEventsLogger.newLogger(getContext()).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
                break;
            case R.id.tv_huangse:
                showHuangSe();
                break;
            case R.id.tv_zise:
                showZiSe();
                break;
            case R.id.tv_heise:
                showHeiSe();
                break;
            // Both the message row and its arrow toggle the same expand state.
            case R.id.tqLL:
            case R.id.iv_arrow:
                changeTqMseeage();
                break;
        }
    }

    private void changeTqMseeage() {
        // Expanded shows up to 10 lines with the arrow at 0 degrees; collapsed shows 3 lines with
        // the arrow turned 180 degrees. Only reachable through the mode 0 views, where tv_tqmsg
        // and iv_arrow exist.
        tqmsgExpand = !tqmsgExpand;
        if (tqmsgExpand) {
            iv_arrow.setRotation(0);
            tv_tqmsg.setMaxLines(10);
        } else {
            iv_arrow.setRotation(180);
            tv_tqmsg.setMaxLines(3);
        }
    }

    private void showHuangSe() {

    }

    private void showZiSe() {

    }

    private void showHeiSe() {

    }

    private int normalColor;
    private int selectColor;

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Applies only the top padding passed to the constructor.
        if (needPading && ll_parent != null) {
            ll_parent.setPadding(0, paddingTop, 0, 0);
        }
        if (iv_top != null) {
            DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(getActivity());
            // Top image height is the screen width divided by 2.62; for a 1080 px wide screen that
            // is 1080 / 2.62 = 412.2, truncated to 412 px.
            float xishu = 2.62f;
            int setH = (int) (metrics.widthPixels / xishu);

            iv_top.getLayoutParams().height = setH;
        }


    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The text colours are loaded only for mode 0, so they stay 0 in mode 1.
        if (mMode == 0) {
            normalColor = getResources().getColor(R.color.shop_viptop_txt_no);
            selectColor = getResources().getColor(R.color.shop_viptop_txt_on);
        }
        // The lists and adapters must exist before the load is requested, because onNewVipList
        // writes into mVips and mPayChannels and notifies multiVipAdapter.
        initVipList();
        queryVipList();
    }

    private void initVipList() {
        // These two lists are the ones the adapters keep, so the rest of the fragment mutates them
        // rather than assigning new lists.
        mVips = new ArrayList<>();
        mPayChannels = new ArrayList<>();

        multiVipAdapter = new MultiVipAdapter(getActivity(), mVips);
        multiVipAdapter.setItemClick(newItemClickListener());
        rv_viplist.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        rv_viplist.setAdapter(multiVipAdapter);
        // Only mode 1 has the pay channel list, so paytypeAdapter stays null in mode 0.
        if (rv_paytype != null) {
            paytypeAdapter = new NewVipPaytypeAdapter(getActivity(), mPayChannels);
            paytypeAdapter.setItemClick(newPayTypeClickListener());
            rv_paytype.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
            rv_paytype.setAdapter(paytypeAdapter);
        }
        if (cb_tqs != null) {
            // TqBannerAdapter never reads these strings; they only give the banner three pages,
            // and binding picks the image and text by position.
            ArrayList<String> datas = new ArrayList<>();
            datas.add("1");
            datas.add("2");
            datas.add("3");
            TqBannerAdapter bannerAdapter = new TqBannerAdapter(getContext(), datas);
            cb_tqs.setAdapter(bannerAdapter);
            cb_tqs.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.TOP, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            cb_tqs.setPageIndicatorVisible(true);
            // Unselected and selected indicator drawables, with one dot per page.
            cb_tqs.setPageIndicator(new int[]{R.drawable.shape_vip_tq_indic_no, R.drawable.shape_vip_tq_indic_on}, datas.size());
            cb_tqs.setPageIndicatorMargin(0);
        }
    }

    private PayTypeItemClick payTypeItemClick;

    private PayTypeItemClick newPayTypeClickListener() {
        // Cached so every caller gets the same listener instance.
        if (payTypeItemClick == null) {
            payTypeItemClick = new PayTypeItemClick() {
                @Override
                public void onItemClick(int pos) {
                    selectPayType(pos);
                }
            };
        }
        return payTypeItemClick;
    }

    /**
     * Switching channel replaces the plan list with that channel's plans and keeps the selected
     * plan index when it is still in range. For example, index 3 on a channel with 2 plans falls
     * back to 0. A channel with no plans leaves the list empty and nothing selected.
     */
    private void selectPayType(int pos) {
        for (NewVipPayChannel channel : mPayChannels) {
            channel.selected = false;
        }
        // pos comes from a click in paytypeAdapter and must index mPayChannels.
        mPayChannels.get(pos).selected = true;
        mPayType = mPayChannels.get(pos).paytype;
        paytypeAdapter.notifyDataSetChanged();

        // Refilled in place because multiVipAdapter holds this same list.
        mVips.clear();
        mVips.addAll(mPayChannels.get(pos).data);

        if (selectvippos >= mVips.size()) {
            selectvippos = 0;
        }
        // Every flag is cleared first so only the plan at selectvippos ends up selected.
        for (Vip vip : mVips) {
            vip.selected = false;
        }
        if (!mVips.isEmpty()) {
            mVips.get(selectvippos).selected = true;
            refreshPayPriceTxt(mVips.get(selectvippos).showprice);//显示价格
            // The selected plan's price is pushed to every channel as its balance.
            refreshPayChannels(mVips.get(selectvippos).price);
        }
        multiVipAdapter.notifyDataSetChanged();
    }

    private void queryVipList() {
        if (vipListHelper == null) {
            vipListHelper = new VipPresenter(getActivity().getApplication());
        }
        // Its result is not read here; the lists are filled only when onNewVipList receives a
        // NewVipListData event.
        vipListHelper.loadPayChannels();
    }

    /**
     * Plans of the selected channel, shared with multiVipAdapter.
     */
    private ArrayList<Vip> mVips;


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentCL = findViewById(R.id.parentCL);
        if (parentCL != null) {
            mMode = parentCL.getAttrs().getMode();
        }
        // Mode 0 finds the header, benefits text, colour tabs and remaining-days views; mode 1
        // finds the benefits banner, pay price text and pay channel list. Both modes find
        // rv_viplist and tv_kaitong.
        if (mMode == 0) {
            ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
            iv_top = (ImageView) findViewById(R.id.iv_top);
            tv_tqmsg = (TextView) findViewById(R.id.tv_tqmsg);
            iv_arrow = (ImageView) findViewById(R.id.iv_arrow);

            tqLL = (LinearLayout) findViewById(R.id.tqLL);

            tv_huangse = (TextView) findViewById(R.id.tv_huangse);
            tv_zise = (TextView) findViewById(R.id.tv_zise);
            tv_heise = (TextView) findViewById(R.id.tv_heise);
            tv_kaitong = (TextView) findViewById(R.id.tv_kaitong);
            tv_price = (TextView) findViewById(R.id.tv_price);
            viptimeLL = findViewById(R.id.viptimeLL);
            tv_viptime = findViewById(R.id.tv_viptime);
            rv_viplist = findViewById(R.id.rv_viplist);

        } else if (mMode == 1) {
            cb_tqs = findViewById(R.id.cb_tqs);
            rv_viplist = findViewById(R.id.rv_viplist);
            tv_pay_price = findViewById(R.id.tv_pay_price);
            rv_paytype = findViewById(R.id.rv_paytype);
            tv_kaitong = findViewById(R.id.tv_kaitong);

        }
    }


    private VipItemClick vipItemClick;

    private VipItemClick newItemClickListener() {
        // Cached like payTypeItemClick, so the adapter always gets one instance.
        if (vipItemClick == null) {
            vipItemClick = new VipItemClick() {
                @Override
                public void onItemClick(int pos) {
                    select(pos);
                }
            };
        }
        return vipItemClick;
    }

    private void refreshPayPriceTxt(String price) {
        // tv_pay_price exists only in mode 1; in mode 0 the price is not written anywhere here.
        if (tv_pay_price != null) {
            tv_pay_price.setText(String.format(getResources().getString(R.string.pay_type_price), price));
            tv_pay_price.setVisibility(View.VISIBLE);
        }
    }

    private void select(int pos) {
        // pos comes from a click in multiVipAdapter and must index mVips. Storing it in
        // selectvippos lets selectPayType keep the same plan index after a channel switch.
        for (Vip vip : mVips) {
            vip.selected = false;
        }
        mVips.get(pos).selected = true;
        this.selectvippos = pos;
        refreshPayPriceTxt(mVips.get(selectvippos).showprice);//显示价格
        refreshPayChannels(mVips.get(selectvippos).price);

        multiVipAdapter.notifyDataSetChanged();
    }

    private void refreshPayChannels(String balance) {
        // With no channels there is nothing to update, and paytypeAdapter is not notified.
        if (ListUtil.isEmptyOrNull(mPayChannels)) {
            return;
        }
        for (NewVipPayChannel payChannel : mPayChannels) {
            payChannel.balance = balance;
        }
        if (paytypeAdapter != null) {
            paytypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Requests fresh user data on each resume; onNotifyUserInfo redraws the remaining VIP days
        // when a NotifyUserData event arrives.
        UserOperator.postUserQuery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in onCreate pairs with unregistration in onDestroy, so events are received
        // for the whole fragment lifetime, not only while its view is shown.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Each logo is recycled only if it has not been recycled already, then dropped so it is
        // not touched again.
        if (huangseBMLogo != null) {
            if (!huangseBMLogo.isRecycled())
                huangseBMLogo.recycle();
            huangseBMLogo = null;
        }
        if (ziseBMLogo != null) {
            if (!ziseBMLogo.isRecycled())
                ziseBMLogo.recycle();
            ziseBMLogo = null;
        }
        if (heiseBMLogo != null) {
            if (!heiseBMLogo.isRecycled())
                heiseBMLogo.recycle();
            heiseBMLogo = null;
        }
        super.onDestroy();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVipList(NewVipListData data) {
        // Kept for kaitong, which reads its Alipay and WeChat pay types and treats null as "no
        // list loaded".
        nevipListData = data;
        // Both lists are cleared first, so a repeated event replaces the previous data instead of
        // appending to it.
        mVips.clear();
        mPayChannels.clear();
        if (!ListUtil.isEmptyOrNull(data.channel)) {
            mPayChannels.addAll(data.channel);
            // The first channel and its first plan become the default selection.
            mPayChannels.get(0).selected = true;
            mPayType = mPayChannels.get(0).paytype;
            if (paytypeAdapter != null) {
                paytypeAdapter.notifyDataSetChanged();
            }

            mVips.addAll(mPayChannels.get(0).data);
            if (!mVips.isEmpty()) {
                mVips.get(0).selected = true;
                refreshPayPriceTxt(mVips.get(0).showprice);//显示价格
            }
            multiVipAdapter.notifyDataSetChanged();
        } else {
            // With no channels both lists stay empty, so kaitong finds no selected plan.
            mPayType = "";
        }
        // Channel balances take the first plan's price; with no plans the pay channel list is
        // still redrawn so it shows the cleared state.
        if (!ListUtil.isEmptyOrNull(mVips)) {
            refreshPayChannels(mVips.get(0).price);
        } else if (paytypeAdapter != null) {
            paytypeAdapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserInfo(NotifyUserData data) {
        chekVip(data.userCache);
    }

    private void chekVip(UserCache userCache) {
        // Only mode 0 has the remaining-days views, so mode 1 returns here.
        if (viptimeLL == null || tv_viptime == null) {
            return;
        }

        // Remaining days are floored: 36 hours left is 129,600,000 ms, and dividing by 86,400,000
        // gives 1. A zero or past expiry hides the row.
        long vipTime = userCache.getVipTimeUtilMS();
        if (vipTime > 0) {
            long hasTime = vipTime - DateUtil.getCurrentMS();
            if (hasTime > 0) {
                viptimeLL.setVisibility(View.VISIBLE);
                int days = (int) (hasTime / (24 * 60 * 60 * 1000));
                tv_viptime.setText(String.valueOf(days));
            } else {
                viptimeLL.setVisibility(View.GONE);
            }
        } else {
            viptimeLL.setVisibility(View.GONE);
        }
    }

    private void kaitong() {
        // Takes the first plan with its selected flag set; with none, nothing happens.
        Vip vip = null;
        for (Vip vipp : mVips) {
            if (vipp.selected) {
                vip = vipp;
                break;
            }
        }
        if (vip != null) {
            if (nevipListData != null) {
                // Empty channel type opens PAYCHOOSEACTIVITY with PAYTYPE 8. "GooglePay" opens the
                // same page with ISCANPAYNOW and CHOOSEPAYTYPE 3 added. Any other channel goes to
                // H5 payment with that channel name.
                if (StringUtil.isEmptyOrNull(mPayType)) {
                    Intent intent = new Intent();
                    intent.putExtra("PAYTYPE", 8);
                    VipPayInfo info = new VipPayInfo();
                    info.alipaytype = nevipListData.androidalitype;
                    info.wxpaytype = nevipListData.androidwxtype;
                    // The plan id is what the pay page receives as paytype.
                    info.paytype = vip.id;
                    info.price = vip.price;
                    intent.putExtra("VIPPAYINFO", info);
                    PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(getActivity(), intent);
                } else if (mPayType.equals("GooglePay")) {
                    Intent intent = new Intent();
                    intent.putExtra("PAYTYPE", 8);
                    VipPayInfo info = new VipPayInfo();
                    info.alipaytype = nevipListData.androidalitype;
                    info.wxpaytype = nevipListData.androidwxtype;
                    info.paytype = vip.id;
                    info.price = vip.price;
                    intent.putExtra("ISCANPAYNOW", true);
                    intent.putExtra("CHOOSEPAYTYPE", 3);
                    intent.putExtra("VIPPAYINFO", info);
                    PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(getActivity(), intent);
                } else {
                    h5Pay(vip.id, mPayType, vip.price);
                }


            } else {
                // Without loaded list data the plan itself is handed to BUYVIPACTIVITY.
                Intent intent = new Intent();
                intent.putExtra("VIP", vip);
                PageRegistry.getActivity("BUYVIPACTIVITY").start(getActivity(), intent);
            }
        }
    }

    private void h5Pay(String type, String channe, String price) {
        // Only the plan id goes into the request params as "paytype"; the channel and price are
        // passed to H5PayLauncher separately.
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.put("paytype", type);

        H5PayLauncher.launch(getActivity(), params, channe, price);
    }

    private NewVipListData nevipListData;

    /**
     * Holds the picture and caption of one benefits page from item_vip_tq_pager.
     */
    private class TqHolder extends BannerViewHolder {
        public ImageView iv_pic;
        public TextView tv_txt;

        public TqHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_txt = (TextView) view.findViewById(R.id.tv_txt);
        }
    }

    // 会员特权轮播
    private class TqBannerAdapter extends BaseBannerAdapter<TqHolder, String> {
        public TqBannerAdapter(Context context, ArrayList<String> list) {
            super(context, list);
        }

        @Override
        public void onBindViewHolder(TqHolder holder, int position) {
            // Each of the three positions has a fixed picture and caption; any other position
            // would be left unbound, but the banner only has three pages.
            if (position == 0) {
                ImageLoader.loadImage(getContext(), holder.iv_pic, R.drawable.tq_img_1);
                holder.tv_txt.setText(NewVipFragment.this.getResources().getString(R.string.charge_vip_tq_1));
            } else if (position == 1) {
                ImageLoader.loadImage(getContext(), holder.iv_pic, R.drawable.tq_img_2);
                holder.tv_txt.setText(NewVipFragment.this.getResources().getString(R.string.charge_vip_tq_2));
            } else if (position == 2) {
                ImageLoader.loadImage(getContext(), holder.iv_pic, R.drawable.tq_img_3);
                holder.tv_txt.setText(NewVipFragment.this.getResources().getString(R.string.charge_vip_tq_3));
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // Not attached to the parent here; the banner adapter adds the view itself, and
            // createViewHolder wraps it in a TqHolder.
            return LayoutInflater.from(getContext()).inflate(R.layout.item_vip_tq_pager, parent, false);
        }

        @Override
        public TqHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TqHolder(itemView);
        }
    }
}
