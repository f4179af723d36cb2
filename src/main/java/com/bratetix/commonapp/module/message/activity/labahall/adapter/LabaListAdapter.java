/*
 * Binds LaBaItemData rows into a list. Each row shows the sender's name, avatar, gender, level,
 * age, content and time, plus the recipient's avatar when there is one. A null entry is a loading
 * footer, and binding it requests the next page through the listener once, until
 * setIsLoadMore(false) resets the flag. The holder fields are each checked for null because the
 * footer and the two row layouts do not need to contain the same views.
 */
package com.bratetix.commonapp.module.message.activity.labahall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListHelper;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;

public class LabaListAdapter extends BaseAdapter<LabaListHolder, LaBaItemData> {


    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    private int nowModule = 18;
    private Activity mActivity;

    private LoadMoreListener listLoadMoreListener;

    private boolean isLoadMore = false;

    private int mItemWidth;

    private View mainView;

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

    public LabaListAdapter(Context context, ArrayList<LaBaItemData> mDatas) {
        super(context, mDatas);

    }


    /**
     * The footer type inflates the loading footer. Normal rows use the global-talk layout when
     * nowModule is 75 and the laba-hall layout otherwise, and the laba-hall layout is also the
     * fallback for any other type. nowModule is read here, so it must be set before rows are
     * created.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            if (nowModule == 75) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_global_talk_list, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_labahall_list, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_labahall_list, parent, false);
    }

    @Override
    protected LabaListHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new LabaListHolder(convertView);
    }

    /**
     * One instance serves a whole row. A tap on the right avatar opens the recipient's profile,
     * and a tap on any other view it is attached to opens the item.
     */
    private class ListItemClickListener implements View.OnClickListener {
        private LaBaItemData item;

        public ListItemClickListener(LaBaItemData item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.avatar_right) {
                LaBaListHelper.openUserInfo(mActivity, item.touser);
            } else {
                LaBaListHelper.openLaBaItem(mActivity, item);
            }

        }
    }

    /**
     * The type depends only on whether the entry is null, so the paging footer appended by
     * LabaHallManager gets its own layout.
     */
    @Override
    public int getItemViewType(int position) {
        LaBaItemData itemData = getItem(position);
        if (itemData == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected void afterBindViewHolder(LabaListHolder holder, final int position) {
        LaBaItemData itemData = getItem(position);
        if (itemData != null) {

            // Shared by the row and the recipient avatar, so both clicks carry this item.
            ListItemClickListener itemClickListener = new ListItemClickListener(itemData);
            User user = itemData.user;
            if (holder.tv_name != null) {
                holder.tv_name.setText(user.nickname);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }

            if (holder.avatar_right != null) {
                // The right avatar shows only for items with a recipient. Otherwise it is hidden,
                // so a recycled row does not keep the previous item's avatar.
                if (itemData.touser != null) {
                    holder.avatar_right.setVisibility(View.VISIBLE);
                    holder.avatar_right.setAvatarUrl(ApiUrls.avatarUrl(itemData.touser.id, itemData.touser.update_avatar_time));
                    holder.avatar_right.setGuiZuLevel(itemData.touser.guizhu);
                    holder.avatar_right.setVipInfo(itemData.touser.vip_util, itemData.touser.viplevel);
                    holder.avatar_right.setOnClickListener(itemClickListener);
                } else {
                    holder.avatar_right.setVisibility(View.GONE);
                }
            }

            if (holder.iv_gender != null) {
                holder.iv_gender.setGender(user.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(user.rank_id);
            }

            if (holder.tv_content != null) {
                holder.tv_content.setText(itemData.content);
            }

            if (holder.genderAgeView != null) {
                holder.genderAgeView.setGender(user.gender);
                holder.genderAgeView.setAge(user.age);
            }

            if (holder.tv_time != null) {
                // time is the sender's milliseconds. A null or non-numeric value such as "abc"
                // throws, is caught, and leaves 0 for getFixedTime.
                long ms = 0;
                try {
                   ms = Long.valueOf(itemData.time);
                } catch (Exception e) {
                }
                String time= DateUtil.getFixedTime(App.getInstance().getResources(),ms,"MM-dd HH:mm");
                holder.tv_time.setText(time);
            }


            holder.itemView.setOnClickListener(itemClickListener);
        } else {
            // The footer is stretched to the mainView width, or the screen width if mainView is
            // unset, and then requests more rows. The flag is set before calling, so binding the
            // footer again while loading does not send a second request.
            if(mainView==null){
                holder.itemView.getLayoutParams().width = (DisplayUtil.getDisplayMetrics(getContext())).widthPixels;
            }else{
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

}
