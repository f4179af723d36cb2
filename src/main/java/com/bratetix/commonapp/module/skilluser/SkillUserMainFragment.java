/*
 * Fragment version of the skill-user main screen, with two tabs (hot and new); the selected tab
 * shows a selected text view and a visible underline image. It pages SkillUserListHelper results
 * into mHotList through ListViewHelper. A tab change or header pull resets to the start page, and
 * a footer pull or the adapter's load-more callback advances to the next page. Responses arrive as
 * EventBus events on the main thread; the fragment registers in onCreate and unregisters in
 * onDestroy.
 */
package com.bratetix.commonapp.module.skilluser;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotFragmentListener;
import com.bratetix.commonapp.module.skilluser.view.AllSkillTypeData;
import com.bratetix.commonapp.module.skilluser.view.SkillTypesView;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SkillUserMainFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, HotFragmentListener {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private TextView tv_hot;
    private TextView tv_new;
    private SkillTypesView skillTypesView;

    /**
     * Underline for the hot tab. setHotUnderlineShow and setNewUnderlineShow keep exactly one of
     * the two underlines visible.
     */
    private ImageView iv_underline_hot;

    private ListViewHelper liveListViewHelper;
    private ArrayList<SkillUserItem> mHotList;
    /**
     * 0 is hot and 1 is new; each result's type is compared against it.
     */
    private int mListType = 0;
    private SkillDataLoader skillHelper;

    private LoadMoreListener listLoadMoreListener;

    private ImageView iv_underline_new;
    private SkillUserListHelper listHelper;
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request and used for the paging calculations.
     */
    private final int pageNum = 100;
    private int pageNo = 0;
    /**
     * Reset to 0 on every refresh and passed through to the page calculations.
     */
    private int mFixSize = 0;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_skilluser_main);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        skillTypesView = (SkillTypesView) findViewById(R.id.skillTypesView);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_new = (TextView) findViewById(R.id.tv_new);

        iv_underline_hot = (ImageView) findViewById(R.id.iv_underline_hot);
        iv_underline_new = (ImageView) findViewById(R.id.iv_underline_new);

        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Footer pulling stays off until a page result decides whether more can be loaded.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
        tv_hot.setSelected(true);
        // Matches the underline to the hot tab, which starts selected.
        setHotUnderlineShow();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }
        });
        appbar.addOnOffsetChangedListener(this);
        tv_hot.setOnClickListener(this);
        tv_new.setOnClickListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Header pulling is allowed only while the app bar reports an offset of zero.
        pullView.setCanPullHead(i == 0); // 在完全展开时，才允许下拉头部加载
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryAllSkills();
        // Loads the skill types and the first page of the hot list.
        refreshData();
    }

    @Override
    protected void onResumed() {
        super.onResumed();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_hot:
                changeToHot();
                break;
            case R.id.tv_new:
                changeToNew();
                break;
        }
    }

    /**
     * Scrolls while the old items are still shown, then switches the type and requests the start
     * page.
     */
    private void changeToHot() {
        scrollToTop();
        tv_hot.setSelected(true);
        tv_new.setSelected(false);
        setHotUnderlineShow();
        mListType = 0;
        refreshList();
    }

    private void changeToNew() {
        scrollToTop();
        tv_hot.setSelected(false);
        tv_new.setSelected(true);
        setNewUnderlineShow();
        mListType = 1;
        refreshList();
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden underline's space, so the tab row does not shift
     * when switching.
     */
    private void setHotUnderlineShow() {
        iv_underline_hot.setVisibility(View.VISIBLE);
        iv_underline_new.setVisibility(View.INVISIBLE);
    }

    private void setNewUnderlineShow() {
        iv_underline_new.setVisibility(View.VISIBLE);
        iv_underline_hot.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs the fragment to be attached, because it goes through getActivity().
     */
    private void queryAllSkills() {
        if (skillHelper == null) {
            skillHelper = new SkillDataLoader(getActivity().getApplication());
        }
        skillHelper.loadAllSkillTypes();
        skillTypesView.setActivity(getActivity());
    }


    private void refreshData() {
        refreshList();
    }

    private void refreshList() {
        pageNo = STARTPAGE;
        mFixSize = 0;
        queryHotList();
    }

    /**
     * Does nothing until the first query has created listHelper. The next page is computed from
     * the loaded list, the page size and mFixSize.
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        pageNo = SkillUserListHelper.getNextPage(mHotList, pageNum, mFixSize);
        queryHotList();
    }

    /**
     * Created once so the helper holds a single listener that routes to loadmoreData.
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
     * Lazily builds the list and its helper on the first query, after rv_list and appbar have been
     * found.
     */
    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new ListViewHelper(getActivity());
            liveListViewHelper.setModule(51);
            liveListViewHelper.setItems(mHotList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setBottomHeightView(appbar);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initAdapters();
        }

    }

    /**
     * Only types 0 and 1 send a request; the response is handled later by onHotLiveResult.
     */
    private void queryHotList() {
        initHotList();
        if (listHelper == null) {
            listHelper = new SkillUserListHelper(getActivity().getApplication());
        }
        if (mListType == 0) {
            listHelper.requestHotList(pageNo, pageNum);
        } else if (mListType == 1) {
            listHelper.requestNewList(pageNo, pageNum);
        }
    }

    /**
     * Drops a late result from the other tab so it cannot replace the visible list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(SkillUserListData data) {
        if (mListType != data.type) {
            return;
        }
        liveListViewHelper.applyPageResultWithFix(pullView, mHotList, pageNo, pageNum, STARTPAGE, data.list, mFixSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onSkillResult(AllSkillTypeData data) {
        // Fills the skill-type view once the loader started in queryAllSkills reports back.
        skillTypesView.setData(data.list);
    }


    private void scrollToTop() {
        // Nothing to scroll when the list is empty or the view is missing. stopScroll first halts
        // any fling before the jump.
        if (ListUtil.isEmptyOrNull(mHotList)) {
            return;
        }
        if (rv_list == null) {
            return;
        }
        rv_list.stopScroll();
        rv_list.scrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered for the whole fragment lifetime, from onCreate to onDestroy, so results
        // posted while the fragment is paused are still handled.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration done in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
