package com.bratetix.commonapp.module.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioListMainActivity extends BaseMainNoTitleActivity {
    private MainBottomView mainBottomView;
    private MainBottomView_B mainBottomView_B;
    private TextView tv_msg_count;
    private PullLayout pullView;
    private int mFixSize = 0;
    private MyRecyclerView rv_list;
    private ArrayList<LiveItem> mHotList;
    private LiveListViewHelper liveListViewHelper;

    private final int STARTPAGE = 0;
    private final int pageNum = 100;//每页请求数量
    private int pageNo = STARTPAGE; // 默认为第0页，刷新后为第0页
    private LoadMoreListener listLoadMoreListener;
    private View id_top;
    private View iv_start_voice;
    private LiveListRepository listHelper;

    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(this);
            liveListViewHelper.setListType(69);
            liveListViewHelper.setList(mHotList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setAppBarLayout(id_top);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }
    }

    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        pageNo = LiveListRepository.countPagesWithOffset(mHotList, pageNum, mFixSize);
        queryHotList();
    }

    private LoadMoreListener newLoadMoreListener() {
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            };
        }
        return listLoadMoreListener;
    }

    private void queryHotList() {
        initHotList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getApplication());
            listHelper.setListTag(hashCode());
        }
        listHelper.loadVoiceHotLive(pageNo, pageNum);
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        mFixSize = 0;
        queryHotList();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = ((MainBottomView) findViewById(R.id.mainBottom));
        mainBottomView_B = ((MainBottomView_B) findViewById(R.id.mainBottom_B));

        tv_msg_count = ((TextView) findViewById(R.id.tv_msg_count));
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);

        id_top = findViewById(R.id.id_top);
        iv_start_voice = findViewById(R.id.iv_start_voice);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(HotLiveStatus status) {
        if (status.hashCode != hashCode()) {
            return;
        }

        liveListViewHelper.handleListResult(pullView, mHotList, pageNo, pageNum, 0, status.livelist, mFixSize);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            mainBottomView.setCurrentTab(4);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.init(getApplication(), this);
            mainBottomView_B.selectTab(4);
        }
        pullView.setHeader(new WhiteRefreshHeader());
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        MessageDataManager.postQueryUnRead();
        refreshData();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audiolist_main);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        if (mainBottomView != null) {
            mainBottomView.bindClickListeners();
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.bindClickListeners();
        }

        pullView.setPullListener(new PullLayout.OnPullListener() {
            @Override
            public void onFooting(PullLayout layout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout layout) {
                refreshData();
            }
        });
        iv_start_voice.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (tv_msg_count != null) {
            if (data.unread > 0) {
                tv_msg_count.setText(String.valueOf(data.unread));
                tv_msg_count.setVisibility(View.VISIBLE);
            } else {
                tv_msg_count.setVisibility(View.INVISIBLE);
            }
        }
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(data.unread);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.setMsgUnRead(data.unread);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_start_voice) {
            startAudio();
        }
    }

    private void startAudio() {
        Intent intent = new Intent();
        intent.putExtra("STARTSHOWNOW", true);
        intent.putExtra("MODE", 1);
        PageRegistry.getActivity("PLUSFUNCTIONACTIVITY").start(this, intent);
    }

}
