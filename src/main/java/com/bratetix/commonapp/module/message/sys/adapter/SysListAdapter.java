package com.bratetix.commonapp.module.message.sys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * Vertical list of system notices. A null item is the load-more footer.
 */
public class SysListAdapter extends BaseAdapter<SysListAdapter.SysHolder, SysNewItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private int nowModule;
    private Activity mActivity;
    private LoadMoreListener listLoadMoreListener;
    private boolean isLoadMore = false;
    private View mainView;

    public SysListAdapter(Context context, ArrayList<SysNewItem> datas) {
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
        return LayoutInflater.from(getContext()).inflate(R.layout.item_sys_list, parent, false);
    }

    @Override
    protected SysHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SysHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(SysHolder holder, int position) {
        SysNewItem item = getItem(position);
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
        bindSysItem(mActivity, holder, item);
    }

    static void bindSysItem(final Activity activity, SysHolder holder, final SysNewItem item) {
        if (holder.tv_title != null) {
            holder.tv_title.setText(item.title);
        }
        if (holder.tv_content != null) {
            holder.tv_content.setText(item.content);
        }
        if (holder.tv_time != null) {
            holder.tv_time.setText(item.getStrdate());
        }
        if (holder.iv_pic != null) {
            if (StringUtil.isEmptyOrNull(item.img)) {
                holder.iv_pic.setVisibility(View.GONE);
            } else {
                holder.iv_pic.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(activity, holder.iv_pic, ApiUrls.imageUrl(item.img));
            }
        }
        // A notice with a link opens it; one without does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getUrl();
                if (url != null && activity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("URL", url);
                    PageRegistry.getActivity("WEBACTIVITY").start(activity, intent);
                }
            }
        });
    }

    public static class SysHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_time;
        public ImageView iv_pic;

        public SysHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_pic = itemView.findViewById(R.id.iv_pic);
        }
    }
}
