/*
 * Fragment holding a banner, a tag bar and a recycler view, which requests tags through
 * TagListPresenter and live items through LiveListRepository and reacts to their results over
 * EventBus. It registers with EventBus before super.onCreate, and afterOnCreate then calls
 * refreshData, which refreshes the banner, asks for tags and restarts paging. Tag results reach
 * onHotTagsResult, which accepts only those whose hashCode matches this fragment's, the value
 * given to both helpers as their tag. Tapping a tag selects it and reloads from page zero.
 * onHotAdvResult copies the ad notice and its URL into TipCache, and the banner follows resume,
 * pause and destroy.
 */
package com.melsaria.rphy.pickme.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.hot.HotFragmentListener;
import com.bratetix.commonapp.module.hot.bannerview.SuperBannerView;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class HotNewFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, HotFragmentListener {

    private EasyRecyclerView hot_recycleView;

    private SuperBannerView hotBannerView;

    private TagView tagView;
    private TagListPresenter tagListHelper;
    private LiveListRepository listHelper;

    private ArrayList<TagItem> mHotTags;

    private ArrayList<LiveItem> mHotList;

    /**
     * Reset to 0 by refreshList each time paging restarts.
     */
    private int mFixSize = 0;
    /**
     * pageNo starts at STARTPAGE (0) and returns there on every refreshList; pageNum (100) is the
     * second argument to loadOtoAnchorTagLive.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;


    public HotNewFragment() {
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Each of these three views is null-checked before use in the later methods.
        hot_recycleView = (EasyRecyclerView) findViewById(R.id.hot_recycleView);

        hotBannerView = (SuperBannerView) findViewById(R.id.hotBannerView);
        tagView = (TagView) findViewById(R.id.tagView);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_hotnew);
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        // The banner is registered with the host activity here and released again in onDestroy.
        if (hotBannerView != null) {
            hotBannerView.regist(getActivity());
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    // The tag is selected before refreshList so that queryHotList reads the new
                    // tag's id.
                    tagView.setSelectedTag(item);
                    refreshList();
                }
            });
        }

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void onDestroyView() {
        // Dropping the repository here makes the next queryHotList build a fresh one with the same
        // hashCode tag.
        if (listHelper != null) {
            listHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so the handlers keep running after
        // onDestroyView until the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
        if (hotBannerView != null) {
            hotBannerView.release();
        }
        super.onDestroy();
    }

    private void queryHotList() {
        // Created lazily and tagged with this fragment's hashCode, the same identity used for the
        // tag presenter.
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
            listHelper.setListTag(hashCode());
        }
        if (tagView != null) {
            // A load happens only when the tag view requires a tag and one is selected; otherwise
            // no request is made and the list is left as it is.
            if (tagView.needTagOnRefreshList() && tagView.getSelectedTag() != null) {
                listHelper.loadOtoAnchorTagLive(pageNo, pageNum, tagView.getSelectedTag().id);
            }
        }
    }



    /**
     * Banner first, then tags, then the list; a list query skipped for lack of a selected tag can
     * be triggered later from onHotTagsResult.
     */
    private void refreshData() {
        if (hotBannerView != null) {
            hotBannerView.refreshData();
        }
        queryTags();
        refreshList();
    }

    private void queryTags() {
        if (tagView == null) {
            return;
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
            tagListHelper.setHashCode(this.hashCode());
        }

        if (tagView != null) {
            // isOtoTag wins over queryNoPid: root hot tags, then all hot tags, else the hot tags
            // under the tag view's pid.
            if (tagView.isOtoTag()) {
                tagListHelper.loadRootHotTags();
            } else if (tagView.queryNoPid()) {
                tagListHelper.loadAllHotTags();
            } else {
                tagListHelper.loadHotTags(tagView.getPid());
            }
        }
    }

    private void refreshList() {
        pageNo = STARTPAGE;
        mFixSize = 0;
        queryHotList();
    }


    @Override
    public void onResumed() {
        super.onResumed();
        if (hotBannerView != null) {
            hotBannerView.resumeBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hotBannerView != null) {
            hotBannerView.pauseBanner();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout mAppBarLayout, int verticalOffset) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus status) {
        // Results requested by another instance carry a different hashCode and are ignored.
        if (status.hashCode != hashCode()) {
            return;
        }
        if (tagView != null) {
            tagView.setActivity(getActivity());
            // The screen width in pixels is passed so the tag view can lay out the tags.
            int width = DisplayUtil.getDisplayMetrics(getActivity()).widthPixels;
            tagView.setData(width, status.tags);

            // The tag view decides whether new tags need a list reload from page zero.
            if (tagView.needRefreshListOnResult()) {
                refreshList();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        // No hashCode filter here, so any posted HotAdvStatus updates the shared cache; a null
        // response clears both marquee fields, and the cache is saved in either case.
        AdvResponse advResponse = status.advResponse;
        App app = App.getInstance();
        TipCache tipCache = TipCache.getCache(app);
        if (advResponse == null) {
            tipCache.room_marquee_msg = null;
            tipCache.room_marquee_msg_url = null;
        } else {
            tipCache.room_marquee_msg = advResponse.notice;
            tipCache.room_marquee_msg_url = advResponse.noticeurl;
        }
        TipCache.saveCache(app, tipCache);
    }

}
