package com.melsaria.rphy.pickme.widget.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.melsaria.rphy.pickme.adapter.SearchAdapter;
import com.melsaria.rphy.pickme.bean.PageInfo;
import com.melsaria.rphy.pickme.bean.SearchBean;
import com.melsaria.rphy.pickme.bean.SearchData;
import com.melsaria.rphy.pickme.bean.SearchInfo;

import app.stats.StatisticsUploader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;

/**
 * Keyword search in pages of 8. Each non-empty edit requests page 1, and load-more appends later
 * pages.
 */
public class SearchActivity extends BaseRouterActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnLoadMoreListener, View.OnClickListener {

    private EditText et_search;
    private ImageView iv_delete;
    private TextView tv_cancel;
    private EasyRecyclerView search_recycleView;
    private SearchAdapter searchAdapter;
    private int nowpage;
    private int totalpage;
    private String searchContent;
    private List<SearchInfo> searchInfoList;


    /**
     * Java's "SHA" digest is SHA-1. One digest per signing certificate is logged at error level,
     * and lookup failures are ignored.
     */
    private void getFacebookMS() {
        // 输出签名证书的 SHA 哈希（Base64）
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("=========", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * 第一次搜索
     */
    private void getSearchData() {
        // Always asks for page 1; the result replaces the current list while its keyword is still
        // the typed text.
        final String keyword = searchContent;
        RequestParam param = new RequestParam();
        param.add("keyword", searchContent);
        param.add("pageSize", "8");
        param.add("page", "1");
        HttpHelper httpHelper = HttpHelper.getInstance(getApplication());
        httpHelper.request(ApiUrls.apiBaseUrl + "v4/search/list?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String response) {
                try {
                    SearchData searchData = new Gson().fromJson(response, SearchData.class);
                    // Any code other than "200" is ignored. Parse errors and a missing code only
                    // stop the refresh spinner.
                    if (searchData.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.equals(keyword, searchContent)) {
                                    return;
                                }
                                // The adapter is changed only on the UI thread.
                                setSearchData(searchData.data);
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            search_recycleView.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void getSearchMoreData() {
        final String keyword = searchContent;
        RequestParam param = new RequestParam();
        param.add("keyword", searchContent);
        param.add("pageSize", "8");
        // onLoadMore has already advanced nowpage before this runs.
        param.add("page", nowpage + "");
        HttpHelper httpHelper = HttpHelper.getInstance(getApplication());
        httpHelper.request(ApiUrls.apiBaseUrl + "v4/search/list?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String response) {
                try {
                    SearchData searchData = new Gson().fromJson(response, SearchData.class);
                    if (searchData.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.equals(keyword, searchContent)) {
                                    return;
                                }
                                setSearchMoreData(searchData.data);
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals(keyword, searchContent)) {
                                return;
                            }
                            nowpage--;
                            searchAdapter.pauseMore();
                        }
                    });
                }
            }
        });
    }

    private void initRecyclerView() {
        searchAdapter = new SearchAdapter(this);
        search_recycleView.setAdapterWithProgress(searchAdapter);
        search_recycleView.setLayoutManager(new LinearLayoutManager(this));
        SpaceDecoration itemDecoration = new SpaceDecoration(16);
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        itemDecoration.setPaddingHeaderFooter(true);
        search_recycleView.addItemDecoration(itemDecoration);
        search_recycleView.setRefreshListener(this);
        searchAdapter.setOnItemClickListener(this);
        searchAdapter.setMore(R.layout.view_more, this);
    }

    private void initview() {
        et_search = ((EditText) findViewById(R.id.et_search));
        iv_delete = ((ImageView) findViewById(R.id.iv_delete));
        tv_cancel = ((TextView) findViewById(R.id.tv_cancel));
        search_recycleView = ((EasyRecyclerView) findViewById(R.id.search_recycleView));
        iv_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    private void setEtChange() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text counts as empty and sends no request.
                // searchContent is read again when a response arrives.
                searchContent = s.toString().trim();
                if (searchContent == null || searchContent.length() <= 0) {
                    iv_delete.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                    //请求接口
                    getSearchData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_delete:
                // Clearing triggers afterTextChanged with empty text, which hides this button
                // without a request. Existing results stay listed.
                et_search.setText("");
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        // Views are found here, and onFindView is empty. initview must run before the two calls
        // below, which use its fields.
        initview();
        setEtChange();
        initRecyclerView();
    }

    /**
     * 设置第一次加载的数据
     */
    private void setSearchData(SearchBean data) {
        searchAdapter.setData(searchContent);
        // searchInfoList is reset to the response's list so click positions match the adapter.
        searchInfoList = data.list;
        PageInfo page = data.page;
        nowpage = page.current_page;
        totalpage = page.total_page_num;
        // Clearing first makes a new first page replace older results.
        searchAdapter.clear();
        searchAdapter.addAll(searchInfoList);
        searchAdapter.notifyDataSetChanged();
        // With total 3 and current 3, the no-more footer is shown and load-more stops.
        if (totalpage <= nowpage) {
            searchAdapter.setNoMore(R.layout.view_nomore);
        }
    }

    /**
     * 设置加载更多数据
     */
    private void setSearchMoreData(SearchBean data) {
        searchAdapter.setData(searchContent);
        PageInfo page = data.page;
        // The server's current_page overrides the value onLoadMore set.
        nowpage = page.current_page;
        totalpage = page.total_page_num;
        List<SearchInfo> list = data.list;
        searchAdapter.addAll(list);
        // Kept in step with the adapter so onItemClick indexes the right entry.
        searchInfoList.addAll(list);
        searchAdapter.notifyDataSetChanged();
        if (totalpage <= nowpage) {
            searchAdapter.setNoMore(R.layout.view_nomore);
        }
    }

    @Override
    public void onItemClick(int position) {
        try {
            //跳转到用户详情页面
            SearchInfo searchInfo = searchInfoList.get(position);
            Intent intent = new Intent();
            intent.putExtra("USERID", searchInfo.userid);
            intent.putExtra("THISCOVER", searchInfo.live_banner);
            PageRegistry.getActivity("USERINFOACTIVITY").start(SearchActivity.this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsUploader.getInstance().recordMessage(SearchActivity.this, 141, "item-141");

    }

    @Override
    public void onLoadMore() {
        if (TextUtils.isEmpty(searchContent)) {
            searchAdapter.pauseMore();
            return;
        }
        // Incremented before the request, which reads nowpage.
        nowpage++;
        getSearchMoreData();
    }

    @Override
    public void onRefresh() {
        // getSearchData always sends page 1; this keeps nowpage consistent until the response sets
        // it.
        nowpage = 1;
        getSearchData();
    }
}
