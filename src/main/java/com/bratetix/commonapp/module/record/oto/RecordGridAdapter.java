/*
 * Grid-mode adapter for the call log list, built by OtoRecordViewHelper over the same list object
 * as the list adapter. getItemViewType tells the null load-more footer apart from real records.
 * The view helper supplies the activity and listener before first use, and clears the load-more
 * flag after each refresh.
 */
package com.bratetix.commonapp.module.record.oto;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class RecordGridAdapter  extends BaseAdapter<RecordHolder, OtoLogListResponse.OtoLogItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private Activity mActivity;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    public RecordGridAdapter(Context c, ArrayList<OtoLogListResponse.OtoLogItem> l) {
        super(c, l);
    }

    /**
     * A null entry is the load-more footer that OtoRecordViewHelper appends; every other entry is
     * a record.
     */
    @Override
    public int getItemViewType(int position) {
        OtoLogListResponse.OtoLogItem item = getItem(position);

        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }


    public void setIsLoadMore(boolean b) {
        isLoadMore = b;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    protected RecordHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new RecordHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(RecordHolder holder, int position) {
    }

}
