/*
 * Shows a subscription purchase screen with three parts: a four-page banner where each page stands
 * for a tier, a three-column grid of packs for the current tier, and a button that buys the
 * selected pack through Google Play. Pack data is fetched over HTTP, posted on EventBus and
 * received on the main thread by onNewPlusList, which fills the grid. The purchase result also
 * arrives over EventBus, on a background thread, and is sent to the server for checking before the
 * purchase is consumed and analytics events are logged. The banner listener, the grid click
 * handler and the payment code share the fields page and selectpos. The payment code reads the
 * chosen pack as list.get(selectpos).
 */
package com.melsaria.rphy.pickme.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeItemClick;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseBannerAdapter;
import com.bratetix.commonbase.event.GooglePayResultData;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.melsaria.rphy.pickme.adapter.PlusAdapter;
import com.melsaria.rphy.pickme.bean.PlusBean;
import com.melsaria.rphy.pickme.bean.PlusData;
import com.melsaria.rphy.pickme.bean.PlusInfo;

import pay.google.billing.GooglePayHelper;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.GridLayoutManager;
import lib.util.DateUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's item click listener so taps on grid cells reach onItemClick and then
 * select.
 */
public class PlusFragment extends BaseFragment implements RecyclerArrayAdapter.OnItemClickListener {


    private ConvenientBanner cb_tqs;
    private TextView tv_open;
    private EasyRecyclerView rv_viplist;
    private PayTypeItemClick plusItemClick;
    /**
     * Packs of the tier shown now. It is replaced by the tier's packInfoVOList object itself, so
     * select flags set through it change the parsed response data.
     */
    private ArrayList<PlusInfo> list;
    private PlusAdapter plusAdapter;
    private GooglePayHelper googlePayHelper;
    /**
     * Index of the banner page shown now, 0 to 3, used to pick the tier out of data.
     */
    private int page = 0;
    /**
     * One PlusBean per tier from the server response; it stays null until onNewPlusList runs.
     */
    private List<PlusBean> data;
    /**
     * Index of the chosen pack in list, starting at 0 so the first pack is chosen by default. A
     * page change keeps it, so the same index is marked in the new tier's list.
     */
    private int selectpos = 0;
    private boolean hasGenParam = false;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_plus);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cb_tqs = (ConvenientBanner) findViewById(R.id.cb_tqs);
        tv_open = (TextView) findViewById(R.id.tv_open);
        rv_viplist = (EasyRecyclerView) findViewById(R.id.rv_viplist);
        // Passing this routes the button's clicks to the fragment's onClick override.
        tv_open.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The adapter must exist before the asynchronous response reaches onNewPlusList, which
        // adds items to it.
        initPlusList();
        queryPlusData();

    }

    private void queryPlusData() {
        // Sends no parameters and overrides only onSuccess, so a network failure leaves the grid
        // empty.
        HttpHelper hh = HttpHelper.getInstance(getActivity().getApplication());

        hh.request(ApiUrls.apiBaseUrl + "v4/subscription/pack/list", null, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage cm, String result) {
                try {
                    Log.d("plus", "接口返回:" + result);
                    // A failed parse, or a missing api_code, lands in the catch and is only
                    // logged. Only a "200" code is posted, and the post hands the data to
                    // onNewPlusList on the main thread.
                    PlusData data = new Gson().fromJson(result, PlusData.class);//解析后数据
                    if (data.getApi_code().equals("200")) {
                        EventBus.getDefault().post(data);
                    }

                } catch (Exception e) {
                    Log.d("plus", "接口返回:解析失败");
                }
            }
        });


    }

    private void initPlusList() {
        list = new ArrayList<>();
        plusAdapter = new PlusAdapter(getContext());
        rv_viplist.setAdapterWithProgress(plusAdapter);
        // Three columns, so each row of the grid holds three packs.
        rv_viplist.setLayoutManager(new GridLayoutManager(getContext(), 3));
        SpaceDecoration itemD = new SpaceDecoration(5);
        itemD.setPaddingEdgeSide(false);
        itemD.setPaddingStart(true);
        itemD.setPaddingHeaderFooter(true);
        rv_viplist.addItemDecoration(itemD);

        plusAdapter.setOnItemClickListener(this);

        // The banner is set up only if the layout contains it; the grid works without it.
        if (cb_tqs != null) {
            // These four strings only set the page count. onBindViewHolder chooses each image by
            // position and ignores the values.
            final List<String> netPics = new ArrayList<>();
            netPics.add("1");
            netPics.add("2");
            netPics.add("3");
            netPics.add("4");
            PlusBannerAdapter plusBannerAdapter = new PlusBannerAdapter(getContext(), (ArrayList<String>) netPics);
            cb_tqs.setAdapter(plusBannerAdapter);
            cb_tqs.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign
                    .CENTER_HORIZONTAL);//指示器显示位置
            cb_tqs.setPageIndicatorVisible(true);//指示器可见
            // The first drawable marks unselected pages and the second marks the current one, with
            // one dot for each of the four pages.
            cb_tqs.setPageIndicator(new int[]{R.drawable.shape_vip_tq_indic_no, R.drawable.shape_vip_tq_indic_on}, netPics.size
                    ());//数量
            cb_tqs.setPageIndicatorMargin(0);
            cb_tqs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The page is stored even before data arrives, so onNewPlusList later loads
                    // the tier the user has already swiped to.
                    page = position;

                    // A non-empty list means the server data has loaded. The grid is then cleared
                    // and refilled with the new tier's packs. For example, with selectpos 2,
                    // swiping from page 0 to page 1 marks pack 2 of page 1 as chosen.
                    if (list != null && list.size() > 0) {
                        list = data.get(page).packInfoVOList;
                        list.get(selectpos).select = true;
                        plusAdapter.clear();

                        plusAdapter.addAll(list);
                        // Tells the adapter which tier it is drawing.
                        plusAdapter.setData(page);
                        plusAdapter.notifyDataSetChanged();

                    }

                    // Each tier gets its own button label; any position outside 0 to 3 keeps the
                    // previous text.
                    switch (position) {
                        case 0:
                            tv_open.setText(getResources().getString(R.string.flus_open1));
                            break;
                        case 1:
                            tv_open.setText(getResources().getString(R.string.flus_open2));
                            break;
                        case 2:
                            tv_open.setText(getResources().getString(R.string.flus_open3));
                            break;
                        case 3:
                            tv_open.setText(getResources().getString(R.string.flus_open4));
                            break;
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * The helper is created on the first purchase and reused afterwards. onGooglePayResult
     * consumes through this same instance and skips that step while it is null.
     */
    private void googleSubPay(String skuId) {
        if (googlePayHelper == null) {
            googlePayHelper = new GooglePayHelper(getActivity(), 1);
        }
        googlePayHelper.pay(skuId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so a destroyed fragment stops getting list and
        // payment events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在主线程执行
    public void onNewPlusList(final PlusData data) {
        Log.d("plus", "接口返回:数据加载");
        this.data = new ArrayList<>();
        this.data = data.data;

        list = this.data.get(page).packInfoVOList;

        Log.d("plus", "接口返回:数据加载" + list.size());

        list.get(selectpos).select = true;
        plusAdapter.addAll(list);
        plusAdapter.setData(page);
        plusAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must be in place before the response to queryPlusData is posted, or the
        // PlusData event has no receiver and the grid stays empty.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_open:
                // Buys the chosen pack's productId, so list must already hold server data when the
                // button is tapped.
                googleSubPay(list.get(selectpos).productId);
                // Records the tap with Branch and Facebook before the purchase result is known.
                BranchEvent event = new BranchEvent("balanceview_pluspay").addCustomDataProperty("pluspay", "充值页面plus充值确认");
                event.logEvent(getContext());
                AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
                logger.logEvent("Subscribe");
                break;


        }

    }


    /**
     * Supplies the four banner pages, each holding only a tier background image.
     */
    private class PlusBannerAdapter extends BaseBannerAdapter<PlusBannerHolder, String> {

        public PlusBannerAdapter(Context context, ArrayList<String> data) {
            super(context, data);
        }

        @Override
        public PlusBannerHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new PlusBannerHolder(itemView);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_vip_tq_pager, parent, false);
        }

        @Override
        public void onBindViewHolder(PlusBannerHolder holder, int position) {
            // The text view is hidden so only the image shows; a position above 3 gets no image.
            holder.txtView.setVisibility(View.GONE);
            if (position == 0) {
                ImageLoader.loadImage(getContext(), holder.picView, R.drawable.ic_plus_bg1);
            } else if (position == 1) {
                ImageLoader.loadImage(getContext(), holder.picView, R.drawable.ic_plus_bg2);
            } else if (position == 2) {
                ImageLoader.loadImage(getContext(), holder.picView, R.drawable.ic_plus_bg3);
            } else if (position == 3) {
                ImageLoader.loadImage(getContext(), holder.picView, R.drawable.ic_plus_bg4);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)//GOOGLEPAY回调
    public void onGooglePayResult(final GooglePayResultData data) {
        HttpHelper.RequestParams map = new HttpHelper.RequestParams();
        map.add("skuId", data.skuId);
        map.add("packageName", data.packageName);
        map.add("purchaseToken", data.purchaseToken);

        switch (data.type) {
            case 1:
                String url = ApiUrls.apiBaseUrl + "apis/googlepay/index.php?";//谷歌内购支付
                // Adds the timestamp and pay type of the chosen pack to the same map.
                addPayParams(map);
                HttpHelper hh = HttpHelper.getInstance(getActivity().getApplication());
                hh.request(url, map, new HttpCallback() {

                    @Override
                    public void onFailure(CallMessage cm, Throwable cause) {
                        // On network failure the user sees an error, and the purchase is not
                        // consumed.
                        showNetException();
                    }

                    @Override
                    public void onSuccess(CallMessage cm, String result) {
                        try {
                            ResponseResult response = new Gson().fromJson(result, ResponseResult.class);//解析后数据
                            // The purchase is consumed and revenue logged only when the server
                            // answers "200" and a helper exists. Revenue is parsed from
                            // chargeMoney: "38.0" is logged as 38.0 in HKD. A non-numeric value
                            // throws into the catch below.
                            if (response.getApi_code().equals("200")) {

                                if (googlePayHelper != null) {
                                    googlePayHelper.consumePurchase();//支付成功
                                    BranchEvent event = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE);
                                    event.setCurrency(CurrencyType.HKD).setTransactionID(data.orderId).setRevenue(Double.valueOf(list.get(selectpos).chargeMoney));
                                    event.logEvent(getContext());

                                    AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
                                    Bundle params2 = new Bundle();
                                    params2.putString("fb_currency", "HKD");//货币类型
                                    params2.putString("fb_content_type", "sub");//填"sub"
                                    params2.putString("fb_content_id", data.skuId);
                                    logger.logEvent("Subscribe", Double.valueOf
                                            (list.get(selectpos).chargeMoney), params2);

                                    showToastShort(getResources().getString(R.string.google_pay_success));
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or logging error is reported along with the raw response.
                            HttpHelper.getInstance(getActivity().getApplication()).reportJsonError(cm, result);
                        }
                    }
                });
                break;
        }


    }

    /**
     * Changes the given map in place and also returns it, so callers may ignore the return value.
     */
    private HttpHelper.RequestParams addPayParams(HttpHelper.RequestParams map) {
        // Current time in milliseconds as text.
        map.add("time_android", String.valueOf(DateUtil.getCurrentMS()));
        map.add("paytype", list.get(selectpos).payType + "");
        hasGenParam = true;
        return map;
    }

    @Override
    public void onItemClick(int position) {
        select(position);
    }

    /**
     * Keeps exactly one pack chosen. For example, tapping index 1 after index 0 clears every flag,
     * sets only index 1, and stores 1 in selectpos for the payment code.
     */
    private void select(int position) {
        for (PlusInfo info : list) {//先全部设置为未选中
            info.select = false;
        }
        list.get(position).select = true;//设置某一个为选中
        selectpos = position;
        plusAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the image and text views of one banner page, found once when the page view is created.
     */
    private class PlusBannerHolder extends lib.viewpager.banner.adapter.BannerViewHolder {

        public ImageView picView;

        public TextView txtView;

        public PlusBannerHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_pic);
            txtView = (TextView) itemView.findViewById(R.id.tv_txt);
        }
    }

    /**
     * Creates the click listener once and then returns the same instance; it routes clicks to
     * select just as onItemClick does.
     */
    private PayTypeItemClick newItemClickListener() {
        if (plusItemClick == null) {
            plusItemClick = new PayTypeItemClick() {
                @Override
                public void onItemClick(int position) {
                    select(position);
                }

            };
        }
        return plusItemClick;
    }

}
