/*
 * Runs the screen shown after a one-to-one call. On creation it loads a list of preset messages
 * and the call's duration and coin totals from two HTTP endpoints, and shows the messages in a
 * single-select list. Picking an entry stores its text and enables submit. Submit sends that text
 * as a chat message to the user id returned by the time-cost request, then finishes. The call
 * button instead sends a one-to-one invite to that same id. Because finish is overridden, back,
 * submit and any other finish also open the main page. Callbacks switch to the UI thread with
 * runOnUiThread before touching views.
 */
package com.melsaria.rphy.pickme.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.flavors.CheckResult;
import com.bratetix.commonapp.flavors.FlavorChecker;
import com.bratetix.commonapp.module.message.chat.sender.ChatSender;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.DateUtil2;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.melsaria.rphy.pickme.adapter.AnchorEvaluateAdapter;
import com.melsaria.rphy.pickme.bean.AnchorCallData;
import com.melsaria.rphy.pickme.bean.EvaluateData;
import com.melsaria.rphy.pickme.bean.EvaluateInfo;

import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.LinearLayoutManager;

public class AnchorEvaluateActivity extends BaseRouterActivity implements RecyclerArrayAdapter.OnItemClickListener {

    private TextView tv_summit, tv_time, tv_money, tv_anchor_call;
    private ImageView iv_back;
    private AvatarView avatarView;

    private EasyRecyclerView evaluate_recycleView;
    private List<EvaluateInfo> evaluateInfoList;
    private AnchorEvaluateAdapter anchorEvaluateAdapter;
    private UserOperator userHelper;
    /**
     * roomNumber is used only as a request parameter; msg holds the text of the selected entry.
     */
    private String roomNumber, avatar, msg, mRemoteName;

    /**
     * Set to true on the first item click and never reset, so submit stays enabled afterwards.
     */
    private boolean isCanClick = false;
    /**
     * Both stay 0 until the time-cost response arrives, so a tap on submit or call before then
     * targets the id "0".
     */
    private int userid, anchorid;

    private UserCache userCache;
    private CheckResult mSelfCheck;//self级别
    private ChatSender chatHelper;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Read by the keys "roomNumber", "avatar" and "mRemoteName"; a missing extra leaves the
        // field null.
        roomNumber = intent.getStringExtra("roomNumber");
        avatar = intent.getStringExtra("avatar");
        mRemoteName = intent.getStringExtra("mRemoteName");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchorevaluate);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_anchor_call = (TextView) findViewById(R.id.tv_anchor_call);
        tv_summit = (TextView) findViewById(R.id.tv_summit);
        evaluate_recycleView = (EasyRecyclerView) findViewById(R.id.evaluate_recycleView);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_summit.setOnClickListener(this);
        tv_anchor_call.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * The adapter is built before the list request so that setAnchorEvaluateData has an adapter to
     * fill.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initRecyclerView();
        getAnchorEvaluateList();
        getAnchorCallInfo();
        avatarView.setAvatarUrl(avatar);
    }

    /**
     * 返回掉到首页
     */
    @Override
    public void finish() {
        // Opens the page registered as "MAINAACTIVITY", with null as the second argument, before
        // finishing, so every exit lands there.
        PageRegistry.getActivity("MAINAACTIVITY").start(AnchorEvaluateActivity.this, null);
        super.finish();
    }

    private void getAnchorCallInfo() {
        RequestParam param = new RequestParam();
        param.add("roomnumber", roomNumber);
        // Sends roomnumber. On api_code "200" it shows the duration formatted by DateUtil2 and the
        // coin points, and stores userId and anchorId for later submit and call. Any other code
        // changes nothing. Any exception, such as malformed JSON or a null api_code, shows a
        // failure toast instead.
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/onetoone/timecost", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    AnchorCallData mData = new Gson().fromJson(string, AnchorCallData.class);
                    if (mData.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_time.setText("Talk time:" + DateUtil2.formatDuration(mData.time));
                                tv_money.setText("Get coins:" + mData.point);
                                userid = mData.userId;
                                anchorid = mData.anchorId;
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastShort(getResources().getString(R.string.anchor_evaluate_info_fail));
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取主播评论的结果
     */
    private void getAnchorEvaluateList() {
        RequestParam param = new RequestParam();
        // GET with no parameters. Only a "200" api_code fills the list; other codes leave the
        // progress view as it is.
        HttpHelper.getInstance(getApplication()).get(ApiUrls.apiBaseUrl + "v4/user/conclusion/msg", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    EvaluateData mData = new Gson().fromJson(string, EvaluateData.class);
                    // A parse error stops the progress view and shows a toast; the adapter keeps
                    // whatever it showed before.
                    if (mData.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setAnchorEvaluateData(mData);
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            evaluate_recycleView.showError();
                            showToastShort(getResources().getString(R.string.anchor_evaluate_msg_fail));
                        }
                    });
                }
            }
        });
    }

    /**
     * setAdapterWithProgress shows a progress view until data or showError replaces it. The
     * decoration spaces items by 20, pads the first item and the header and footer, but not the
     * side edges.
     */
    private void initRecyclerView() {
        anchorEvaluateAdapter = new AnchorEvaluateAdapter(this);
        evaluate_recycleView.setAdapterWithProgress(anchorEvaluateAdapter);
        evaluate_recycleView.setLayoutManager(new LinearLayoutManager(this));
        SpaceDecoration itemDecoration = new SpaceDecoration(20);//SpaceDecoration是EasyRecyclerView中提供的默认ItemDecoration
        itemDecoration.setPaddingEdgeSide(false);//是否为边缘元素添加间距
        itemDecoration.setPaddingStart(true);//是否为首部元素添加间距
        itemDecoration.setPaddingHeaderFooter(true);//是否为头部和尾部元素添加间距
        evaluate_recycleView.addItemDecoration(itemDecoration);
        anchorEvaluateAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int pos) {
        isCanClick = true;
        tv_summit.setBackgroundResource(R.drawable.shape_oto_startcall);
        if (evaluateInfoList != null && evaluateInfoList.size() > 0) {
            msg = evaluateInfoList.get(pos).content;
            for (int i = 0; i < evaluateInfoList.size(); i++) {
                evaluateInfoList.get(i).isselect = false;
                if (i == pos) {
                    evaluateInfoList.get(i).isselect = true;
                }
            }
            anchorEvaluateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置底部是数据
     */
    private void setAnchorEvaluateData(EvaluateData mData) {
        // Builds a new list only when the response is non-empty. A null or empty response keeps
        // the earlier list and leaves the adapter untouched.
        List<String> list = mData.data;
        if (list != null && list.size() > 0) {
            evaluateInfoList = new ArrayList<>();
            EvaluateInfo info = null;
            for (int i = 0; i < list.size(); i++) {
                info = new EvaluateInfo();
                info.content = list.get(i);
                info.isselect = false;
                evaluateInfoList.add(info);
            }
        }
        if (evaluateInfoList != null && evaluateInfoList.size() > 0) {
            // Clearing before addAll replaces the entries rather than appending to them.
            anchorEvaluateAdapter.clear();
            anchorEvaluateAdapter.addAll(evaluateInfoList);
            anchorEvaluateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_anchor_call:
                // Invites the user id from the time-cost response, passing false as the flag.
                sendOtoInvite(false);
                break;
            case R.id.tv_summit:
                if (isCanClick) {
                    // Creates a new ChatSender on each submit. It sets chat type 0, the remote id,
                    // name and avatar, the current user cache and its FlavorChecker result, then
                    // connects before sending the selected text asynchronously.
                    chatHelper = new ChatSender(getApplication());
                    chatHelper.setActivity(this);
                    chatHelper.chatType = 0;
                    chatHelper.remoteId = userid + "";
                    chatHelper.remoteName = mRemoteName;
                    chatHelper.remoteAvatar = avatar;
                    userCache = UserCache.getInstance().getCache();
                    chatHelper.userCache = userCache;
                    mSelfCheck = FlavorChecker.check(chatHelper.userCache);
                    chatHelper.checkResult = mSelfCheck;
                    chatHelper.ensureConnected();
                    chatHelper.sendTextAsync(msg);
                    // Finishes right after queueing the send, which also opens the main page
                    // through the overridden finish.
                    finish();
                } else {
                    showToastShort("Please select a message first");
                }
                break;
        }
    }

    private void sendOtoInvite(boolean isaiyin) {
        // Created lazily on the first call tap and reused for later taps.
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.inviteOneToOne(this, userid + "", isaiyin);
    }

}
