/*
 * Adapter for list mode that binds each call log entry to a row and turns the trailing null entry
 * into a load-more trigger. When the footer is bound while isLoadMore is false, it sets the flag
 * and calls the listener, so each footer bind asks for at most one page. OtoRecordViewHelper
 * clears the flag through setIsLoadMore after each refresh. Tapping a record opens the page
 * registered as "USERINFOACTIVITY" with that entry's userid.
 */
package com.bratetix.commonapp.module.record.oto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;

public class RecordListAdapter extends BaseAdapter<RecordHolder, OtoLogListResponse.OtoLogItem> {

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private Activity mActivity;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;

    public RecordListAdapter(Context c, ArrayList<OtoLogListResponse.OtoLogItem> l) {
        super(c, l);
    }

    @Override
    public int getItemViewType(int position) {
        OtoLogListResponse.OtoLogItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup viewGroup, int viewType) {
        // Null entries get the loading footer layout.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext())
                    .inflate(R.layout.item_common_list_loading_footer,
                            viewGroup, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            return LayoutInflater.from(getContext())
                    .inflate(R.layout.item_oto_record,
                            viewGroup, false);
        }
        // Any view type other than the two known ones falls back to the record row.
        return LayoutInflater.from(getContext())
                .inflate(R.layout.item_oto_record,
                        viewGroup, false);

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
        // Declared final because the click listener below captures it.
        final OtoLogListResponse.OtoLogItem item = getItem(position);
        if (item != null) {
            ImageLoader.loadImage(getContext(), holder.iv_avatar, ApiUrls.avatarUrl( item.userid,item.update_avatar_time));
            // Call time is shown as month/day followed by 24-hour time.
            holder.tv_time.setText(DateUtil.formatDate(item.getCallTime(),"MM/dd HH:mm"));

            holder.tv_name.setText(item.nickname);
            // Both branches set every visibility, since a recycled holder may still carry the
            // other branch's state. A connected call shows its talk duration through the
            // Oto_record_timelong format string; INVISIBLE keeps the hidden views' space in the
            // row.
            if (item.isJieTong()){
                holder.iv_timelong.setVisibility(View.VISIBLE);
                holder.tv_timelong.setVisibility(View.VISIBLE);
                holder.tv_timelong.setText(String.format(getContext().getResources().getString(R.string.Oto_record_timelong),item.getTalkTimeM()));
                holder.tv_status.setVisibility(View.INVISIBLE);
            }else{
                holder.iv_timelong.setVisibility(View.INVISIBLE);
                holder.tv_timelong.setVisibility(View.INVISIBLE);
                holder.tv_status.setVisibility(View.VISIBLE);

            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", item.userid);
                    // mActivity must have been set through setActivity before any tap, because it
                    // is the context used to start the page.
                    PageRegistry.getActivity("USERINFOACTIVITY").start(mActivity, intent);
                }
            });
        } else if (!isLoadMore) {
            isLoadMore = true;
            if (listLoadMoreListener != null) {
                listLoadMoreListener.onLoadMore();
            }
        }

    }
}
