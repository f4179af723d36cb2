package com.melsaria.rphy.pickme.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.DateUtil2;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.PrefUtil;
import com.melsaria.rphy.pickme.adapter.NewHomeAdapter;
import com.melsaria.rphy.pickme.bean.NewHomeData;
import com.melsaria.rphy.pickme.bean.NewHomeFate;
import com.melsaria.rphy.pickme.bean.SyHiData;
import com.melsaria.rphy.pickme.bean.UpdateData;
import com.melsaria.rphy.pickme.widget.view.ScreenUtils;
import com.melsaria.rphy.pickme.widget.view.BannerView;

import external.sdk.app.common.dialog.UpdateDialog;
import app.stats.StatisticsUploader;

import io.branch.referral.util.BranchEvent;

import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.IntentUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class NewHomeActivity extends BaseMainWithTitleActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnLoadMoreListener {

    EasyRecyclerView home_recycleView;
    private NewHomeAdapter homeAdapter;
    private List<User> listuser;
    private int limit = 20;
    private int page = 0;
    MainBottomView_B mainBottom_B;
    TextView tv_msg_count;
    LinearLayout ll_banner;
    private BannerView mBannerView;
    private AdvManager mAdvHelper;
    private ImageView iv_recharge,iv_search;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newhome);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryAdv();
        getHomeData();
        checkUpdate();
        if(UserCache.getInstance().isVerified()){
            iv_search.setVisibility(View.VISIBLE);
            iv_recharge.setVisibility(View.GONE);
        }else{
            iv_search.setVisibility(View.GONE);
            iv_recharge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (mainBottom_B != null) {
            mainBottom_B.bindClickListeners();
        }
        iv_recharge.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        home_recycleView = (EasyRecyclerView) findViewById(R.id.newhome_recycleView);
        mainBottom_B = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        ll_banner = (LinearLayout) findViewById(R.id.ll_banner);
        mBannerView = new BannerView(this);
        ll_banner.addView(mBannerView);
        iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
        iv_search = (ImageView) findViewById(R.id.iv_search);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initRecyclerView();
        if (mainBottom_B != null) {
            mainBottom_B.init(getApplication(), this);
            mainBottom_B.selectTab(0);
        }

    }

    private void queryAdv() {
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getApplication());
        }
        mAdvHelper.loadHotAds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus event) {
        AdvResponse response = event.advResponse;
        if (response != null) {
            mBannerView.setData(response.data);
        }
        TipCache cache = TipCache.getCache(App.getInstance());
        if (response == null) {
            cache.room_marquee_msg = null;
            cache.room_marquee_msg_url = null;
        } else {
            cache.room_marquee_msg = response.notice;
            cache.room_marquee_msg_url = response.noticeurl;
        }
        TipCache.saveCache(App.getInstance(), cache);
        /**如果是第一次打开app则不弹出邀请弹窗*/
        if((Boolean) PrefUtil.get("isFirstOpenApp",true)){
            PrefUtil.put("isFirstOpenApp",false);
            return;
        }
        String today = DateUtil2.today();
        Log.d("jiqirenyaoyue", "today:"+today);
        boolean isSend = (Boolean)PrefUtil.get("today_send"+today,false);
        UserCache userCache = UserCache.getInstance();
        boolean isAnchor = userCache.isVerified();
        String balance = userCache.balance;
        Log.d("jiqirenyaoyue", "isSend:"+isSend+","+"isAnchor:"+isAnchor+";balance:"+balance);
        if(!isSend&&!isAnchor&&!StringUtil.isEmptyOrNull(balance)&& "0".equals(balance)){
            PrefUtil.put("today_send"+today,true);
            mainBottom_B.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getBaseContext(),AnchorInviteReceiveActivity.class);
                    startActivity(intent);
                }
            },15000);
        }
    }

    /**
     * 获取首页数据
     */
    private void getHomeData() {
        RequestParam params = new RequestParam();
        params.add("limit", "" + limit);
        params.add("page", "" + page);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/user/index/list", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson gson = new Gson();
                    NewHomeData homeData = gson.fromJson(result, NewHomeData.class);
                    if (homeData.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setHomeData(homeData.data);
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void getHomeMoreData() {
        RequestParam params = new RequestParam();
        params.add("limit", "" + limit);
        params.add("page", "" + page);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/user/index/list", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson gson = new Gson();
                    NewHomeData homeData = gson.fromJson(result, NewHomeData.class);
                    if (homeData.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setHomeMoreData(homeData.data);
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void initRecyclerView() {
        homeAdapter = new NewHomeAdapter(this);
        home_recycleView.setAdapterWithProgress(homeAdapter);

        home_recycleView.setLayoutManager(new GridLayoutManager(this, 2));

        SpaceDecoration spaceDecoration = new SpaceDecoration(ScreenUtils.dp2px(this, 5));
        spaceDecoration.setPaddingEdgeSide(true);
        spaceDecoration.setPaddingStart(true);
        spaceDecoration.setPaddingHeaderFooter(false);
        home_recycleView.addItemDecoration(spaceDecoration);//设置decoration的距离


        //设置刷新和条目点击监听
        home_recycleView.setRefreshListener(this);
        homeAdapter.setOnItemClickListener(this);
        homeAdapter.setMore(R.layout.view_more, NewHomeActivity.this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(NewHomeActivity.this, SearchActivity.class));
                break;
            case R.id.iv_recharge:
                PageRegistry.getActivity("BALANCEACTIVITY").start(this, null);
                StatisticsUploader.getInstance().recordMessage(this, 10000, "charge-10000");
                new BranchEvent("balance_charge").addCustomDataProperty("charge", "home页面充值").logEvent(this);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        //首页item跳转到用户详情页
        User userData = listuser.get(position);
        Intent intent = new Intent();
        intent.putExtra("USERID", userData.id);
        UserCache userCache = UserCache.getInstance();
        if (userCache.isVerified()) {
            PageRegistry.getActivity("USERINFOACTIVITY").start(this, intent);
        } else {
            intent.putExtra("PRICE", userData.onetoone_money);
            intent.putExtra("THISCOVER", userData.live_banner);
            PageRegistry.getActivity("OTOUSERINFOACTIVITY").start(this, intent);
        }
        StatisticsUploader.getInstance().recordMessage(this, 111, "item-111");
        new BranchEvent("click_itemview").addCustomDataProperty("itemview", "home页面itemview").logEvent(this);
    }

    @Override
    public void onLoadMore() {
        page++;
        getHomeMoreData();  //加载更多首页数据
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewHomeFate(NewHomeFate newHomeFate) {
        int position = newHomeFate.position;
        User userData = listuser.get(position);
        getAnchorStatus(userData);
    }

    @Override
    public void onRefresh() {
        page = 0;
        getHomeData();//下拉刷新，重新刷新首页列表数据
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        MessageDataManager.postQueryUnRead();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData event) {
        if (tv_msg_count != null) {
            if (event.unread > 0) {
                tv_msg_count.setText(String.valueOf(event.unread));
                tv_msg_count.setVisibility(View.VISIBLE);
            } else {
                tv_msg_count.setVisibility(View.INVISIBLE);
            }
        }
        if (mainBottom_B != null) {
            mainBottom_B.setMsgUnRead(event.unread);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyHi(SyHiData syHiData) {
        String today = DateUtil2.today();
        Log.d("jiqirenyaoyue", "today:"+today);
        boolean isSend = (Boolean)PrefUtil.get("today_send"+today,false);
        UserCache userCache = UserCache.getInstance();
        boolean isAnchor = userCache.isVerified();
        String balance = userCache.balance;
        Log.d("jiqirenyaoyue", "isSend:"+isSend+","+"isAnchor:"+isAnchor+";balance:"+balance);
        if(!isSend&&!isAnchor&&!StringUtil.isEmptyOrNull(balance)&& "0".equals(balance)){
            PrefUtil.put("today_send"+today,true);
            mainBottom_B.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getBaseContext(),AnchorInviteReceiveActivity.class);
                    startActivity(intent);
                }
            },15000);
        }
    }

    private void setHomeData(List<User> data) {
        listuser = data;/**需要刷新，所以listuser赋值*/
        int dataSize = 0;
        if (listuser != null && listuser.size() > 0) {
            dataSize = listuser.size();
        }
        homeAdapter.clear();//清除现有的数据
        homeAdapter.addAll(listuser);
        homeAdapter.notifyDataSetChanged();
        if (dataSize < limit) {
            homeAdapter.setNoMore(R.layout.view_nomore);
        }
    }

    private void setHomeMoreData(List<User> data) {
        int dataSize = 0;
        if (data != null && data.size() > 0) {
            dataSize = data.size();
        }
        homeAdapter.addAll(data);
        listuser.addAll(data);
        homeAdapter.notifyDataSetChanged();
        if (dataSize < limit) {
            homeAdapter.setNoMore(R.layout.view_nomore);
        }
    }

    /**
     * 检查更新
     */

    private void checkUpdate() {
        RequestParam params = new RequestParam();
        String versionName = PackageUtil.getVersionName(this);
        params.add("appVersion", versionName);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/user/app/update", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson gson = new Gson();
                    UpdateData updateData = gson.fromJson(result, UpdateData.class);
                    if (updateData.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setData(updateData);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }



    public void setData(UpdateData data) {
        if (data != null) {
            String isUpdate = data.isUpdate;
            String isForce = data.isForce;
            if (!StringUtil.isEmptyOrNull(isUpdate) && "1".equals(isUpdate)) {
                ShowUpDateDialog(data);
            }
        }
    }

    private void ShowUpDateDialog(UpdateData data) {

        updateAppDialog = new UpdateDialog(this, R.style.dialog, new UpdateDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_0k://跳转
                        startActivity(IntentUtil.getExplorerIntent(data.downloadUrl));
                        updateAppDialog.dismiss();
                        if(!StringUtil.isEmptyOrNull(data.isForce)){
                            if(data.isForce.equals("1")){
                                App.getInstance().setActive(false);
                            }
                        }
                        break;
                    case R.id.tv_cancel://取消
                        if (!StringUtil.isEmptyOrNull(data.isForce) && data.isForce.equals("1")) {//"1":强制更新
                            updateAppDialog.dismiss();
                            App.getInstance().setActive(false);
                        } else {
                            updateAppDialog.dismiss();
                        }
                        break;
                }
            }
        }, data.currVersion);
        updateAppDialog.show();
    }

    private UpdateDialog updateAppDialog;
}
