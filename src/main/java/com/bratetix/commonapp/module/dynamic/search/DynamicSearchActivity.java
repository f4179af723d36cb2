/*
 * Searches dynamics by a typed keyword and shows the matches in a pull-to-refresh list that also
 * follows add, delete and change events. Pressing search stores the text in mKeyWord and restarts
 * at STARTPAGE. queryDynamic creates the DynamicManager, builds the list helper once around the
 * shared mList and requests that keyword's page. The answer returns as a SearchDynamicListData
 * event handled on the main thread by onDynamicListResult. Head pulls refresh, while foot pulls
 * and the list's load-more compute the next page from mList.
 */
package com.bratetix.commonapp.module.dynamic.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicSearchActivity extends BaseRouterActivity implements TextWatcher {
    private final int STARTPAGE = 0;
    /**
     * Sent with every searchDynamics call and used with mList to compute the next page.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private ArrayList<DynamicItem> mList;
    private ImageView iv_back;
    private TextView tv_cancel, tv_search;
    private EditText et_search;
    private String mKeyWord;
    private LoadMoreListener listLoadMoreListener;
    private DynamicManager dynamicListHelper;

    /**
     * Built only on the first query, after dynamicListHelper exists, and kept with the same mList
     * and manager afterwards.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(this);
            dynamicListViewHelper.setModule(7);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    private void loadmoreData() {
        // Until a first search has created the manager, foot pulls and load-more callbacks do
        // nothing.
        if (dynamicListHelper == null) {
            return;
        }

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
        // The manager must exist before initDynamicList, which passes it to setListHelper on its
        // first call; swapping the two steps would hand the helper a null manager.
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getApplication());
        }
        initDynamicList();
        dynamicListHelper.searchDynamics(pageNo, pageNum, mKeyWord, "");
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryDynamic();
    }

    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    private void search() {
        // mKeyWord is overwritten even when the text is empty, so searching with a cleared box
        // makes onDynamicListResult ignore later results until a new keyword is entered.
        mKeyWord = et_search.getText().toString();
        if (StringUtil.isEmptyOrNull(mKeyWord)) {
            return;
        }
        refreshData();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // With an empty box only cancel shows; with text only search shows. INVISIBLE keeps each
        // view's layout space.
        if (StringUtil.isEmptyOrNull(et_search.getText().toString())) {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_search.setVisibility(View.INVISIBLE);
        } else {
            tv_search.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // Jumps to the first item, then reloads from STARTPAGE with the current keyword.
        scrollToTop();
        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.tv_cancel) {
            finish();

        } else if (id == R.id.tv_search) {
            hideSoftInput(et_search);
            search();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Removes the first item whose id matches. The break right after remove is required:
        // continuing the for-each over the modified list would throw
        // ConcurrentModificationException from the iterator, outside the try. Foot pulling is then
        // switched off.
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem dti : mList) {
                try {
                    if (dti.id.equals(data.id)) {
                        mList.remove(dti);
                        dynamicListViewHelper.notifyDataChanged();
                        pullView.setCanPullFoot(false);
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

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(SearchDynamicListData data) {
        // No keyword means no results are applied. Answers for any keyword other than the current
        // one are dropped, so a slow reply to an earlier search cannot replace the current list.
        if (StringUtil.isEmptyOrNull(mKeyWord)) {
            return;
        }
        if (mKeyWord.equals(data.keyword)) {
            dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, data.list);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        // Like and comment counts are parsed from their stored strings, adjusted by the event's
        // values and written back as strings. The like, collect and buy flags change only when the
        // event carries a non-empty value. A count that fails to parse throws before anything is
        // written; the catch swallows it and the loop moves on, leaving that item unchanged.
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem dti : mList) {
                try {
                    if (dti.id.equals(data.dynamicId)) {
                        int old_like_num = Integer.valueOf(dti.like_num);
                        int old_comment_num = Integer.valueOf(dti.comment_num);
                        dti.like_num = String.valueOf(old_like_num + data.like_num);
                        dti.comment_num = String.valueOf(old_comment_num + data.comment_num);
                        if (!StringUtil.isEmptyOrNull(data.islike)) {
                            dti.iszan = data.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(data.iscollect)) {
                            dti.is_collect = data.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                            dti.is_buy = data.isbuy;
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
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);

        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Foot pulling starts disabled; head pulls work from the start.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_search);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_search.addTextChangedListener(this);
        // Head pulls restart at STARTPAGE; foot pulls share loadmoreData with the list's load-more
        // listener.
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullFromEnd) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullFromStart) {
                refreshData();
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
