/*
 * Shows another user's profile page: a cover image, profile fields, a sideways strip of photos and
 * videos, and buttons to chat, call, follow and report. afterOnCreate shows the cover passed in
 * the intent, then refreshData starts two lookups. An HTTP details request becomes mUserInfo and
 * fills the views through setUserData. A UserOperator fetch answers with an OtherUserData event
 * that supplies roomInfo for calls. Item taps open a viewer or a purchase dialog depending on VIP,
 * free and bought flags, while EventBus events registered from onCreate to onDestroy keep follow
 * and bought state current.
 */
package com.melsaria.rphy.pickme.widget.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.viewer.video.dialog.ReportVideoDialog;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.FollowView;
import com.melsaria.rphy.pickme.adapter.NewVideoAdapter;
import com.melsaria.rphy.pickme.bean.NewUserData;
import com.melsaria.rphy.pickme.bean.NewUserVideoInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.dialog.ConfirmDialog;
import app.stats.StatisticsUploader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the item click listener of its own video adapter, so onItemClick positions index into
 * list.
 */
public class NewUserInfoActivity extends BaseRouterActivity implements RecyclerArrayAdapter.OnItemClickListener {

    private ImageView iv_bg;

    private ImageView iv_back;
    private ImageView iv_report;
    private ImageView iv_anchor;
    private FollowView userFollowView;
    private TextView tv_name;
    private TextView tv_male_age;
    private TextView tv_female_age;
    private TextView tv_success_rate;
    private LinearLayout ll_male_age;
    private LinearLayout ll_female_age;
    private SummaryView tv_sumary;
    private EasyRecyclerView video_recycleView;
    private TextView tv_age, tv_shengao, tv_tizhong, tv_income;
    private NewVideoAdapter newVideoAdapter;
    private ReportVideoDialog reportVideoTip;
    /**
     * Created lazily on first purchase or report and then reused by both.
     */
    private DynamicManager dynamicListHelper;
    /**
     * Holds the same list as mUserInfo.resourceList and feeds the adapter in the same order, so
     * adapter positions and bought-flag updates both refer to these objects.
     */
    private List<NewUserVideoInfo> list;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it.
     */
    private ConfirmDialog commonDialog;


    private LinearLayout ll_msg;
    private LinearLayout ll_call;
    /**
     * String form of oneToOneMoney, set in setUserData and parsed in startVoiceCall to compare
     * against the balance.
     */
    private String mVoicePrice;

    /**
     * Null until the details request succeeds; click handlers that need it return early while it
     * is null.
     */
    private NewUserData mUserInfo;
    /**
     * Filled only by onUserInfoResult, so it can still be null if a call is started before that
     * event arrives.
     */
    private User roomInfo;
    private String selfUserId;
    private TextView tv_money;
    private LinearLayout ll_bottom;
    private ImageView iv_status;

    /**
     * isVideo 0 opens the large picture page with this one photo at position 0. Any other value
     * opens the video player with the user's number as room number and the resource id as dynamic
     * id. Each branch records its own statistics code.
     */
    private void JumpNewUserVideo(NewUserVideoInfo data){
        if(data.isVideo== 0){
            ArrayList<PicItem> arrayList = new ArrayList<>();
            PicItem picItem = new PicItem();
            // The thumbnail and the large image both use photoUrl, so the picture page needs no
            // second URL.
            picItem.thum = picItem.large = data.photoUrl;
            arrayList.add(picItem);
            Intent intent = new Intent();
            intent.putExtra("POSITION",0);
            intent.putExtra("LIST",arrayList);
            PageRegistry.getActivity("LARGEPICACTIVITY").start(this,intent);
            StatisticsUploader.getInstance().recordMessage(this,2031,"free1-2031" );
        }else{
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER",""+mUserInfo.userNumber);
            intent.putExtra("MODE2",2);
            intent.putExtra("DYNAMICID",""+data.resourceId);
            intent.putExtra("VIDEOPATH",data.videoUrl);
            intent.putExtra("VIDEOCOVER",data.photoUrl);
            intent.putExtra("THISCOVER",data.photoUrl);
            WatchLiveActivity.startFrom(this,intent);
            StatisticsUploader.getInstance().recordMessage(this,2041,"free2-2041" );
        }
    }
    /**
     * Created on first use and reused for later permission requests.
     */
    private RxPermissions rxPermissions;

    /**
     * Runs after camera and audio are granted, and opens the call page only when the current user
     * is not verified. roomInfo is passed as it stands, even if still null.
     */
    private void onPermissionOk() {
        if (!UserCache.getInstance().isVerified()) {
            Intent intent = new Intent(this, NewCallActivity.class);
            intent.putExtra("avatar", mUserInfo.avatar);
            intent.putExtra("nickname", mUserInfo.nickName);
            intent.putExtra("USERINFO", roomInfo);
            startActivity(intent);

        }
    }


    /**
     * Refuses calls to oneself. If the balance is below the price, or either value is not a whole
     * number, it asks for permissions and goes down the NewCallActivity path instead. For example,
     * balance "30" and price "50" take that path, while "80" and "50" pass roomInfo on to
     * getAnchorStatus.
     */
    private void startVoiceCall() {
        if (mUserInfo == null) {
            return;
        }
        if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
            showToastShort(getResources().getString(R.string.OTO_tip_8));
            return;
        }
        long myLi = 0l;
        long youLi = 0l;
        try {
            myLi = Long.parseLong(UserCache.getInstance().getCache().balance);
            youLi = Long.parseLong(mVoicePrice);
            if (myLi < youLi) {
                requestPermission();
                return;
            }
        }catch (NumberFormatException e){
            requestPermission();
            return;
        }
        getAnchorStatus(roomInfo);
    }
    /**
     * Lazily creates the UserOperator shared with followClick and refreshData before sending the
     * invite to mUserId.
     */
    private void sendOtoInvite(boolean needPrompt) {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.inviteOneToOne(this, mUserId, needPrompt);
    }
    /**
     * Only onNext is handled: true moves on to onPermissionOk, false shows the camera and audio
     * failure toast. Errors and completion are ignored.
     */
    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            onPermissionOk();
                        } else {
                            showToastShort(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                        }
                    }
                });
    }

    /**
     * Must run on the UI thread after mUserInfo is set. It replaces the intent cover with the
     * avatar and fills every profile view from mUserInfo.
     */
    private void setUserData() {
        ImageLoader.loadImage(this, iv_bg, ApiUrls.imageUrl(mUserInfo.avatar));
        mVoicePrice = mUserInfo.oneToOneMoney+"";
        tv_money.setText(mVoicePrice);
        // The call row is shown for anchors, and for non-anchors only when the current user is
        // verified.
        if (mUserInfo.isAnchor == 1) {
            iv_anchor.setVisibility(View.VISIBLE);
            ll_call.setVisibility(View.VISIBLE);
        } else {
            if (UserCache.getInstance().isVerified()) {
                ll_call.setVisibility(View.VISIBLE);
            } else {
                ll_call.setVisibility(View.GONE);
            }

            iv_anchor.setVisibility(View.GONE);
        }
        if (userFollowView != null) {
            userFollowView.setData(mUserInfo.isFollow());
        }
        tv_name.setText(mUserInfo.nickName);
        // Gender "0" shows the female age row and any other value shows the male row. Both rows
        // get the age text, so switching only changes visibility.
        if (mUserInfo.gender.equals("0")){
            ll_female_age.setVisibility(View.VISIBLE);
            ll_male_age.setVisibility(View.GONE);
        }else {
            ll_female_age.setVisibility(View.GONE);
            ll_male_age.setVisibility(View.VISIBLE);
        }
        tv_male_age.setText(mUserInfo.age+"");
        tv_female_age.setText(""+mUserInfo.age);
        tv_success_rate.setText(mUserInfo.oneToOneSuccessPercent);
        if (tv_sumary != null) {
            tv_sumary.setSummary(mUserInfo.signature);
        }
        tv_shengao.setText(mUserInfo.height);
        tv_tizhong.setText(mUserInfo.weight);
        tv_income.setText(mUserInfo.income);
        tv_age.setText(""+mUserInfo.age);

        // Rebinds the adapter on every refresh: it clears and re-adds the items so positions match
        // list. An empty or null list hides the strip.
        list = mUserInfo.resourceList;

        if(list!=null && list.size()>0){
            video_recycleView.setVisibility(View.VISIBLE);
            newVideoAdapter.setData(mUserId);
            newVideoAdapter.clear();
            newVideoAdapter.addAll(list);
            newVideoAdapter.notifyDataSetChanged();
        }else{
            video_recycleView.setVisibility(View.GONE);
        }

        // With onlineIsShow 1, statuses 0 and 1 both use the offline drawable, 2 the living one
        // and 3 busy. Any other value keeps whatever background the view already had.
        if (mUserInfo.onlineIsShow == 1){
            iv_status.setVisibility(View.VISIBLE);
            switch (mUserInfo.onlineStatus){
                case 0:
                    iv_status.setBackgroundResource(R.drawable.offline);
                    break;
                case 1:
                    iv_status.setBackgroundResource(R.drawable.offline);
                    break;
                case 2:
                    iv_status.setBackgroundResource(R.drawable.living_oto);
                    break;
                case 3:
                    iv_status.setBackgroundResource(R.drawable.ic_busy);
                    break;
            }
        }else {
            iv_status.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Verified users send an invite directly with no prompt. Others go through the balance
            // check in startVoiceCall.
            case R.id.ll_call:
                if (UserCache.getInstance().isVerified()) {
                    sendOtoInvite(false);
                } else {
                    startVoiceCall();
                }
                break;
            case R.id.iv_report:
                // On one's own profile this button opens the edit-info page, which matches the
                // icon swap in afterOnCreate; on anyone else's it opens the report dialog.
                if (mUserId.equals(UserCache.getInstance().userid)){
                    PageRegistry.getActivity("EDITINFOACTIVITY")
                            .start(this, null);
                }else {
                    reportVideo();
                }

                break;
            case R.id.ll_msg:
                // When opened from a chat, finishing goes back rather than opening another chat
                // page.
                if (isFromChat) {
                    finish();
                    return;
                }
                if (mUserInfo == null) {
                    return;
                }
                if (mUserId.equals(UserCache.getInstance().getCache().userid)){
                    showToastShort(getResources().getString(R.string.private_self_tip));
                    return;
                }
                Intent intent1 = new Intent();
                intent1.putExtra("USERID", mUserId);
                intent1.putExtra("NICKNAME", mUserInfo.nickName);
                intent1.putExtra("AVATER", mUserInfo.avatar);
                PageRegistry.getActivity("CHATACTIVITY").start(this,intent1);
                StatisticsUploader.getInstance().recordMessage(this,206,"im-206");
                break;
            case R.id.userFollowView:
                followClick();
                StatisticsUploader.getInstance().recordMessage(this,201,"follow-201" );

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the three @Subscribe handlers below. onDestroy unregisters so
        // events stop reaching a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Finds the item whose resourceId matches the event's dynamicId and copies a non-empty isbuy
     * onto it. It then refreshes the adapter and stops at the first match. For example, dynamicId
     * "57" with isbuy "1" marks resource 57 bought, so the next tap opens it instead of the
     * purchase dialog. A non-numeric isbuy throws inside the try and the loop moves on to the next
     * item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!ListUtil.isEmptyOrNull(list)) {
            for (NewUserVideoInfo info : list) {
                try {
                    if (String.valueOf(info.resourceId).equals(data.dynamicId)) {
                        if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                            info.isBuy = Integer.valueOf(data.isbuy);
                        }
                        newVideoAdapter.notifyDataSetChanged();
                        return;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = findViewById(R.id.iv_bg);
        iv_back = findViewById(R.id.iv_back);
        iv_report = findViewById(R.id.iv_report);
        iv_anchor = findViewById(R.id.iv_anchor);
        userFollowView = findViewById(R.id.userFollowView);
        tv_name = findViewById(R.id.tv_name);
        tv_male_age = findViewById(R.id.tv_male_age);
        tv_female_age = findViewById(R.id.tv_female_age);
        tv_success_rate = findViewById(R.id.tv_success_rate);
        ll_male_age = findViewById(R.id.ll_male_age);
        ll_female_age = findViewById(R.id.ll_female_age);
        tv_sumary = findViewById(R.id.tv_sumary);
        video_recycleView = findViewById(R.id.video_recycleView);
        tv_age = findViewById(R.id.tv_age);
        tv_shengao = findViewById(R.id.tv_shengao);
        tv_tizhong = findViewById(R.id.tv_tizhong);
        tv_income = findViewById(R.id.tv_income);
        ll_msg = findViewById(R.id.ll_msg);
        ll_call = findViewById(R.id.ll_call);
        tv_money = findViewById(R.id.tv_money);
        ll_bottom = findViewById(R.id.ll_bottom);
        iv_status = findViewById(R.id.iv_status);


    }

    /**
     * Applies follow changes made anywhere in the app to this user, but only once mUserInfo has
     * loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (mUserId.equals(data.userid) && mUserInfo != null) {
            mUserInfo.isFav = (data.isfollow);
            if (userFollowView != null) {
                userFollowView.setData(mUserInfo.isFollow());
            }
        }
    }

    /**
     * Reads the profile id, the follow source passed on to follow requests, the cover URL shown
     * before details load, and the chat-origin flag.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUserId = intent.getStringExtra("USERID");
        mFollowSource = intent.getStringExtra("FOLLOWSOURCE");
        mCover = intent.getStringExtra("THISCOVER");
        isFromChat = intent.getBooleanExtra("ISFROMCHAT", false);
    }

    /**
     * Relies on onGetIntent having set mUserId and onFindView having bound the views. A missing
     * user id closes the page at once.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (StringUtil.isEmptyOrNull(mUserId)) {
            finish();
            return;
        }
        selfUserId =  UserCache.getInstance().getCache().userid ;
        // Hides the chat and call bar on one's own profile but keeps its space, since INVISIBLE is
        // used rather than GONE.
        if (selfUserId.equals(mUserId)){
            if (ll_bottom != null) {
                ll_bottom.setVisibility(View.INVISIBLE);
            }
        }else {
            if (ll_bottom != null) {
                ll_bottom.setVisibility(View.VISIBLE);
            }
        }
        ImageLoader.loadImage(this, iv_bg, ApiUrls.imageUrl(mCover));
        if (selfUserId.equals(mUserId)){
            iv_report.setImageResource(R.mipmap.shape_top_share);
        }else {
            iv_report.setImageResource(R.drawable.videoroom_report);
        }
        // The adapter must exist before refreshData, because setUserData writes into it.
        initRecyclerView();
        refreshData();
    }

    
    private void initRecyclerView() {
        newVideoAdapter = new NewVideoAdapter(this);
        video_recycleView.setAdapterWithProgress(newVideoAdapter);
        video_recycleView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        // Spacing goes at the start and around header and footer, but not on the outer edge side.
        SpaceDecoration itemDecoration = new SpaceDecoration(16);
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(true);
        video_recycleView.addItemDecoration(itemDecoration);
         newVideoAdapter.setOnItemClickListener(this);

    }
    private UserOperator userHelper;

    /**
     * Toggles the follow based on the current loaded state. The view itself changes later through
     * the FollowUserData event in onFollowUser, not here.
     */
    private void followClick() {
        if (mUserInfo == null) {
            return;
        }
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        boolean isFollow = mUserInfo.isFollow();
        if (isFollow) {
            userHelper.unfollowUser(this, mUserId);
        } else {
            userHelper.followUserWithSource(this, mUserId, mFollowSource);
        }
    }

    /**
     * Starts both lookups. The operator is tagged with this activity's hashCode so that
     * onUserInfoResult can ignore answers meant for other instances.
     */
    private void refreshData() {
        queryUserInfo();
        if(userHelper == null){
            userHelper = new UserOperator(getApplication());
        }
        userHelper.setHashCode(hashCode());
        userHelper.fetchUserById(mUserId);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        // Drops results for requests made by other instances of this page, then keeps the user
        // only when the id matches.
        if (data.hashCode != hashCode()) {
            return;
        }
        if (mUserId.equals(data.userid)) {
            roomInfo = data.user;
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newuserinfo);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_report.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        userFollowView.setOnClickListener(this);

    }



    /**
     * Picks the button label and purchase type from isVideo: 1 gives type "2", anything else gives
     * type "1". It records the matching statistics code. The shown price and the price sent with
     * the payment both come from per_photo_price, whatever the type.
     */
    private void showBuyDialog(NewUserVideoInfo resource) {

        String otherBtn;
        String type;
        if(resource.isVideo==1){
            otherBtn = getResources().getString(R.string.commen_cancle4);
            type = "2";
            StatisticsUploader.getInstance().recordMessage(this,2042,"video_recharge-2042");
        }else{
            otherBtn = getResources().getString(R.string.commen_cancle5);
            type = "1";
            StatisticsUploader.getInstance().recordMessage(this,2032,"photo_recharge-2032");
        }

        PriceCache priceCache = PriceCache.getCache(getApplication());
        String title2 = String.format(getResources().getString(R.string.commen_cancle2), String.valueOf(priceCache.per_photo_price));



        // A final copy so the anonymous listener can capture the type.
        String finalType = type;
        commonDialog = new ConfirmDialog(this, R.style.dialog, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(View view) {
                switch (view.getId()) {
                    // The ll_cancel button is the one that pays for the item. tv_ok opens the
                    // balance page at its fourth-index tab instead.
                    case R.id.ll_cancel:
                        if (dynamicListHelper == null) {
                            dynamicListHelper = new DynamicManager(getApplication());
                        }
                        if (dynamicListHelper != null) {
                            dynamicListHelper.payForPhoto(NewUserInfoActivity.this, "" + resource.resourceId, mUserId, finalType, String.valueOf(priceCache.per_photo_price));
                        }
                        commonDialog.dismiss();
                        break;
                    case R.id.tv_ok:
                        Intent intent = new Intent();
                        intent.putExtra("BALANCE_DEFAULT_INDEX",4);
                        PageRegistry.getActivity("BALANCEACTIVITY")
                                .start(NewUserInfoActivity.this, intent);
                        commonDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, getResources().getString(R.string.common_Vip_tip1), getResources().getString(R.string.common_Vip_tip2), otherBtn, title2, getResources().getString(R.string.commen_ok2));
        commonDialog.show();
    }

    /**
     * The dialog and its listener are built once and reused. The report is filed against the
     * profile's user id with the chosen reason, not against a single resource.
     */
    private void reportVideo() {
        if (reportVideoTip == null) {
            reportVideoTip = new ReportVideoDialog(this);
            reportVideoTip.setListener(new ReportVideoDialog.ReportListener() {
                @Override
                public void onReport(String reason) {
                    super.onReport(reason);
                    if (dynamicListHelper == null) {
                        dynamicListHelper = new DynamicManager(getApplication());
                    }
                    dynamicListHelper.reportDynamicWithReason(NewUserInfoActivity.this, mUserId, reason);
                }
            });
        }
        reportVideoTip.show();
    }

    private boolean isFromChat;
    private String mFollowSource;
    private String mUserId;
    private String mCover;

    @Override
    public void onItemClick(int position) {
        NewUserVideoInfo resource = list.get(position);
        if(!UserCache.getInstance().isVip()){
            if(resource.isFree==0){
                if(resource.isBuy==0){
                    showBuyDialog(resource);
                }else{
                    JumpNewUserVideo(resource);
                }
            }else{
                JumpNewUserVideo(resource);
            }
        }else{
            JumpNewUserVideo(resource);
        }
    }

    /**
     * Posts userId to the details endpoint and parses the whole response with Gson. Only api code
     * "200" replaces mUserInfo, and that happens on the UI thread because setUserData touches
     * views. Any other code or a parse exception leaves the page showing only the cover.
     */
    private void queryUserInfo() {
        lib.okhttp.simple.RequestParam params = new lib.okhttp.simple.RequestParam();
        params.put("userId", mUserId);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/users/details", params, new HttpCallback(){

            @Override
            public void onSuccess(CallMessage callMessage, String data) {
                try {
                    Gson gson = new Gson();
                    NewUserData userData = gson.fromJson(data, NewUserData.class);
                    if (userData.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUserInfo = userData;
                                setUserData();
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
