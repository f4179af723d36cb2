/*
 * Shows a paged, pull-to-refresh list of nearby live items and keeps it in step with dynamic
 * events posted on the EventBus. After creation it asks for location permission. A grant hands off
 * to LocationHelper, and the LocationResult event then supplies city and coordinates and triggers
 * the first refresh; a denial falls back to a default city and refreshes at once. Every load goes
 * through queryNewList, which lazily builds the view helper and repository and requests the page
 * held in pageNo. Results reach onNewListResult, which hands them with mList and the paging values
 * to the view helper, while add, update and delete events edit mList in place.
 */
package com.bratetix.commonapp.module.near;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.module.livelist.city.NearLiveStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearStaggerFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private ArrayList<LiveItem> mList;
    /**
     * Page last requested. Refresh resets it to STARTPAGE, and load-more recomputes it from the
     * current item count. onNewListResult passes it to the view helper with each result.
     */
    private int pageNo = 0;
    private LiveListViewHelper liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    private final int STARTPAGE = 0;//起始页
    /**
     * Also fed to countPages, so the next page index is derived from how many items are already
     * held.
     */
    private final int pageNum = 100;//每页大小
    private LiveListRepository listHelper;
    private String cityCode;
    private String cityName;
    private String lat;
    private String lng;
    /**
     * Lets only the first successful LocationResult after a view is created trigger a refresh;
     * later fixes just replace the stored coordinates. Cleared in onDestroyView and
     * afterOnCreateAndFirstVisible.
     */
    private boolean hasLocated = false;
    private RxPermissions rxPermissions;

    public NearStaggerFragment() {
    }

    /**
     * Builds the list and view helper once. The helper is given this same mList instance, so
     * in-place edits from the event handlers appear after notifyDataSetChanged. It must run after
     * onFindView, because it hands rv_list to the helper.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(getActivity());
            liveListViewHelper.setListType(29);
            liveListViewHelper.setList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }

    }

    /**
     * Ignored until the first query has created listHelper, so load-more triggers before the first
     * load do nothing.
     */
    private void loadmoreData() {
        if (this.listHelper == null) {
            return;
        }
        pageNo = LiveListRepository.countPages(mList, pageNum);
        queryNewList();
    }

    /**
     * 监听加载更多列表的监听者
     */
    private LoadMoreListener newLoadMoreListener() {
        // Cached so that repeated calls return one shared listener instance.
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
     * Sends the current city and coordinates. Before any location arrives these are still null,
     * and after a failure cityCode is "0" while lat and lng keep any earlier values.
     */
    private void queryNewList() {
        initList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
        }
        listHelper.loadNearLive(pageNo, pageNum, cityCode, lat, lng);
    }


    /**
     * 从起始页刷新数据
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        queryNewList();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_near_stagger);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout mPullLayout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout mPullLayout) {
                loadmoreData();
            }
        });
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Footer pulling starts disabled, so further pages come through the view helper's
        // load-more listener; the helper receives pullView with each result.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        arg0.getId();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The first list load waits for the outcome of this permission and location request.
        startLocation();

    }

    /**
     * Dropping both helpers makes the next view creation rebuild them around the new rv_list. The
     * empty-state bitmap is cleared before the view helper is released, and resetting hasLocated
     * lets the next location result reload.
     */
    @Override
    public void onDestroyView() {
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper.setEmptyBitmap((Bitmap) null);
            liveListViewHelper = null;
        }
        hasLocated = false;
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration spans onCreate to onDestroy, which is longer than the view's lifetime; this
        // is why onNewListResult returns early once the view helper has been dropped.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every successful fix is stored, but only the first one reloads. A failure resets only the
     * city to the fallback, keeps any earlier coordinates and does not reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityCode = result.cityCode;
            cityName = result.cityName;
            lat = result.lat;
            lng = result.lng;
            if (!hasLocated) {
                refreshData();
                hasLocated = true;
            }
        } else {
            setCityFailure();
        }
    }

    /**
     * Leaves lat and lng untouched, so a query made after a failure may still send earlier
     * coordinates.
     */
    private void setCityFailure() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewListResult(NearLiveStatus status) {
        if (liveListViewHelper == null) {
            return;
        }
        // Hands over the page index that was requested, the page size and the start page together
        // with the returned items.
        liveListViewHelper.onLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.livelist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // A new dynamic restarts paging from the first page; the scroll comes first so the list is
        // at the top when fresh data lands.
        scrollToTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Re-selecting the "near" tab only scrolls; it does not reload.
        if ("near".equals(data.item.type)) {
            scrollToTop();
        }
    }

    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // For the combined request, RxPermissions emits true only when both permissions are
        // granted. A denial still loads the list with the fallback city, while a grant leaves
        // loading to the LocationResult event.
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            LocationHelper.postLocationStatus();
                        } else {
                            setCityFailure();
                            refreshData();
                            showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Adds the event's like and comment deltas to the counts of the first item whose id matches.
     * The counts are stored as strings, so like_num "12" with a delta of 3 becomes "15". An
     * exception on an item, such as a null id or a non-numeric count, skips that item and the loop
     * moves on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (LiveItem myFollowItem : mList) {
                try {
                    if (myFollowItem.id.equals(data.dynamicId)) {
                        int like_num = Integer.valueOf(myFollowItem.like_num);
                        int comment_num = Integer.valueOf(myFollowItem.comment_num);
                        like_num += data.like_num;
                        comment_num += data.comment_num;
                        myFollowItem.like_num = String.valueOf(like_num);
                        myFollowItem.comment_num = String.valueOf(comment_num);
                        // An empty or null like state keeps the previous iszan value.
                        if (!StringUtil.isEmptyOrNull(data.islike)) {
                            myFollowItem.iszan = data.islike;
                        }
                        liveListViewHelper.notifyDataSetChanged();
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void scrollToTop() {
        // Skipped on an empty list or before the view exists. stopScroll comes first so a running
        // fling does not carry the list away from position 0.
        if (!ListUtil.isEmptyOrNull(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Only the first matching item is removed. Breaking right after the removal keeps the
        // for-each loop from iterating further over the list it just changed, and footer pulling
        // is switched off again afterwards.
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (LiveItem myFollowItem : mList) {
                try {
                    if (myFollowItem.id.equals(data.id)) {
                        mList.remove(myFollowItem);
                        if (liveListViewHelper != null) {
                            liveListViewHelper.notifyDataSetChanged();
                        }
                        pullView.setCanPullFoot(false);
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Resets hasLocated on first visibility, so the next successful location result triggers a
     * refresh.
     */
    @Override
    public void afterOnCreateAndFirstVisible() {
        hasLocated = false;
        super.afterOnCreateAndFirstVisible();
    }
}
