/*
 * Shows a paged list of share or invite records fetched from the server, with pull-down refresh
 * and pull-up load-more handled by a PullLayout. getShareList requests page pageNo of size
 * pageNum. Its callback replaces or extends mDatas, then turns footer pulling on or off. Either
 * callback then posts a marker event over EventBus, and onListDataChange receives it on the main
 * thread to stop the pull animations and redraw the adapter. An empty list is shown as a single
 * null row drawn with an empty-state layout, and the adapter picks that layout from the shared
 * haveListData flag.
 */
package com.bratetix.commonapp.module.personalfunc.tuiguang;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.shouyi.ShareDetailResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyTuiGuangDetailActivity extends BaseTitleActivity {
    private RelativeLayout leftRL;
    private PullLayout pullView;
    private MyRecyclerView rv_share_record;

    /**
     * The same list instance is handed to the adapter, so any change here shows after
     * notifyDataSetChanged; it may hold one null placeholder when there are no records.
     */
    private ArrayList<ShareRecordItem> mDatas;
    private MyShareAdapter myShareAdapter;
    private ShareRecordListData shareRecordListData;

    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;

    /**
     * Read by the adapter for every row to pick its layout, view type and binding.
     */
    private boolean haveListData = false;

    private int currentMode = MODE_REFRESH;

    /**
     * Zero-based page index sent as "page"; pageNum is the page size sent as "num".
     */
    private int pageNo = 0;
    private int pageNum = 15;

    private TxtCache txtCache;

    /**
     * txtCache must be set before the adapter binds any row, because the binding reads its label
     * names.
     */
    private void initList() {
        txtCache = TxtCache.getCache(getApplication());
        mDatas = new ArrayList<>();
        myShareAdapter = new MyShareAdapter(this, mDatas);
        rv_share_record.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_share_record.setAdapter(myShareAdapter);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        pullView.setDelayDist(150);
        initList();
        getShareList();
    }

    public void getShareList() {
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(pageNo));
        params.add("num", String.valueOf(pageNum));
        HttpHelper.getInstance(getApplication())
                .request(ApiUrls.apiBaseUrl + "v4/invite/list?", params, new HttpCallback() {
                    @Override
                    public void onFailure(CallMessage msg, Throwable e) {
                        //隐藏进度条、隐藏下拉刷新上拉加载布局
                        if (mDatas.size() % pageNum == 0 && mDatas.size() != 0) {
                            pullView.setCanPullFoot(true);
                        } else {
                            pullView.setCanPullFoot(false);
                        }
                        // Posts the shared marker object so that onListDataChange finishes the
                        // pull state and redraws, on failure as well as on success.
                        EventBus.getDefault().post(shareRecordListData);
                    }

                    @Override
                    public void onSuccess(CallMessage msg, String responseInfo) {
                        //设置rv的数据
                        if (currentMode != MODE_LOADMORE) {
                            mDatas.clear();
                        }

                        try {
                            Gson gson = new Gson();
                            ShareDetailResponse sendIncomeResponse = gson.fromJson(responseInfo, ShareDetailResponse.class);
                            // Only code "200" adds rows; any exception while parsing is swallowed,
                            // keeping whatever mDatas already holds.
                            if (sendIncomeResponse.getApi_code().equals("200")) {
                                ArrayList<ShareRecordItem> data = sendIncomeResponse.data;
                                if (data != null && data.size() != 0) {
                                    mDatas.addAll(data);
                                }
                            }
                        } catch (Exception e) {
                        }

                        //隐藏进度条、隐藏下拉刷新上拉加载布局
                        if (mDatas.size() % pageNum == 0 && mDatas.size() != 0) {
                            pullView.setCanPullFoot(true);
                        } else {
                            pullView.setCanPullFoot(false);
                        }
                        EventBus.getDefault().post(shareRecordListData);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftRL:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the subscriber before delegating to super.onCreate.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

        leftRL = (RelativeLayout) this.findViewById(R.id.leftRL);
        pullView = (PullLayout) this.findViewById(R.id.pullView);
        rv_share_record = (MyRecyclerView) this.findViewById(R.id.rv_share_record);

        // One marker instance is reused as the payload of every posted event.
        shareRecordListData = new ShareRecordListData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ShareRecordListData data) {

        pullView.finishHeading();
        pullView.finishFooting();
        dismissProgress();
        // Removes the null placeholder left from an earlier empty state before counting. If
        // nothing remains, one null is added back so the adapter has a single row for the empty
        // layout.
        mDatas.remove(null);
        if (mDatas == null || mDatas.size() == 0) {
            haveListData = false;
            mDatas.add(null);
        } else {
            haveListData = true;
        }

        myShareAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_my_tuiguang_detail);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        this.leftRL.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout v) {
                // Since load-more is only enabled when the size is an exact multiple of pageNum,
                // this gives the next page. For example, 30 / 15 = 2, which asks for the third
                // page counting from zero.
                pageNo = mDatas.size() / pageNum;
                currentMode = MODE_LOADMORE;
                getShareList();
            }

            @Override
            public void onHeading(PullLayout v) {
                // Restarts at page 0; in this mode the success callback clears the list before
                // adding rows.
                pageNo = 0;
                currentMode = MODE_REFRESH;
                getShareList();
            }
        });
    }


    public class MyShareAdapter extends com.bratetix.commonbase.adapter.base.BaseAdapter<MyShareAdapter.ShareRecordHolder, ShareRecordItem> {

        public MyShareAdapter(Context context, ArrayList<ShareRecordItem> data) {
            super(context, data);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The layout is chosen by haveListData rather than by viewType, so every row in one
            // pass gets the same layout.
            if (haveListData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_share_record, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (haveListData) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        protected MyShareAdapter.ShareRecordHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {

            return new ShareRecordHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(MyShareAdapter.ShareRecordHolder vh, int position) {
            if (haveListData) {
                ShareRecordItem recordItem = getItem(position);
                vh.tv_nickname.setText(recordItem.nickname);

                // The label is built from a format string filled with the cached user-number name,
                // and the record's number is appended after it.
                String user_id = String.format(getContext().getResources().getString(R.string.my_share_number_name), txtCache.usernumber_name);
                vh.tv_user_id.setText(user_id + recordItem.usernumber);
                String when = recordItem.when;
                // "when" is read as seconds since the epoch and multiplied by 1000 to give
                // milliseconds; for example "1500000000" becomes 1500000000000. A non-numeric
                // value makes Long.parseLong throw NumberFormatException.
                String time = DateUtil.formatDate(Long.parseLong(when) * 1000, "yyyy-MM-dd HH:mm:ss");
                vh.tv_time.setText(time);
                // The amount and the cached balance name are joined before being put into the
                // format string.
                String money = String.format(getContext().getResources().getString(R.string.my_share_money), recordItem.money + txtCache.balance_name);
                vh.tv_share_reword.setText(money);

            } else {
                // The empty placeholder is stretched to the RecyclerView's current size so it
                // fills the whole list area.
                vh.itemView.getLayoutParams().height = rv_share_record.getHeight();
                vh.itemView.getLayoutParams().width = rv_share_record.getWidth();
            }
        }

        public class ShareRecordHolder extends com.bratetix.commonapp.module.setting.help.adapter.ViewHolder {
            public TextView tv_nickname;
            public TextView tv_user_id;
            public TextView tv_time;
            public TextView tv_share_reword;

            public ShareRecordHolder(View itemView) {
                super(itemView);
                tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                tv_user_id = (TextView) itemView.findViewById(R.id.tv_user_id);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_share_reword = (TextView) itemView.findViewById(R.id.tv_share_reword);
            }
        }
    }

    /**
     * Carries no data; its type alone routes the posted event to onListDataChange.
     */
    private class ShareRecordListData implements Serializable {
    }


}
