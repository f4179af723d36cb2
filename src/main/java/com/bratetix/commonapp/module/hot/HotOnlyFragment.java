/*
 * Shows a hot live list with pull-to-refresh and up to two optional tag views: one filters this
 * list, and a tap on the other opens a separate tag page. Both helpers get this fragment's
 * hashCode, and the EventBus handlers drop results that carry a different one, so several
 * instances can run at once. refreshData asks for tags and then either reloads the list at once
 * or, when the filter view asks for it, leaves the reload to the tag result. Paging works through
 * refreshList, which resets to the first page, and loadmoreData, which works out the next page
 * from the items already loaded.
 */
package com.bratetix.commonapp.module.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonapp.widget.view.live.tagview_a.TagView_A;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotOnlyFragment extends BaseFragment implements HotFragmentListener {

    private MyRecyclerView rv_list;
    private PullLayout pullView;
    private LiveListViewHelper liveListViewHelper;
    private ArrayList<LiveItem> mHotList;
    private LiveListRepository listHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Offset passed to the page calculation and to handleListResult; this class only ever sets it
     * to 0.
     */
    private int mFixSize = 0;
    private TagListPresenter tagListHelper;
    private TagView tagView;
    private TagView_A tagview_a;
    /**
     * The latest tag list, kept so that a tap on tagview_a can pass the full list to the tag page.
     */
    private ArrayList<TagItem> mHotTags;
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        // A white refresh header replaces the layout's default header.
        pullView.setHeader(new WhiteRefreshHeader());
        pullView.setDelayDist(150);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    /**
     * Builds the list and its view helper only once, on the first queryHotList call, and shares
     * the same mHotList with the helper and with each result.
     */
    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(getActivity());
            liveListViewHelper.setListType(0);
            liveListViewHelper.setList(mHotList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        tagView = (TagView) findViewById(R.id.tagView);
        tagview_a = (TagView_A) findViewById(R.id.tagview_a);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullToRefreshLayout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullToRefreshLayout) {
                loadmoreData();
            }
        });

        // Both tag views are optional in the layout; each is wired only when it was found.
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem tag) {
                    tagView.setSelectedTag(tag);
                    if (rv_list != null) {
                        rv_list.scrollToPosition(0);
                    }
                    refreshList();
                }
            });
        }

        if (tagview_a != null) {
            tagview_a.setListener(new TagView_A.TagItemListener() {
                @Override
                public void onItemClick(TagItem tag) {
                    super.onItemClick(tag);
                    Intent intent = new Intent();
                    // The tapped tag and the full list go as the "TAG" and "TAGLIST" extras;
                    // mHotTags stays null until the first tag result.
                    intent.putExtra("TAG", tag);
                    intent.putExtra("TAGLIST", mHotTags);
                    PageRegistry.getActivity("TAGLIVEACTIVITY").start(getActivity(), intent);
                }
            });
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_hotonly);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchLL:

                PageRegistry.getActivity("SEARCHUSERACTIVITY").start(getActivity(), null);
                break;
            case R.id.iv_hot_mode: {
                // Switching the list mode does nothing until the list helper exists.
                if (liveListViewHelper != null) {
                    liveListViewHelper.switchListMode();
                }
            }
            break;
        }
    }


    private void refreshData() {
        queryTags();
        // When tagView asks for a refresh on the tag result, onHotTagsResult does the reload, so
        // the list loads once, after the tags arrive.
        if (tagView != null) {
            if (!tagView.needRefreshListOnResult()) {
                refreshList();
            }
        } else {
            refreshList();
        }
    }

    private void queryTags() {
        if (tagView == null && tagview_a == null) {
            return;
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
            // Tag results carry this hashCode; onHotTagsResult ignores results carrying any other.
            tagListHelper.setHashCode(hashCode());
        }
        if (tagView != null) {
            // queryNoPid selects the full tag list, otherwise the default one. With both views
            // present, two requests may go out, and every result updates both views.
            if (tagView.queryNoPid()) {
                tagListHelper.loadAllHotTags();
            } else {
                tagListHelper.loadDefaultHotTags();
            }
        }
        if (tagview_a != null) {
            tagListHelper.loadDefaultHotTags();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy, so results are received for the whole
        // fragment lifetime, not just the view's.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // After this, onHotLiveResult ignores results until a new liveListViewHelper is built.
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper = null;
        }
        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(HotLiveStatus status) {
        // Drops results meant for another instance, or results that arrive while no view helper
        // exists.
        if (status.hashCode != hashCode() || liveListViewHelper == null) {
            return;
        }
        liveListViewHelper.handleListResult(pullView, mHotList, pageNo, pageNum, 0, status.livelist, mFixSize);
    }

    private void queryHotList() {
        initHotList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
            // List results carry this tag, which onHotLiveResult checks against hashCode().
            listHelper.setListTag(hashCode());
        }
        if (tagView != null) {
            // With tagView present, a request goes out only when it needs a tag and one is
            // selected, and it loads lives for that tag id; without tagView, the plain hot list
            // loads.
            if (tagView.needTagOnRefreshList()) {
                if (tagView.getSelectedTag() != null) {
                    listHelper.loadAnchorTagLive(pageNo, pageNum, tagView.getSelectedTag().id);
                }
            }
        } else {
            listHelper.loadHotLive(pageNo, pageNum);
        }
    }

    private void refreshList() {
        pageNo = STARTPAGE;
        mFixSize = 0;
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

    private void loadmoreData() {
        // Nothing can be loaded before the first list query has created listHelper.
        if (listHelper == null) {
            return;
        }
        int offset = mFixSize;
        // The next page number comes from the items already loaded in mHotList, using the page
        // size and mFixSize.
        int pagenum = LiveListRepository.countPagesWithOffset(mHotList, pageNum, offset);
        pageNo = pagenum;
        queryHotList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus result) {
        if (result.hashCode != hashCode()) {
            return;
        }
        if (tagView != null) {
            // tagView gets the activity and the screen width before its data; the reload runs only
            // after the view holds the new tags.
            tagView.setActivity(getActivity());
            tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, result.tags);
            if (tagView.needRefreshListOnResult()) {
                refreshList();
            }
        }
        if (tagview_a != null) {
            // Kept by reference so a later tap passes this same list as an extra.
            mHotTags = result.tags;
            tagview_a.setData(mHotTags);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Ignores events without an item, then acts only on "hot_only" when the list has data,
        // stopping any fling and jumping to the top.
        if (data.item == null) {
            return;
        }
        if ("hot_only".equals(data.item.type)) {
            if (!ListUtil.isEmptyOrNull(mHotList)) {
                if (rv_list != null) {
                    rv_list.stopScroll();
                    rv_list.scrollToPosition(0);
                }
            }
        }
    }
}
