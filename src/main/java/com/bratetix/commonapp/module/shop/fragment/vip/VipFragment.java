/*
 * Lists membership plans and starts a purchase for the chosen one. The mode stored on the layout's
 * AttrConstraintLayout decides which views exist and how the screen works. In mode 0, plans appear
 * in a two-column grid and tapping one starts the purchase at once. In mode 1, plans and payment
 * channels appear in horizontal lists with a three-page banner, and a separate button starts the
 * purchase. afterOnCreate asks a VipPresenter to load the plans, and onVipList fills the shared
 * lists when a VipListData event arrives on the main thread. Selection state is kept in the
 * `selected` flags of the Vip and PayChannel objects, which the adapters read.
 */
package com.bratetix.commonapp.module.shop.fragment.vip;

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

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.MultiVipAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeItemClick;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PaytypeAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.SingleVipAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.VipItemClick;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.shop.PayChannel;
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

import java.util.ArrayList;
import java.util.Iterator;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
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

/**
 * The lint check is suppressed because of the constructor that takes a padding. A fragment that
 * the system recreates goes through the no-argument constructor, so needPading is false in that
 * case.
 */
@SuppressLint("ValidFragment")
public class VipFragment extends BaseFragment {


    /**
     * Set only in mode 1 by onVipList. While it is null, kaitong opens the BUYVIPACTIVITY page
     * instead of the payment chooser.
     */
    private VipListData vipListData;
    /**
     * Created once in initVipList and handed to the adapters. onVipList clears and refills it in
     * place, so the adapters keep seeing the same list object.
     */
    private ArrayList<Vip> mVips;
    private ArrayList<PayChannel> mPayChannels;
    /**
     * Holds the paytype of the selected channel. It is set to an empty string when the received
     * list has no channels, which makes kaitong open the chooser page.
     */
    private String mPayType;
    private MultiVipAdapter multiVipAdapter;
    private SingleVipAdapter singleVipAdapter;

    private VipItemClick vipItemClick;
    private PayTypeItemClick payTypeItemClick;
    private PaytypeAdapter paytypeAdapter;
    private LinearLayout ll_parent;
    private TextView tv_tqmsg;
    private ImageView iv_arrow;
    private LinearLayout tqLL;
    private TextView tv_huangse;
    private TextView tv_zise;
    private TextView tv_heise;
    private VipType mHuangS;
    private VipType mZiS;
    private VipType mHeiS;

    private ImageView iv_top;
    private static String HUANGSE = "1";
    private static String ZISE = "2";
    private static String HEISE = "3";
    private Bitmap huangseBMLogo;
    private Bitmap ziseBMLogo;
    private Bitmap heiseBMLogo;
    private TextView tv_kaitong;
    private TextView tv_price;
    private LinearLayout viptimeLL;
    private TextView tv_viptime;
    private int normalColor;
    private int selectColor;
    private MyRecyclerView rv_viplist;
    private VipPresenter vipListHelper;
    /**
     * Set to true only by the constructor that takes paddingTop.
     */
    private boolean needPading = false;
    private int paddingTop;
    private int itemHight;
    /**
     * Read from parentCL in onFindView and left at 0 when parentCL is not found. View lookup, list
     * setup and every event handler branch on it, so onFindView must run before initVipList.
     */
    private int mMode = 0;
    private AttrConstraintLayout parentCL;
    private ConvenientBanner cb_tqs;
    private MyRecyclerView rv_paytype;
    private TextView tv_pay_price;

    public VipFragment() {

    }

    /**
     * Keeps a top padding that onInitViews applies to ll_parent, which exists only in mode 0.
     */
    public VipFragment(int paddingTop) {
        needPading = true;
        this.paddingTop = paddingTop;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_viplist_single);
    }

    /**
     * Looks up only the views of the current mode, so the views of the other mode stay null. Later
     * methods check for null before touching them.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentCL = (AttrConstraintLayout) findViewById(R.id.parentCL);
        if (parentCL != null) {
            mMode = parentCL.getAttrs().getMode();
        }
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
            viptimeLL = (LinearLayout) findViewById(R.id.viptimeLL);
            tv_viptime = (TextView) findViewById(R.id.tv_viptime);
            rv_viplist = (MyRecyclerView) findViewById(R.id.rv_viplist);
        } else if (mMode == 1) {
            cb_tqs = (ConvenientBanner) findViewById(R.id.cb_tqs);
            rv_viplist = (MyRecyclerView) findViewById(R.id.rv_viplist);
            tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
            rv_paytype = (MyRecyclerView) findViewById(R.id.rv_paytype);
            tv_kaitong = (TextView) findViewById(R.id.tv_kaitong);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (needPading && ll_parent != null) {
            ll_parent.setPadding(0, paddingTop, 0, 0);
        }
        // Gives the top image a fixed aspect ratio from the screen width. A 1080 px wide screen
        // gives a height of (int)(1080 / 2.62) = 412 px.
        if (iv_top != null) {
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
            int devicewidth = dm.widthPixels;
            iv_top.getLayoutParams().height = (int) (devicewidth / 2.62f);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // A listener is attached only to views found for this mode, and every click goes to
        // onClick.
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
        // Both the message panel and its arrow toggle the message length.
        switch (v.getId()) {
            case R.id.tv_huangse:
                showHuangSe();
                break;
            case R.id.tv_zise:
                showZiSe();
                break;
            case R.id.tv_heise:
                showHeiSe();
                break;
            case R.id.tv_kaitong:
                kaitong();
                break;
            case R.id.tqLL:
            case R.id.iv_arrow:
                changeTqMseeage();
                break;
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // These two colours are loaded only in mode 0.
        if (mMode == 0) {
            normalColor = getResources().getColor(R.color.shop_viptop_txt_no);
            selectColor = getResources().getColor(R.color.shop_viptop_txt_on);
        }
        // The lists and adapters must exist before the query runs, because onVipList clears mVips
        // as soon as a result arrives.
        initVipList();
        queryVipList();
    }

    /**
     * Starts expanded. The first tap collapses the text to 3 lines and turns the arrow 180
     * degrees, and the next tap restores 10 lines.
     */
    private boolean tqmsgExpand = true;

    private void changeTqMseeage() {
        tqmsgExpand = !tqmsgExpand;
        if (tqmsgExpand) {
            iv_arrow.setRotation(0);
            tv_tqmsg.setMaxLines(10);
        } else {
            iv_arrow.setRotation(180);
            tv_tqmsg.setMaxLines(3);
        }
    }


    /**
     * In mode 0 this only replaces the plans and does not store the data, so vipListData stays
     * null in that mode. In mode 1 it stores the data, preselects the first plan and first
     * channel, and shows the price.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipList(VipListData data) {
        if (mMode == 0) {
            mVips.clear();
            mVips.addAll(data.vips);
            singleVipAdapter.notifyDataSetChanged();
        } else if (mMode == 1) {
            vipListData = data;
            mVips.clear();
            if (!ListUtil.isEmptyOrNull(data.vips)) {
                mVips.addAll(data.vips);
                // Preselecting the first plan lets kaitong find a selection even if the user taps
                // nothing.
                mVips.get(0).selected = true;
                refreshPayPriceTxt(mVips.get(0).showprice);
            }

            multiVipAdapter.notifyDataSetChanged();

            // The channel list is rebuilt on each event. If no channel arrives, mPayType becomes
            // "" and kaitong takes the chooser-page route.
            mPayChannels.clear();
            if (!ListUtil.isEmptyOrNull(data.channel)) {
                mPayChannels.addAll(data.channel);
                mPayChannels.get(0).selected = true;
                mPayType = mPayChannels.get(0).paytype;
            } else {
                mPayType = "";
            }
            // refreshPayChannels notifies the channel adapter itself after copying the first
            // plan's price. The else branch notifies directly, so an emptied channel list is still
            // redrawn.
            if (!ListUtil.isEmptyOrNull(mVips)) {
                refreshPayChannels(mVips.get(0).price);
            } else {
                paytypeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the empty shared lists and attaches adapters that wrap them, which sets the
     * mode-specific layout.
     */
    private void initVipList() {
        mVips = new ArrayList<>();
        mPayChannels = new ArrayList<>();
        if (mMode == 0) {
            multiVipAdapter = new MultiVipAdapter(getActivity(), mVips);
            multiVipAdapter.setItemClick(newItemClickListener());
            singleVipAdapter = new SingleVipAdapter(getActivity(), mVips);
            singleVipAdapter.setItemClick(newItemClickListener());
            // Two-column grid for mode 0. itemHight holds 55 dp converted to pixels for the
            // current screen.
            AutoMeasureGrideLayoutManager layoutManager = new AutoMeasureGrideLayoutManager(getActivity(), 2);
            rv_viplist.setLayoutManager(layoutManager);
            rv_viplist.setAdapter(singleVipAdapter);
            itemHight = DisplayUtil.dip2px(55, getContext());

        } else if (mMode == 1) {
            multiVipAdapter = new MultiVipAdapter(getActivity(), mVips);
            multiVipAdapter.setItemClick(newItemClickListener());
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);

            rv_viplist.setLayoutManager(layoutManager2);
            rv_viplist.setAdapter(multiVipAdapter);

            // The channel adapter is created only when the channel list view exists in the layout.
            if (rv_paytype != null) {
                paytypeAdapter = new PaytypeAdapter(getActivity(), mPayChannels);
                paytypeAdapter.setItemClick(newPayTypeClickListener());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
                rv_paytype.setLayoutManager(layoutManager);
                rv_paytype.setAdapter(paytypeAdapter);
            }
            // onBindViewHolder picks the image and text by position and never reads the strings.
            // Only the list size matters: it gives three pages and three indicator dots.
            if (cb_tqs != null) {
                ArrayList<String> list = new ArrayList<>();
                list.add("1");
                list.add("2");
                list.add("3");
                TqBannerAdapter adapter = new TqBannerAdapter(getContext(), list);
                cb_tqs.setAdapter(adapter);

                //指示点的位置
                cb_tqs.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.TOP, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                cb_tqs.setPageIndicatorVisible(true);
                cb_tqs.setPageIndicator(new int[]{R.drawable.shape_vip_tq_indic_no, R.drawable.shape_vip_tq_indic_on}, list.size());
                cb_tqs.setPageIndicatorMargin(0);
            }
        }
    }

    /**
     * Creates one listener the first time and returns it on later calls, so both mode 0 adapters
     * share it.
     */
    private VipItemClick newItemClickListener() {
        if (vipItemClick == null) {
            vipItemClick = new VipItemClick() {
                @Override
                public void onItemSelected(int positon) {
                    select(positon);
                }
            };
        }
        return vipItemClick;
    }

    private PayTypeItemClick newPayTypeClickListener() {
        if (payTypeItemClick == null) {
            payTypeItemClick = new PayTypeItemClick() {
                @Override
                public void onPayTypeSelected(int positon) {
                    selectPayType(positon);
                }
            };
        }
        return payTypeItemClick;
    }

    private void queryVipList() {
        if (vipListHelper == null) {
            vipListHelper = new VipPresenter(getActivity().getApplication());
        }
        vipListHelper.loadDefaultVips();
    }

    /**
     * Clears every flag and then sets one, so only the tapped plan is selected. A position outside
     * mVips throws IndexOutOfBoundsException. In mode 0 a tap starts the purchase directly, while
     * mode 1 only redraws the list.
     */
    private void select(int positon) {
        for (Vip vip : mVips) {
            vip.selected = false;
        }
        mVips.get(positon).selected = true;

        refreshPayPriceTxt(mVips.get(positon).showprice);
        refreshPayChannels(mVips.get(positon).price);
        if (mMode == 0) {
            kaitong();
        } else if (mMode == 1)
            multiVipAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts the price into the pay_type_price format string. Only mode 1 finds tv_pay_price, so
     * in mode 0 this does nothing.
     */
    private void refreshPayPriceTxt(String price) {
        if (tv_pay_price != null) {
            tv_pay_price.setText(String.format(getResources().getString(R.string.pay_type_price), price));
            tv_pay_price.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies the plan's price into the balance field of each channel so the channel list can show
     * it. With no channels it returns early without notifying the adapter.
     */
    private void refreshPayChannels(String p) {
        if (ListUtil.isEmptyOrNull(mPayChannels)) {
            return;
        }
        Iterator<PayChannel> iterator = mPayChannels.iterator();
        while (iterator.hasNext()) {
            PayChannel channel = iterator.next();
            channel.balance = p;
        }
        paytypeAdapter.notifyDataSetChanged();

    }

    /**
     * Same single-selection rule as select, and it also records the chosen channel's paytype for
     * kaitong.
     */
    private void selectPayType(int positon) {
        Iterator<PayChannel> iterator = mPayChannels.iterator();
        while (iterator.hasNext()) {
            PayChannel channel = iterator.next();
            channel.selected = false;
        }
        mPayChannels.get(positon).selected = true;
        mPayType = mPayChannels.get(positon).paytype;
        paytypeAdapter.notifyDataSetChanged();
    }

    private void showHuangSe() {
    }

    private void showZiSe() {
    }

    private void showHeiSe() {
    }

    /**
     * Uses the first plan with its flag set and does nothing if none is set. With data loaded
     * there are three routes. When mPayType is "", the chooser opens with PAYTYPE 8. When it is
     * "googlepay", the chooser opens with ISCANPAYNOW true and CHOOSEPAYTYPE 3. Any other value
     * goes to h5Pay.
     */
    private void kaitong() {
        Vip selectVip = null;
        for (Vip vip : mVips) {
            if (vip.selected) {
                selectVip = vip;
                break;
            }
        }
        if (selectVip == null) {
            return;
        }

        // Without loaded data, as always in mode 0, the chosen plan is passed on to BUYVIPACTIVITY
        // instead.
        if (vipListData != null) {
            if (StringUtil.isEmptyOrNull(mPayType)) {
                Intent intent = new Intent();
                intent.putExtra("PAYTYPE", 8);
                VipPayInfo info = new VipPayInfo();
                info.alipaytype = vipListData.androidalitype;
                info.wxpaytype = vipListData.androidwxtype;
                info.paytype = selectVip.id;
                info.price = selectVip.price;
                intent.putExtra("VIPPAYINFO", info);
                PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(this.getActivity(),
                        intent);
            } else if (mPayType.equals("googlepay")) {
                Intent intent = new Intent();
                intent.putExtra("PAYTYPE", 8);
                VipPayInfo info = new VipPayInfo();
                info.alipaytype = vipListData.androidalitype;
                info.wxpaytype = vipListData.androidwxtype;
                info.paytype = selectVip.id;
                info.price = selectVip.price;
                intent.putExtra("ISCANPAYNOW", true);
                intent.putExtra("CHOOSEPAYTYPE", 3);
                intent.putExtra("VIPPAYINFO", info);
                PageRegistry.getActivity("PAYCHOOSEACTIVITY").start(this.getActivity(),
                        intent);
            } else {//走h5支付
                h5Pay(selectVip.id, mPayType, selectVip.price);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("VIP", selectVip);
            PageRegistry.getActivity("BUYVIPACTIVITY").start(this.getActivity(),
                    intent);
        }

    }

    /**
     * Only the plan id goes into the request parameters, under the key "paytype". The channel type
     * and the price are passed to the launcher separately.
     */
    private void h5Pay(String id, String type, String price) {
        HttpHelper.HttpParams p = new HttpHelper.HttpParams();
        p.put("paytype", id);
        H5PayLauncher.launch(getActivity(), p, type, price);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserInfo(NotifyUserData data) {
        chekVip(data.userCache);
    }

    /**
     * Requests fresh user data on every resume. The answer arrives as a NotifyUserData event and
     * goes through chekVip.
     */
    @Override
    public void onResumed() {
        super.onResumed();
        UserOperator.postUserQuery();
    }

    /**
     * Shows the remaining whole days of membership, rounded down. For example, 129600000 ms left
     * (1.5 days) shows "1". The row is hidden when there is no expiry time or it has passed. The
     * method returns early when the row views were not found, as in mode 1.
     */
    private void chekVip(UserCache user) {
        if (viptimeLL == null || tv_viptime == null) {
            return;
        }
        long vip_valid_time = user.getVipTimeUtilMS();
        if (vip_valid_time > 0) {
            long leftTime = vip_valid_time - DateUtil.getCurrentMS();
            if (leftTime > 0) {
                viptimeLL.setVisibility(View.VISIBLE);
                int day = (int) (leftTime / 86400000l);
                tv_viptime.setText(String.valueOf(day));
            } else {
                viptimeLL.setVisibility(View.GONE);
            }
        } else {
            viptimeLL.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters from the bus before the base teardown so no event reaches views that are being
     * destroyed. It then recycles any logo bitmaps and clears their references.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (huangseBMLogo != null) {
            if (!huangseBMLogo.isRecycled()) {
                huangseBMLogo.recycle();
            }
            huangseBMLogo = null;
        }
        if (ziseBMLogo != null) {
            if (!ziseBMLogo.isRecycled()) {
                ziseBMLogo.recycle();
            }
            ziseBMLogo = null;
        }
        if (heiseBMLogo != null) {
            if (!heiseBMLogo.isRecycled()) {
                heiseBMLogo.recycle();
            }
            heiseBMLogo = null;
        }
        super.onDestroy();
    }

    /**
     * Registers before super.onCreate. Registration is paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the image and caption of one banner page.
     */
    private class TqBannerHolder extends BannerViewHolder {
        public ImageView pic;
        public TextView txt;

        public TqBannerHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            txt = (TextView) itemView.findViewById(R.id.tv_txt);
        }
    }

    private class TqBannerAdapter extends BaseBannerAdapter<TqBannerHolder, String> {

        public TqBannerAdapter(Context context, ArrayList<String> datas) {
            super(context, datas);
        }

        /**
         * Only positions 0 to 2 get content, which matches the three-item list built in
         * initVipList.
         */
        @Override
        public void onBindViewHolder(TqBannerHolder holder, int position) {
            if (position == 0) {
                ImageLoader.loadImage(getContext(), holder.pic, R.drawable.tq_img_1);
                holder.txt.setText(VipFragment.this.getResources().getString(R.string.charge_vip_tq_1));
            } else if (position == 1) {
                ImageLoader.loadImage(getContext(), holder.pic, R.drawable.tq_img_2);
                holder.txt.setText(VipFragment.this.getResources().getString(R.string.charge_vip_tq_2));
            } else if (position == 2) {
                ImageLoader.loadImage(getContext(), holder.pic, R.drawable.tq_img_3);
                holder.txt.setText(VipFragment.this.getResources().getString(R.string.charge_vip_tq_3));
            }

        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_vip_tq_pager, parent, false);
        }

        @Override
        public TqBannerHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TqBannerHolder(itemView);
        }
    }
}
