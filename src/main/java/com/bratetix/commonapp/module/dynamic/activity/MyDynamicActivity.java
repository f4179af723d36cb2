/*
 * Shows one of the user's own content lists, chosen by the MODE intent extra, in a pull-to-refresh
 * recycler view. The same mode picks the load call, the item module of the recycler helper and
 * whether the publish button is visible. Refresh and load-more set pageNo and go through
 * queryDynamic, which lazily builds the manager and the helper before loading. The result arrives
 * as a MyDyanmicListStatus event and is applied with the current pageNo. Add, delete and
 * count-change events patch the held list in place.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.MyDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDynamicActivity extends BaseTitleActivity {
    private TextView tv_title;
    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private RelativeLayout rightRL;
    private View iv_publish;


    /**
     * Fixed once by onGetIntent; any value other than 1, 2, 4, 5 or 6 makes queryDynamic send no
     * request.
     */
    private int dynamicMode = 1;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private ArrayList<DynamicItem> mList;

    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private DynamicManager dynamicListHelper;

    private LoadMoreListener listLoadMoreListener;

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        rightRL = (RelativeLayout) findViewById(R.id.rightRL);
        iv_publish = findViewById(R.id.iv_publish);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTitle = intent.getStringExtra("TITLE");
        // MODE defaults to 1 when the extra is absent.
        dynamicMode = intent.getIntExtra("MODE", 1);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }
        if (iv_publish != null) {
            // Mode 4, the one loaded through loadMyCollectList, hides the publish button with
            // INVISIBLE; every other mode shows it.
            if (dynamicMode == 4) {
                iv_publish.setVisibility(View.INVISIBLE);
            } else {
                iv_publish.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mydynamic);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_title.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        if (iv_publish != null) {
            iv_publish.setOnClickListener(this);
        }
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout layout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout layout) {
                refreshData();
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                scrollToTop();
                break;
            case R.id.iv_publish:
                Intent intent = new Intent();
                // Modes 5 and 6 each add one boolean extra to the publish intent; every other mode
                // starts the same screen with an empty intent.
                if (dynamicMode == 5) {
                    intent.putExtra("CHOOSEPICNOW", true);
                } else if (dynamicMode == 6) {
                    intent.putExtra("CHOOSEVIDEONOW", true);
                }
                PageRegistry.getActivity("PLUSFUNCTIONACTIVITY").start(this, intent);
                // The alpha transition replaces the default one and must follow the start call to
                // apply to it.
                overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }

    private void loadmoreData() {
        // Load-more is ignored until the first queryDynamic has created the manager.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page index comes from the items mList already holds and the page size, through
        // countDynamicPages.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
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

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getApplication());
        }
        // Builds the list and helper before any request, because onDynamicListResult uses them
        // without null checks.
        initDynamicList();
        // Each branch passes the same page index, page size and empty string; mode 3 and unknown
        // modes reach no branch, so no result event follows.
        if (dynamicMode == 1) {
            dynamicListHelper.loadMyDynamicList(pageNo, pageNum, "");
        } else if (dynamicMode == 2) {
            dynamicListHelper.loadMyLittleVideoList(pageNo, pageNum, "");
        } else if (dynamicMode == 4) {
            dynamicListHelper.loadMyCollectList(pageNo, pageNum, "");
        } else if (dynamicMode == 5) {
            dynamicListHelper.loadMyPhotoList(pageNo, pageNum, "");
        } else if (dynamicMode == 6) {
            dynamicListHelper.loadMyVideoList(pageNo, pageNum, "");
        }
    }

    private void refreshData() {
        // A refresh always restarts at page STARTPAGE.
        pageNo = STARTPAGE;
        queryDynamic();
    }

    private void scrollToTop() {
        // Scrolling is skipped while the list is null or empty.
        if (!ListUtil.isEmptyOrNull(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(this);
            // The module is chosen once, when the helper is first built. Mode 5 depends on a
            // boolean resource (67 when it is true, else 7), mode 6 uses 8, and all other modes
            // use 7.
            if (dynamicMode == 5) {
                if (getResources().getBoolean(R.bool.flav_dynamic_pic_grid)) {
                    dynamicListViewHelper.setModule(67);
                } else {
                    dynamicListViewHelper.setModule(7);
                }
            } else if (dynamicMode == 6) {
                dynamicListViewHelper.setModule(8);
            } else {
                dynamicListViewHelper.setModule(7);
            }
            // The helper keeps this list reference, so in-place edits from the event handlers show
            // up after notifyDataChanged.
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(MyDyanmicListStatus status) {
        // pageNo here is whatever the latest refresh or load-more set, and it is passed with the
        // received items.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    // A null id throws, the exception is caught, and the search moves on to the
                    // next item.
                    if (item.id.equals(data.id)) {
                        // Only the first match is removed, and the break right after stops the
                        // for-each loop before it can throw ConcurrentModificationException.
                        mList.remove(item);
                        dynamicListViewHelper.notifyDataChanged();
                        pullView.setCanPullFoot(false);// 删除
                        // 时始终设置下底部不滑动
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.dynamicId)) {
                        // Event counts are added as deltas. For example, a comment_num of "3" with
                        // data.comment_num 2 becomes "5"; a value that does not parse leaves the
                        // item unchanged.
                        int like_num = Integer.valueOf(item.like_num);
                        int comment_num = Integer.valueOf(item.comment_num);

                        item.like_num = String.valueOf((like_num + data.like_num));
                        item.comment_num = String.valueOf((comment_num + data.comment_num));

                        // Empty or null flags in the event mean no change, so only non-empty
                        // values are copied onto the item.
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

    @Override
    protected void onDestroy() {
        if (dynamicListViewHelper != null) {
            dynamicListViewHelper = null;
        }
        // Pairs with the register call in onCreate so that no events reach the activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
