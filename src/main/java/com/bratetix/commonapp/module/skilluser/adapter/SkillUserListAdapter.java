package com.bratetix.commonapp.module.skilluser.adapter;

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
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

/**
 * Rows of skill providers: cover, avatar, name, skill and price. A tap opens the skill detail. A
 * null entry is the load-more footer, which asks for the next page once per setIsLoadMore(false).
 */
public class SkillUserListAdapter extends BaseAdapter<SkillUserListAdapter.SkillUserHolder, SkillUserItem> {
    protected static final int LAYOUT_TYPE_LOADMORE = 0;
    protected static final int LAYOUT_TYPE_NORMAL = 1;

    protected View mainView;
    private Activity mActivity;
    private LoadMoreListener listLoadMoreListener;
    private boolean isLoadMore = false;
    private int nowModule;

    public SkillUserListAdapter(Context context, ArrayList<SkillUserItem> list) {
        super(context, list);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * The screen the list belongs to.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? LAYOUT_TYPE_LOADMORE : LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        int layout = viewType == LAYOUT_TYPE_LOADMORE ? R.layout.item_common_list_loading_footer : R.layout.item_skilluser_list;
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    @Override
    protected SkillUserHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SkillUserHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(SkillUserHolder holder, int position) {
        SkillUserItem item = getItem(position);
        if (item == null) {
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
            return;
        }
        final User user = item.user;
        final SkillEditItem skill = item.skill;
        if (user != null) {
            if (holder.tv_name != null) {
                holder.tv_name.setText(user.nickname);
            }
            if (holder.iv_avatar != null) {
                ImageLoader.loadAvatar(getContext(), holder.iv_avatar, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            }
        }
        if (skill != null) {
            if (holder.tv_skill != null) {
                holder.tv_skill.setText(skill.skill_name);
            }
            if (holder.tv_price != null) {
                holder.tv_price.setText(skill.getSkillInfo(getContext().getResources(), TxtCache.getCache(getContext()).k_balance_name));
            }
            if (holder.iv_cover != null) {
                ImageLoader.loadImage(getContext(), holder.iv_cover, ApiUrls.imageUrl(skill.skill_img));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity == null || user == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("SKILLINFO", skill);
                intent.putExtra("USERID", user.id);
                PageRegistry.getActivity("USERSKILLDETAILACTIVITY").start(mActivity, intent);
            }
        });
    }

    public static class SkillUserHolder extends RecyclerView.ViewHolder {
        public ImageView iv_cover;
        public ImageView iv_avatar;
        public TextView tv_name;
        public TextView tv_skill;
        public TextView tv_price;

        public SkillUserHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_skill = (TextView) itemView.findViewById(R.id.tv_skill);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
