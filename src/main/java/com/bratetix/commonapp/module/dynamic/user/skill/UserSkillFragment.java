/*
 * Fragment on a user's page that lists that user's skills inside the shared pull layout.
 * queryDynamic creates the SkillDataLoader and SkillListViewHelper on first use and asks for the
 * skills of mUserId. The answer arrives as a UserSkillListData event on the main thread and is
 * passed with mList and the paging values to the helper. setUserId, setPullView and setListTopView
 * must be called before the first query, because the helper copies the user id and top view only
 * when it is created.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.user.UserBottomFragment;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSkillFragment extends UserBottomFragment {
    private MyRecyclerView rv_list;
    private ArrayList<SkillEditItem> mList;
    private String mUserId;
    private SkillDataLoader dynamicListHelper;
    private SkillListViewHelper dynamicListViewHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so results posted while the fragment is being created
        // are not missed; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_userskill);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // afterOnCreate runs after onFindView, so rv_list exists when initDynamicList hands it to
        // the helper.
        queryDynamic();
        if (isDefaultSelected) {
            setSelected();
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (rv_list != null) {
            // Idle and dragging states are forwarded to the host activity callback, when one is
            // set, as onRelease and onRefresh.
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (mUserInfoActivityCallBack != null) {
                        // Settling is not forwarded.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mUserInfoActivityCallBack.onRelease();
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            mUserInfoActivityCallBack.onRefresh();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setSelected() {
        super.setSelected();
        if (pullView != null && rv_list != null) {
            // The pull layout is shared, so the selected tab registers its own RecyclerView as the
            // view to pull.
            pullView.setPullableView(rv_list);
        }

    }

    private LoadMoreListener listLoadMoreListener;
    private View topView;


    private void loadmoreData() {
        // No loader exists before the first queryDynamic, so a footer bound earlier would have
        // nothing to call.
        if (dynamicListHelper == null) {
            return;
        }
        // pageNo only steers onListResult: STARTPAGE clears mList, any other value appends to it.
        // The loader has no page argument and returns every skill, so reload from the start.
        pageNo = STARTPAGE;
        queryDynamic();
    }


    /**
     * Builds the helper once per fragment; setupAdapters is last because it reads every value set
     * just before it.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new SkillListViewHelper(getActivity());
            // setNowModule also puts the helper into list mode, so the view starts as a list.
            dynamicListViewHelper.setNowModule(49);
            dynamicListViewHelper.setDataList(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(topView);
            dynamicListViewHelper.setUserId(mUserId);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);
            dynamicListViewHelper.setupAdapters();
        }
    }

    /**
     * The same listener instance is returned each time, so every adapter calls back into this
     * fragment's loadmoreData.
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

    private final int STARTPAGE = 0;
    /**
     * Page size used by SkillDataLoader.isSkillPageFull to decide whether a footer is added.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    @Override
    public void refreshData() {
        super.refreshData();
        // Resetting to the first page makes the next result replace mList instead of adding to it.
        pageNo = STARTPAGE;
        queryDynamic();
    }

    /**
     * Does not clear mList or show a loading state; the list changes only when onDynamicListResult
     * receives the answer.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new SkillDataLoader(getActivity().getApplication());
        }
        initDynamicList();
        // The second argument is a null skill type, which matches the handler accepting only
        // results whose skilltype is empty.
        dynamicListHelper.loadUserSkills(mUserId, null);
    }

    private PullLayout pullView;

    @Override
    public void setPullView(PullLayout pullView) {
        super.setPullView(pullView);
        this.pullView = pullView;
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        this.mUserId = userId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserSkillListData data) {
        // Results are ignored while the fragment is inactive.
        if (!isActive) {
            return;
        }
        // Typed results belong to other queries; only results with an empty skill type are handled
        // here.
        if (!StringUtil.isEmptyOrNull(data.skilltype)) {
            return;
        }
        // Results for another user, such as another open profile, are ignored.
        if (data.userid.equals(mUserId)) {
            dynamicListViewHelper.onListResult(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);
        }
    }

    @Override
    public void setListTopView(View topView) {
        super.setListTopView(topView);
        this.topView = topView;
    }
}
