/*
 * Shows the user's exchange records as a paged list loaded from v4/exchange/list, with pull-down
 * to refresh and pull-up to load more. A refresh asks for page 0 and replaces the list, and
 * loading more derives the next page from the current row count and appends. Every request,
 * whether it succeeds or fails, ends by posting the shared DuiHuanListData marker on EventBus.
 * This activity's own main-thread subscriber then stops the pull indicators and rebuilds the rows.
 * The hasDynamic flag switches the whole adapter between record rows and a single full-size empty
 * placeholder.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.shouyi.ExchangeRecordItem;
import com.bratetix.commonapp.pojo.shouyi.ExchangeRecordResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuiHuanRecordActivity extends BaseTitleActivity {

    private PullLayout pullView;
    private MyRecyclerView rv_dynamic;
    /**
     * Zero-based page index sent as "page".
     */
    private int pageNo = 0;
    /**
     * Page size sent as "num", also used to decide whether another page may exist.
     */
    private int pageNum = 15;
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;
    private int currentMode = MODE_REFRESH;//是否是正在刷新
    private ImageView iv_back;
    private RecordAdapter mDynamicAdapter;
    private ArrayList<ExchangeRecordItem> mDynamics;
    /**
     * A single marker object that holds no data; posting it only triggers onDynamicsChange.
     */
    private DuiHuanListData dynamicListData = new DuiHuanListData();
    /**
     * Set by onDynamicsChange and read by the adapter to choose layout and binding for every row.
     */
    private boolean hasDynamic = false;
    private String duihuanTxt;
    private String pointName;
    private String balanceName;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_duihuanrecord);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        pullView = findViewById(R.id.pullView);
        rv_dynamic = findViewById(R.id.rv_dynamic);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {


            @Override
            public void onHeading(PullLayout pullToRefreshView) {
                pageNo = 0;
                currentMode = MODE_REFRESH;
                queryDynamic();
            }

            @Override
            public void onFooting(PullLayout pullToRefreshView) {
                // For example, 30 loaded rows give 30/15 = 2, the third page counting from 0.
                pageNo = mDynamics.size() / pageNum;// 当前条目数除以页大小得到页码
                currentMode = MODE_LOADMORE;
                queryDynamic();
            }
        });

    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The point and balance names are read once, before the first query, and reused in every
        // bound row.
        TxtCache cache= TxtCache.getCache(getApplication());
        duihuanTxt=getResources().getString(R.string.duihuan_record_item_duihuan);
        pointName=cache.point_name;
        balanceName=cache.balance_name;
        initDynamicList();
        queryDynamic();
    }

    private void initDynamicList() {
        mDynamics = new ArrayList<>();
        mDynamicAdapter = new RecordAdapter(this, mDynamics);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(this));
        rv_dynamic.setAdapter(mDynamicAdapter);
    }


    private void queryDynamic() {
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("page", String.valueOf(pageNo));
        httpParams.add("num", String.valueOf(pageNum));
        HttpHelper.getInstance(this.getApplication()).request(ApiUrls.apiBaseUrl + "v4/exchange/list?", httpParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // A failed request leaves the list as it is and only re-applies the full-page rule
                // to the footer.
                if (mDynamics.size() % pageNum == 0 && mDynamics.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(dynamicListData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    ExchangeRecordResponse result = new Gson().fromJson(json, ExchangeRecordResponse.class);
                    if (result.getApi_code().equals("200")) {
                        ArrayList<ExchangeRecordItem> list = result.data;
                        // A refresh clears the list only after a 200 reply, so a failed or
                        // unparsable refresh keeps the old rows.
                        if (currentMode != MODE_LOADMORE) {
                            mDynamics.clear();
                        }
                        if (list != null && list.size() != 0) {
                            mDynamics.addAll(list);
                        }
                    }
                } catch (Exception e) {
                }
                // For example, 15 or 30 rows enable pull-up, while 22 rows (a short last page) or
                // 0 rows disable it.
                if (mDynamics.size() % pageNum == 0 && mDynamics.size() != 0) {// 满页时才允许上拉加载更多
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                // Posted even after a parse error, so the pull indicators and progress are always
                // dismissed.
                EventBus.getDefault().post(dynamicListData);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscriber exists before anything the
        // base class runs during creation.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(DuiHuanListData data) {
        // Both indicators are stopped whichever mode started the request.
        pullView.finishHeading();
        pullView.finishFooting();
        dismissProgress();

        if (mDynamics != null) {
            // Drops the null placeholder added after an earlier empty result, so it is not mixed
            // with real records; only one is ever added.
            mDynamics.remove(null);
        }
        if (mDynamics == null || mDynamics.size() == 0) {
            hasDynamic = false;
            // One null row lets the adapter show a single empty-state item while hasDynamic is
            // false.
            mDynamics.add(null);
        } else {
            hasDynamic = true;
        }
        mDynamicAdapter.notifyDataSetChanged();
    }

    private class RecordAdapter extends BaseAdapter<RecordViewHolder, ExchangeRecordItem> {

        public RecordAdapter(Context context, ArrayList<ExchangeRecordItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {

            // The layout depends on the flag, not the position, so all rows switch together when
            // the list becomes empty or filled.
            if (hasDynamic) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_exchange_record, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        protected RecordViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            RecordViewHolder holder = new RecordViewHolder(view);
            return holder;
        }

        @Override
        protected void afterBindViewHolder(RecordViewHolder holder, int position) {
            if (hasDynamic) {
                ExchangeRecordItem item = getItem(position);
                if (item != null) {
                    holder.rmbText.setText(item.exchange_amount);
                    holder.statusText.setText(item.receive_amount);
                    // created_at holds seconds, multiplied by 1000 for milliseconds; for example,
                    // "60" becomes 60000.
                    holder.timeText.setText(DateUtil.formatDate(((Long.parseLong(item.created_at)) * 1000), "yyyy-MM-dd HH:mm:ss"));
                    holder.shellText.setText(item.receive_amount);
                    holder.unitText.setText(balanceName);
                    holder.unitText2.setText(balanceName);
                    holder.tipText.setText(pointName+duihuanTxt);
                }
            } else {
                // Stretches the empty placeholder to the recycler's current size so it fills the
                // screen.
                holder.itemView.getLayoutParams().height = rv_dynamic.getHeight();
                holder.itemView.getLayoutParams().width = rv_dynamic.getWidth();
            }
        }


        @Override
        public int getItemViewType(int position) {
            // Separate view types keep a holder built for one layout from being reused for the
            // other after the flag changes.
            return hasDynamic ? 0 : 1;
        }
    }

    private class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView shellText;
        public TextView unitText;
        public TextView unitText2;
        public TextView rmbText;
        public TextView statusText;
        public TextView tipText;


        public RecordViewHolder(View itemView) {
            super(itemView);
            shellText = (TextView) itemView.findViewById(R.id.tv_shell);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);

            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            rmbText = (TextView) itemView.findViewById(R.id.tv_rmb);
            unitText = (TextView) itemView.findViewById(R.id.tv_unit);
            unitText2 = (TextView) itemView.findViewById(R.id.tv_unit1);
            tipText = (TextView) itemView.findViewById(R.id.tv_tip);
        }
    }

    public static void startFrom(Context context, Intent intent) {
        // A caller's intent is retargeted so its extras are kept; null creates a bare intent.
        if (intent == null) {
            intent = new Intent(context, DuiHuanRecordActivity.class);
        } else {
            intent.setClass(context, DuiHuanRecordActivity.class);
        }
        context.startActivity(intent);
    }
}
