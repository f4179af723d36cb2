package com.bratetix.commonapp.module.rank.fragment;

import android.os.Bundle;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.ranklist.RankListManager;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.pulllayout.PullLayout;

/**
 * A page of a rank: loads the rank (v4/ + path, page by page) and shows it through
 * RankListManager, with pull to refresh and load more. Subclasses name the rank (path), add its
 * parameters and choose the list module.
 */
public abstract class RankListFragment extends BaseFragment {
    private static final int STARTPAGE = 0;
    private static final int PAGESIZE = 20;

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private RankListManager rankListManager;
    private final ArrayList<RankItem> mList = new ArrayList<>();
    private int pageNo = STARTPAGE;

    /**
     * The rank's path under the API, an ApiUrls constant.
     */
    protected abstract String path();

    /**
     * Adds the parameters that pick the rank's users (a period, a room, a user).
     */
    protected void addParams(HttpHelper.HttpParams params) {
    }

    /**
     * The list module of RankListManager; 17 shows the top three in the first row.
     */
    protected int module() {
        return 17;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_rank_list);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        rankListManager = new RankListManager(getActivity());
        rankListManager.setRecyclerView(rv_list);
        rankListManager.setNowModule(module());
        rankListManager.setRankMode(RankListManager.RANK_MODE_ALL);
        rankListManager.setRankItems(mList);
        rankListManager.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        rankListManager.initAdapters();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullView) {
                loadMore();
            }

            @Override
            public void onHeading(PullLayout pullView) {
                refresh();
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refresh();
    }

    private void refresh() {
        pageNo = STARTPAGE;
        load();
    }

    private void loadMore() {
        int size = 0;
        for (RankItem item : mList) {
            if (item != null) {
                size++;
            }
        }
        // In module 17 the first row stands for three users.
        if (module() == 17 && size > 0) {
            size += 2;
        }
        pageNo = size / PAGESIZE;
        load();
    }

    private void load() {
        final int page = pageNo;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(PAGESIZE));
        addParams(params);
        HttpHelper.getInstance(getActivity()).request(ApiUrls.apiBaseUrl + "v4/" + path(), params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                show(page, null);
            }

            @Override
            public void onSuccess(CallMessage call, String text) {
                ArrayList<RankItem> list = null;
                try {
                    RankListResponse response = new Gson().fromJson(text, RankListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        list = response.data;
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(getActivity()).reportJsonError(call, text);
                }
                show(page, list);
            }
        });
    }

    private void show(final int page, final ArrayList<RankItem> list) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rankListManager != null && isAdded()) {
                    rankListManager.onPullResult(pullView, mList, page, PAGESIZE, STARTPAGE, list);
                }
            }
        });
    }

    static class RankListResponse extends ResponseResult {
        ArrayList<RankItem> data;
    }
}
