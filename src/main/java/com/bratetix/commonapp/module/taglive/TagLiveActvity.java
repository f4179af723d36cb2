/*
 * Shows a pull-to-refresh list of live items for one tag, received under "TAG" in the intent, in
 * pages of pageNum items. Without a tag the activity finishes before any request is made.
 * refreshData and loadmoreData set pageNo and call queryTagList, which creates the list, helper
 * and repository on first use and requests that tag's page. Results return as TagListStatus events
 * on the main thread and are merged by LiveListViewHelper. EventBus registration spans onCreate to
 * onDestroy.
 */
package com.bratetix.commonapp.module.taglive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.module.livelist.tag.TagListStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagLiveActvity extends BaseTitleActivity {
    private ArrayList<LiveItem> mList;
    /**
     * Index of the first page. A refresh resets pageNo to it, and onLoadResult gets it with each
     * result.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    /**
     * Page of the pending request. onTagLiveResult reads it when the answer arrives, so it must
     * not change in between.
     */
    private int pageNo = 0;
    private LiveListViewHelper liveListViewHelper;


    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private LoadMoreListener listLoadMoreListener;

    private ImageView iv_back;
    private TextView tv_title;

    private LiveListRepository listHelper;
    private TagItem mTag;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_taglive);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // May be null. The title then stays unset and afterOnCreate finishes the activity.
        mTag = (TagItem) intent.getSerializableExtra("TAG");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mTag != null) {
            tv_title.setText(mTag.name);
        }

        pullView.setPullableView(rv_list);
        // The footer pull is off. Load-more comes from the helper's LoadMoreListener instead.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_title.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.OnPullListener() {
            @Override
            public void onFooting(PullLayout view) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout view) {
                refreshData();
            }
        });

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // This check must come before refreshData, because queryTagList reads mTag.id.
        if (mTag == null) {
            finish();
            return;
        }
        refreshData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                // Jumps to the top only when the list has items.
                if (!ListUtil.isEmptyOrNull(mList)) {
                    if (rv_list != null) {
                        rv_list.stopScroll();
                        rv_list.scrollToPosition(0);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribes before super.onCreate so the subscriber exists before anything that
        // super.onCreate triggers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the list and helper once. The helper keeps mList, so the list object must stay the
     * same.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<LiveItem>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(this);
            liveListViewHelper.setListType(1);
            liveListViewHelper.setList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }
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

    private void loadmoreData() {
        // listHelper only exists after the first queryTagList, so load-more calls before the first
        // refresh do nothing.
        if (listHelper == null) {
            return;
        }
        // The next page index is derived by countPages from the items already loaded and the page
        // size.
        pageNo = LiveListRepository.countPages(mList, pageNum);
        queryTagList();
    }

    private void queryTagList() {
        initList();

        if (listHelper == null) {
            listHelper = new LiveListRepository(getApplication());
        }
        // The request is for the current tag's id. Its result is handled by onTagLiveResult as a
        // TagListStatus event.
        listHelper.loadAnchorTagListLive(pageNo, pageNum, mTag.id);
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryTagList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(TagListStatus status) {
        // liveListViewHelper is created in queryTagList before any request, so it is set when this
        // activity's result arrives.
        liveListViewHelper.onLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.livelist);
    }
}
