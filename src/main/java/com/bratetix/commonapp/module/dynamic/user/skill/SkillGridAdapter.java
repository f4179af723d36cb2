/*
 * Shows a user's skills in grid mode from the list that SkillListViewHelper shares with
 * SkillListAdapter, where a null entry stands for the loading footer. getItemViewType maps each
 * position to the footer or skill-row layout, createItemView inflates that layout, and
 * afterBindViewHolder acts only on the footer. When the footer binds, it is stretched to the list
 * width and asks the LoadMoreListener for the next load. It then waits until setIsLoadMore(false)
 * re-arms it.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class SkillGridAdapter extends BaseAdapter<SkillHolder, SkillEditItem> {

    private LoadMoreListener listLoadMoreListener;
    /**
     * Once-per-load guard: set to true when the footer first binds, and cleared only from outside
     * through setIsLoadMore.
     */
    private boolean isLoadMore = false;
    private Activity mActivity;

    public SkillGridAdapter(Context context, ArrayList<SkillEditItem> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Uses the same two layouts as SkillListAdapter; a view type other than the two known ones
        // falls back to the skill row.
        switch (viewType) {
            case LAYOUT_TYPE_LOADMORE:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
            case LAYOUT_TYPE_NORMAL:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_user_skill, parent, false);
            default:
                break;
        }

        return LayoutInflater.from(getContext()).inflate(R.layout.item_user_skill, parent, false);
    }

    @Override
    protected void afterBindViewHolder(SkillHolder holder, int position) {
        SkillEditItem item = getItem(position);
        if (item == null) {
            // 是加载更多项
            if (mainView == null) {
                // With no main view set, the footer takes the full screen width in pixels;
                // otherwise it matches the RecyclerView's current width.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // The footer can be rebound many times while scrolling, so the guard makes sure only
            // the first binding after a reset calls onLoadMore.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }

    }

    /**
     * The RecyclerView this adapter is attached to, set by SkillListViewHelper before the adapter
     * is installed; it is used only to size the footer.
     */
    private View mainView;

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means the footer, so a list of three skills plus a trailing null gives
        // types 1, 1, 1, 0.
        SkillEditItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected SkillHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new SkillHolder(convertView);
    }


    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private String mUserid;
    private TxtCache txtCache;
    private int nowModule = 49;

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }


    public void setUserInfo(String user_id) {
        this.mUserid = user_id;
    }

    /**
     * Stored from the helper's spanCount; full-width spanning of the footer is decided by the
     * helper's SpanSizeLookup, not here.
     */
    private int spanSize;

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }


    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }


    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * Returns early without a skill or without a user id; every view id then reaches the empty
     * default branch, so a click has no further effect.
     */
    private class GridItemClickListener implements View.OnClickListener {
        private SkillEditItem item;

        public GridItemClickListener(SkillEditItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            if (item == null) {
                return;
            }
            if (StringUtil.isEmptyOrNull(mUserid)) {
                return;
            }
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

}
