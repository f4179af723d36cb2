/*
 * Shows a paged list of short videos, optionally filtered by a tag bar, in a pull-to-refresh
 * recycler list. After creation it loads tags, and each tag result fills the bar and reloads from
 * the first page. With no tag bar in the layout it loads the first page directly. Pages come back
 * as LittleVideoListStatus events and are merged into the shared mList by the recycler helper
 * using pageNo. Follow, like, comment, add and delete events from elsewhere update mList in place
 * and notify the helper, or reload it.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
import com.bratetix.commonapp.module.dynamic.LittleVideoListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotFragmentListener;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagClickListener;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LittleVideoFragment extends BaseFragment implements HotFragmentListener {
    /**
     * First page number: refreshData resets pageNo to it, and it is passed to applyLoadResult.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with each request and used by countDynamicPages to derive the next page.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private TagView tagView;
    private PullLayout pullView;

    private MyRecyclerView rv_list;
    // data
    private ArrayList<DynamicItem> mList;
    private TagListPresenter tagListHelper;
    /**
     * Created on the first queryDynamic; loadmoreData does nothing until then.
     */
    private DynamicManager dynamicListHelper;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;

    /**
     * Builds mList and the recycler helper once; queryDynamic sets dynamicListHelper before
     * calling this, so the helper receives a non-null manager.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(getActivity());
            dynamicListViewHelper.setModule(8);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setTagView(tagView);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    /**
     * The next page is recomputed from the current mList size and pageNum rather than incremented.
     */
    private void loadmoreData() {
        if (dynamicListHelper == null) {
            return;
        }
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    /**
     * The adapter's load-more and the footer pull both end in loadmoreData.
     */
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

    /**
     * The list helper must exist before the request is sent, because onDynamicListResult drops
     * results that arrive before the recycler helper exists.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();
        // getSelectedTag is called twice, so the tag id used is the selection at the moment of the
        // request; with no selection an empty id is sent.
        if (tagView != null && tagView.getSelectedTag() != null) {
            dynamicListHelper.loadLittleVideoList(pageNo, pageNum, tagView.getSelectedTag().id);
        } else {
            dynamicListHelper.loadLittleVideoList(pageNo, pageNum, "");
        }
    }

    /**
     * The result arrives as a DynamicTagStatus in onTagListResult.
     */
    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
        }
        tagListHelper.loadDefaultDynamicTags();
    }


    /**
     * Resetting to the first page before the request tells applyLoadResult this is a reload.
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        queryDynamic();
    }

    public LittleVideoFragment() {
        // Required empty public constructor
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_little_video);
    }

    /**
     * tagView is null-checked wherever it is used, but pullView is used without a check, so the
     * layout must contain it.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagView = findViewById(R.id.tagView);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }


    /**
     * Footer pulling starts off; pullView goes to applyLoadResult with every result.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150.0F);
    }

    @Override
    protected void onSetListener(final Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (tagView != null) {
            // Picking a tag selects it, jumps to the top and reloads from the first page with that
            // tag.
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    tagView.setSelectedTag(item);
                    scrollToTop();
                    refreshData();
                }
            });
        }
        pullView.setPullListener(new PullLayout.PullListener() {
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

    /**
     * Without a tag bar there is no tag result to wait for, so the first page is requested at
     * once.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (tagView == null) {
            refreshData();
        } else {
            queryTags();
        }
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Drops the helpers so a recreated view builds new ones bound to the new views; mList and
     * dynamicListHelper are kept.
     */
    @Override
    public void onDestroyView() {
        if (tagListHelper != null) {
            tagListHelper = null;
        }
        if (dynamicListViewHelper != null) {
            dynamicListViewHelper = null;
        }
        super.onDestroyView();
    }


    // event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // There is no content-mode check, so every DynamicTagStatus posted on the bus, including
        // ones meant for other screens, refills the bar and reloads this list.
        if (tagView == null) {
            return;
        }
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
        tagView.setData(dm.widthPixels, status.tags);
        refreshData();
    }

    /**
     * Every LittleVideoListStatus is applied; there is no query-mode filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(LittleVideoListStatus status) {
        // Only the answer to the last request is posted, so pageNo is the page it was asked for.
        if (dynamicListViewHelper == null) {
            return;
        }
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    /**
     * Updates every item by that user, then notifies once; items with a null user or id throw and
     * are skipped by the catch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            boolean find = false;
            for (DynamicItem item : mList) {
                try {
                    if (item.user.id.equals(data.userid)) {
                        find = true;
                        item.user.is_follow = data.isfollow;
                    }
                } catch (Exception e) {

                }
            }
            if (find && dynamicListViewHelper != null) {
                dynamicListViewHelper.notifyDataChanged();
            }
        }
    }

    /**
     * Adds the event's deltas to the string counts, for example "5" plus 2 gives "7"; the flags
     * change only when the event sets them, and the loop stops at the first matching id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.dynamicId)) {
                        // A non-numeric count throws here, before any field is written, so that
                        // item stays unchanged.
                        int oldlike = Integer.valueOf(item.like_num);
                        int oldcomment = Integer.valueOf(item.comment_num);
                        item.like_num = String.valueOf(oldlike + data.like_num);
                        item.comment_num = String.valueOf(oldcomment + data.comment_num);
                        if (!StringUtil.isEmptyOrNull(data.islike)) {
                            item.iszan = data.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(data.iscollect)) {
                            item.is_collect = data.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                            item.is_buy = data.isbuy;
                        }
                        dynamicListViewHelper.notifyDataChanged();
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Only a top-bar selection of type dynamic scrolls this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    /**
     * Does nothing on an empty list or when the layout has no list view.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    /**
     * A new post changes the first page, so the list jumps to the top and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }


    /**
     * Removes the first item with the given id and turns footer pulling off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
                        // The break after this removal is required: going on with the for-each
                        // over the changed ArrayList would throw ConcurrentModificationException.
                        mList.remove(item);
                        if (dynamicListViewHelper != null) {
                            dynamicListViewHelper.notifyDataChanged();
                        }
                        pullView.setCanPullFoot(false);
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
