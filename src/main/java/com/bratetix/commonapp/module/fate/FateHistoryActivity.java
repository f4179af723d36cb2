/*
 * Shows a user's fate history as two horizontal lists filled from the same data: a top strip that
 * highlights the selected entry, and a bottom pager that snaps one entry at a time. The history is
 * requested through FateRoomRequester and comes back as EventBus events, which refill both lists
 * and make the first entry's user the target of the chat and call buttons. Paging the bottom list
 * past the first entry needs paid history access. The paid flag is reloaded from preferences on
 * every resume, and the charge is sent to the historyPay endpoint, whose answer HistoryPayCallback
 * turns into selecting that entry or scrolling back to the first. Deleting an entry asks for
 * confirmation, sends a request and reloads the history on success.
 */
package com.bratetix.commonapp.module.fate;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.fate.adapter.HistoryListAdapter;
import com.bratetix.commonapp.module.fate.event.ClickBottomHistoryEvent;
import com.bratetix.commonapp.module.fate.event.ClickTopHistoryEvent;
import com.bratetix.commonapp.module.fate.event.FateDeleteHistoryEvent;
import com.bratetix.commonapp.module.fate.event.FateHistoryDelResultEvent;
import com.bratetix.commonapp.module.fate.event.FateHistoryEvent;
import com.bratetix.commonapp.module.fate.pojo.FateHistoryItem;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.pojo.livelist.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.widget.activity.HistorySetActivity;
import com.melsaria.rphy.pickme.widget.activity.NewCallActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.dialog.HistoryPayNoCancelDialog;
import app.dialog.RechargeDialog;
import app.stats.StatisticsUploader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;

import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FateHistoryActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private LinearLayout ll_say_hi;
    private MyRecyclerView rv_top;
    /**
     * Package-private so HistoryPayCallback can scroll the pager back to the first entry.
     */
    MyRecyclerView rv_bottom;
    private HistoryListAdapter mAdapter;
    private HistoryListAdapter mAdapterBottom;
    /**
     * Package-private so HistoryPayCallback can read the user at a paid position; it holds the
     * same items, in the same order, as mListBottom.
     */
    ArrayList<FateHistoryItem> mListTop;
    private ArrayList<FateHistoryItem> mListBottom;
    private FateRoomRequester fateHelper;
    private TwoButtonTipDialog deleteTip;
    private PagerSnapHelper pagerSnapHelper;
    private ConstraintLayout startcallCL;
    private RelativeLayout rightRL;
    private User mUserInfo;
    private String mUserId;
    private RechargeDialog reChargeTipDialog;
    /**
     * Call price of the current user, kept as a string and parsed only in startVideoCall.
     */
    private String mPrice;
    private RxPermissions rxPermissions;
    private RoomInfo roomInfo;
    private HistoryPayNoCancelDialog historyPayDialog;
    /**
     * Set to true each time the bottom pager is scrolled from code rather than by a swipe.
     */
    boolean isClickTop;
    /**
     * Mirrors the "ishistorypay" preference; once true, paging to a later entry charges without
     * showing the pay dialog.
     */
    private boolean ishistorypay;
    /**
     * History price from PriceCache, passed to the pay dialog for display.
     */
    private String money;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Both lists and adapters must exist before the history request, because its result event
        // writes into them.
        initTopList();
        initBottomList();
        queryHistory();
        PriceCache priceCache = PriceCache.getCache(this.getApplication());
        money = priceCache.history_money;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_say_hi:
                chat();
                // The say-hi and call buttons also record a statistics message with their own id
                // and tag.
                StatisticsUploader.getInstance().recordMessage(FateHistoryActivity.this, 521, "im-521");
                break;
            case R.id.startcallCL:
                checkStartCall();
                StatisticsUploader.getInstance().recordMessage(FateHistoryActivity.this, 522, "1v1-522");
                break;
            case R.id.rightRL:
                Intent intent = new Intent(this, HistorySetActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initBottomList() {
        mListBottom = new ArrayList<>();
        mAdapterBottom = new HistoryListAdapter(this, mListBottom);
        mAdapterBottom.setNowModule(79);
        // Horizontal layout with the same arguments as the top list, so a position means the same
        // entry in both.
        rv_bottom.setLayoutManager(new LinearLayoutManager(this, 0, false));
        rv_bottom.setAdapter(mAdapterBottom);

        // Snapping to one item per swipe is what lets the page listener report a single selected
        // position.
        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rv_bottom);
        rv_bottom.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(pagerSnapHelper, new RecyclerViewPageChangeListenerHelper.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the first entry is free; the others need the paid history access
                if (position == 0) {
                    // Position 0 is selected at once; for example a swipe to position 2 opens the
                    // pay dialog when ishistorypay is false and sends the charge request when it
                    // is true.
                    checkScrollTopList(position);
                    // The same index is valid in mListTop because both lists are refilled together
                    // from one result.
                    setUserInfo(mListTop.get(position).user);
                } else {
                    if (ishistorypay) {
                        getHistoryPay(position);
                    } else {
                        showHistorypayDialog(position);
                    }
                }
            }

            @Override
            public void onPageScrolled(RecyclerView recyclerV, int dx, int dy) {

            }

            @Override
            public void onPageScrollStateChanged(RecyclerView recyclerV, int newState) {

            }
        }));
    }


    /**
     * Sends the charge request with no parameters; the callback keeps the position so it can
     * select that entry or roll back once the answer arrives.
     */
    private void getHistoryPay(final int position) {
        HttpHelper httpHelper = HttpHelper.getInstance(getApplication());
        httpHelper.request(ApiUrls.apiBaseUrl + "v4/lianmai/historyPay", null, new HistoryPayCallback(FateHistoryActivity.this, position));

    }

    private void showHistorypayDialog(final int position) {
        int bt_flag;
        // VIP users get flag 0 and others flag 1; the dialog receives it together with the history
        // price.
        if (UserCache.getInstance().isVip()){
            bt_flag = 0;
        }else {
            bt_flag = 1;
        }

        historyPayDialog = new HistoryPayNoCancelDialog(this, R.style.dialog, bt_flag,money, new HistoryPayNoCancelDialog.HistoryPayNoCancelDialogListener() {
            @Override
            public void onButtonClick(View view) {
                int id = view.getId();

                switch (id) {

                    case R.id.tv_charge_cancle:

                        // Declining moves the pager back to the first entry, the only one that
                        // needs no payment.
                        isClickTop = true;
                        rv_bottom.smoothScrollToPosition(0);

                        historyPayDialog.dismiss();
                        break;
                    case R.id.tv_charge_ok:
                        // The flag is stored before charging, so later swipes and later visits
                        // (onResumed reloads it) skip this dialog.
                        ishistorypay = true;
                        PrefUtil.put("ishistorypay", ishistorypay);
                        getHistoryPay(position);
                        historyPayDialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
        historyPayDialog.show();
    }

    private void goBalanceActivity() {
        Intent intent = new Intent();
        intent.putExtra("BALANCE_DEFAULT_INDEX", 0);
        PageRegistry.getActivity("BALANCEACTIVITY").start(this, intent);
    }


    /**
     * Returns early while a recharge dialog is already showing, so repeated 501 answers don't
     * stack dialogs.
     */
    final void showRechargeDialog() {
        if (reChargeTipDialog != null && reChargeTipDialog.isShowing()) {
            return;
        }
        reChargeTipDialog = new RechargeDialog(this, R.style.dialog, new RechargeDialog.RechargeDialogListener() {
            @Override
            public void onButtonClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.iv_cancel:
                        reChargeTipDialog.dismiss();
                        break;
                    case R.id.tv_ok:
                        // Opens the balance page on its first tab; the dialog is not dismissed
                        // here.
                        goBalanceActivity();
                        break;
                    default:
                        break;
                }
            }
        });
        reChargeTipDialog.show();
    }

    private void checkStartCall() {
        // When room data is present and its isshow value is "0", RoomRequestManager checks the
        // room's mic state with one intent carrying the user id and one carrying room number,
        // cover and viewer source; otherwise a direct video call is tried.
        if (roomInfo != null && "0".equals(roomInfo.isshow)) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", roomInfo.haoma);
            intent.putExtra("THISCOVER", roomInfo.live_banner);
            intent.putExtra("ROOMQUICKSKIP", false);
            intent.putExtra("VIEWERSOURCE", "uservideo");

            RoomRequestManager roomRequestManager = new RoomRequestManager(this);
            Intent intent2 = new Intent();
            intent2.putExtra("USERID", roomInfo.id);
            roomRequestManager.checkRoomOnMic(this, roomInfo.haoma, intent2, intent);

        } else {
            startVideoCall();
        }
    }

    private void chat() {
        // Does nothing until a history result has chosen a user, and refuses to open a chat with
        // the signed-in user.
        if (mUserInfo == null) {
            return;
        }

        if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
            showToastShort(getResources().getString(R.string.private_self_tip));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("USERID", mUserId);
        intent.putExtra("NICKNAME", mUserInfo.nickname);
        intent.putExtra("AVATER", mUserInfo.avatar);
        PageRegistry.getActivity("CHATACTIVITY").start(this, intent);
    }

    /**
     * With no chosen user, or with the signed-in user as target, it stops early.
     */
    private void startVideoCall() {
        if (mUserInfo == null) {
            return;
        }
        if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
            showToastShort(getResources().getString(R.string.OTO_tip_7));
            return;
        }
        try {
            // The balance is compared with the call price: with a balance of "50" and a price of
            // "100", 50 < 100 sends the flow to the permission request, as does a zero balance or
            // either string failing to parse. Only a balance that covers a non-zero price reaches
            // getAnchorStatus.
            long l = Long.parseLong(UserCache.getInstance().getCache().balance);
            if (l < Long.parseLong(mPrice) || l == 0) {
                requestPermission();
                return;
            }
        } catch (NumberFormatException e) {
            requestPermission();
            return;
        }
        getAnchorStatus(mUserInfo);
    }

    private void requestPermission() {
        // Created once and reused; it asks for camera and microphone together and reports one
        // combined result.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Boolean o) {
                // True only when both permissions were granted; a denial shows a toast.
                if (o) {
                    onPermissionOk();
                } else {
                    showToastShort(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    private void onPermissionOk() {
        // Opens the call screen only for users who are not verified, passing avatar, nickname and
        // the whole user object; verified users get no action here.
        if (!UserCache.getInstance().isVerified()) {
            Intent intent = new Intent(this, NewCallActivity.class);
            intent.putExtra("avatar", mUserInfo.avatar);
            intent.putExtra("nickname", mUserInfo.nickname);
            intent.putExtra("USERINFO", mUserInfo);

            startActivity(intent);
        }
    }

    private void initTopList() {
        mListTop = new ArrayList<>();
        mAdapter = new HistoryListAdapter(this, mListTop);
        rv_top.setLayoutManager(new LinearLayoutManager(this, 0, false));
        rv_top.setAdapter(mAdapter);
    }

    private void queryHistory() {
        // The requester is created once and shared with deleteHistoryItem; its answer arrives as
        // FateHistoryEvent.
        if (fateHelper == null) {
            fateHelper = new FateRoomRequester(this.getApplication());
        }
        fateHelper.requestHistory();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_say_hi = (LinearLayout) findViewById(R.id.ll_say_hi);
        rv_top = (MyRecyclerView) findViewById(R.id.rv_top);
        rv_bottom = (MyRecyclerView) findViewById(R.id.rv_bottom);
        startcallCL = (ConstraintLayout) findViewById(R.id.startcallCL);
        rightRL = (RelativeLayout) findViewById(R.id.rightRL);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Read on each resume so the value saved from the pay dialog applies after the activity is
        // recreated.
        ishistorypay = (boolean) PrefUtil.get("ishistorypay", false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fate_history);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        ll_say_hi.setOnClickListener(this);
        startcallCL.setOnClickListener(this);
        rightRL.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFateHistoryEvent(FateHistoryEvent event) {
        if (event.result == null) {
            showToastShort(getString(R.string.no_result));
            return;
        }
        // On code 200 both lists are replaced with the same data, the first entry is marked
        // selected and its user becomes the chat and call target. An empty result clears both
        // lists but leaves the previous target user in place.
        if (event.result.getApi_code().equals("200")) {

            mListTop.clear();
            mListTop.addAll(event.result.data);
            if (mListTop.size() > 0) {
                mListTop.get(0).selected = true;
                setUserInfo(mListTop.get(0).user);
            }
            mAdapter.notifyDataSetChanged();

            mListBottom.clear();
            mListBottom.addAll(event.result.data);
            mAdapterBottom.notifyDataSetChanged();
            // Returns the pager to the free first entry after every reload, including the reload
            // that follows a delete.
            rv_bottom.smoothScrollToPosition(0);
        } else {
            showToastShort(event.result.getApi_msg());
        }
    }

    /**
     * The user must not be null; id and call price are copied out so chat and call can use them
     * without touching the list.
     */
    final void setUserInfo(User user) {
        this.mUserInfo = user;
        mUserId = mUserInfo.id;
        mPrice = user.onetoone_money;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFateHistoryDelResultEvent(FateHistoryDelResultEvent event) {
        if (event.result == null) {
            showToastShort(getString(R.string.no_result));
            return;
        }
        if (event.result.getApi_code().equals("200")) {
            showToastShort(R.string.activity_fate_history_tip_3);
            // A successful delete reloads the history, which also resets the selection to the
            // first entry.
            queryHistory();
        } else {
            showToastShort(event.result.getApi_msg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickBottomHistoryEvent(ClickBottomHistoryEvent event) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy, so no subscriber
        // method runs on a destroyed activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFateDeleteHistoryEvent(FateDeleteHistoryEvent event) {
        // Each delete tap from the list opens the confirmation dialog for that item.
        showDeleteTip(event.item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickTopHistoryEvent(ClickTopHistoryEvent event) {
        // A tap on the top strip moves the bottom pager to the same entry.
        isClickTop = true;
        rv_bottom.smoothScrollToPosition(event.position);
    }
    /**
     * Clears the selected mark on every top entry, then marks the one at position, which must be a
     * valid index in mListTop.
     */
    final void checkScrollTopList(int position) {
        rv_top.smoothScrollToPosition(position);
        Iterator<FateHistoryItem> iterator = mListTop.iterator();
        while (iterator.hasNext()){
            iterator.next().selected = false;
        }
        mListTop.get(position).selected = true;
        mAdapter.notifyDataSetChanged();
    }

    private void showDeleteTip(final FateHistoryItem item) {
        // The dialog is created once, but its listener is replaced each time so the confirm button
        // deletes the item tapped last.
        if (deleteTip == null) {
            deleteTip = new TwoButtonTipDialog(this);
        }
        deleteTip.setListener(new TwoButtonTipDialog.TipClickListener() {

            @Override
            public void onRightClick() {
                super.onRightClick();

                deleteHistoryItem(item);
            }
        });
        deleteTip.setTipText(getString(R.string.activity_fate_history_tip));
        deleteTip.setRightText(getString(R.string.activity_fate_history_tip_2));
        deleteTip.show();
    }

    private void deleteHistoryItem(FateHistoryItem item) {
        if (fateHelper == null) {
            fateHelper = new FateRoomRequester(this.getApplication());
        }
        // The delete request is keyed by the entry's user id; its outcome comes back as
        // FateHistoryDelResultEvent.
        fateHelper.requestHistoryDel(item.user.id);
    }
}
