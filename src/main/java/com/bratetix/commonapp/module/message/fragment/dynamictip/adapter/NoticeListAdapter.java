package com.bratetix.commonapp.module.message.fragment.dynamictip.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * Vertical list of notices about posts. A null item is the load-more footer.
 */
public class NoticeListAdapter extends BaseAdapter<NoticeListAdapter.NoticeHolder, NoticeItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private int nowModule;
    private Activity mActivity;
    private LoadMoreListener listLoadMoreListener;
    private boolean isLoadMore = false;
    private View mainView;

    public NoticeListAdapter(Context context, ArrayList<NoticeItem> datas) {
        super(context, datas);
    }

    public void setIsLoadMore(boolean loadmore) {
        this.isLoadMore = loadmore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? LAYOUT_TYPE_LOADMORE : LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_notice_list, parent, false);
    }

    @Override
    protected NoticeHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new NoticeHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(NoticeHolder holder, int position) {
        NoticeItem item = getItem(position);
        if (item == null) {
            holder.itemView.getLayoutParams().width = mainView == null
                    ? DisplayUtil.getDisplayMetrics(getContext()).widthPixels : mainView.getWidth();
            // Asks for the next page once, until the helper calls setIsLoadMore(false).
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }
        bindNotice(mActivity, holder, item);
    }

    static void bindNotice(final Activity activity, NoticeHolder holder, final NoticeItem item) {
        if (item.user != null) {
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(item.user.id, item.user.update_avatar_time));
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("USERID", item.user.id);
                        PageRegistry.getActivity("USERINFOACTIVITY").start(activity, intent);
                    }
                });
            }
            if (holder.tv_name != null) {
                holder.tv_name.setText(item.user.nickname);
            }
        }
        if (holder.tv_content != null) {
            holder.tv_content.setText(item.content);
        }
        if (holder.tv_time != null) {
            // time is in seconds; an unreadable value shows as 0.
            long seconds = 0;
            try {
                seconds = Long.parseLong(item.time);
            } catch (Exception e) {
            }
            holder.tv_time.setText(DateUtil.getFixedTime(App.getInstance().getResources(), seconds));
        }
        // The row opens the post the notice is about.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !StringUtil.isEmptyOrNull(item.dynamicid)) {
                    Intent intent = new Intent();
                    intent.putExtra("DYNAMICID", item.dynamicid);
                    PageRegistry.getActivity("DYNAMICDETAILACTIVITY").start(activity, intent);
                }
            }
        });
    }

    public static class NoticeHolder extends RecyclerView.ViewHolder {
        public AvatarView avatarView;
        public TextView tv_name;
        public TextView tv_content;
        public TextView tv_time;

        public NoticeHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatarView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
