/*
 * Binds a list of User objects into a grid of square cells with a fixed number of columns, where a
 * null list entry stands for a loading footer. getItemViewType marks null items as the footer
 * type, createItemView inflates the matching layout, and afterBindViewHolder fills whichever child
 * views the holder found, sizing each cell from mainView's width and spanSize. Binding the footer
 * widens it to the whole row and fires the LoadMoreListener once; the isLoadMore flag blocks
 * further calls until the caller resets it with setIsLoadMore(false). setMainView, setSpanSize and
 * setActivity must be called before the first bind or click.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * 用户列表适配器
 */
public class UserGridAdapter extends BaseAdapter<UserGridHolder, User> {

    /**
     * Called from the footer bind only while isLoadMore is false, so one load request goes out per
     * reset of that flag.
     */
    private LoadMoreListener listLoadMoreListener;
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    /**
     * itemSpace, mItemWidth and itemSpaceExtra are recomputed in setItemParams on every bind, so
     * their stored values only reflect the last bind.
     */
    private int itemSpace;
    private int mItemWidth;
    private int itemSpaceExtra;
    /**
     * Column count used as the divisor for the cell width; it must be set to a positive value
     * before binding, because the default of 0 makes the integer division throw
     * ArithmeticException.
     */
    private int spanSize;
    /**
     * Grid container whose width drives the cell size and whose side padding setItemParams
     * rewrites; setItemParams dereferences it on every bind, footer included.
     */
    private View mainView;
    /**
     * Used by the click listener to open the profile page, so it must be set before any row can be
     * tapped.
     */
    private Activity mActivity;
    private int nowModule = 5;
    private boolean isOnLine;//是否在线


    public UserGridAdapter(Context context, ArrayList<User> list) {
        super(context, list);
    }


    /**
     * Captures the User at bind time, so a recycled view always opens the user it was last bound
     * to.
     */
    private class UserGridItemClickListener implements View.OnClickListener {
        private User user;

        public UserGridItemClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {

            }
            // The switch has no cases, so every click on the cell or on the follow view ends here
            // and opens the profile.
            UserListApi.openUserInfo(mActivity, user);
        }

    }

    /**
     * 在线判定 720分钟内则为在线，不然就是离线
     */
    public boolean checkIsOnLine(String longtime) {
        // onlinetime holds seconds since the epoch as a decimal string, so it is scaled to
        // milliseconds here. A null or empty value counts as offline. Long.valueOf throws
        // NumberFormatException on non-numeric text, and that exception propagates out of the
        // bind. Example: a value 3,600 seconds old gives between = 3,600,000 and minute = 60, so
        // the user counts as online.
        if (longtime == null || longtime.isEmpty()) {
            return false;
        }
        long between = System.currentTimeMillis() - Long.valueOf(longtime) * 1000;
        int minute = (int) (between / (60 * 1000));
        // 720 minutes is 12 hours and the bound is inclusive; a timestamp in the future gives a
        // negative minute and also counts as online.
        if (minute <= 720) {
            return true;
        }
        return false;
    }

    @Override
    protected UserGridHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        // The footer and the user cell share this holder type; ids missing from the footer layout
        // leave holder fields null, which the bind checks one by one.
        return new UserGridHolder(view);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // An unknown view type falls back to the user cell layout.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_grid_loading_footer, parent, false);
            return view;
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_usergrid_sumary, parent, false);
            return view;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_usergrid_sumary, parent, false);

        return view;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    /**
     * True while a load-more request is pending; set by the footer bind and cleared only through
     * setIsLoadMore.
     */
    private boolean isLoadMore = false;

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the data list is the placeholder that becomes the loading footer.
        User si = getItem(position);
        if (si == null) {// 加载更多布局
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected void afterBindViewHolder(UserGridHolder uH, final int position) {
        final User user = getItem(position);
        // Runs for the footer as well; the footer branch below then overwrites the width that was
        // set here.
        setItemParams(uH.itemView);
        if (user != null) {

            final UserGridItemClickListener itemClickListener = new UserGridItemClickListener(user);
            if (uH.iv_online != null) {
                // Both online indicators use the same check. INVISIBLE rather than GONE keeps the
                // cell layout from shifting.
                if (checkIsOnLine(user.onlinetime)) {
                    uH.iv_online.setVisibility(View.VISIBLE);
                } else {
                    uH.iv_online.setVisibility(View.INVISIBLE);
                }
            }
            if (uH.tv_online != null) {
                if (checkIsOnLine(user.onlinetime)) {
                    uH.tv_online.setVisibility(View.VISIBLE);
                } else {
                    uH.tv_online.setVisibility(View.INVISIBLE);
                }
            }

            if (uH.tv_name != null) {
                uH.tv_name.setText(user.nickname);
            }


            if (uH.iv_avatar != null) {
                // The avatar URL is built from the user id plus the avatar update time.
                ImageLoader.loadImage(getContext(), uH.iv_avatar, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            }
            if (uH.avatarView != null) {
                uH.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                uH.avatarView.setGuiZuLevel(user.guizhu);
                uH.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }
            if (uH.iv_gender != null) {
                uH.iv_gender.setGender(user.gender);
            }
            if (uH.levelView != null) {
                uH.levelView.setLevel(user.rank_id);
            }
            if (uH.levelViewAnchor != null) {
                uH.levelViewAnchor.setLevel(user.anchor_rank_id);
            }
            if (uH.iv_status != null) {
                uH.iv_status.setData(user.isFollow());
                uH.iv_status.setOnClickListener(itemClickListener);
            }
            if (uH.tv_sumary != null) {
                uH.tv_sumary.setSummary(user.summary);
            }
            if (uH.tv_distance != null) {
                // The distance is inserted into a format string from resources.
                uH.tv_distance.setText(String.format(getContext().getResources().getString(R.string.befriend_distanceformat), user.distance));
            }
            if (uH.tv_time_online != null) {
                uH.tv_time_online.setText(user.getFormatOnlineTime());
            }

            if (uH.iv_voice != null) {
                if (!StringUtil.isEmptyOrNull(user.radio_intro)) {
                    uH.iv_voice.setVisibility(View.VISIBLE);
                } else {
                    uH.iv_voice.setVisibility(View.INVISIBLE);
                }
            }
            uH.itemView.setOnClickListener(itemClickListener);
        } else {
            // Stretches the footer across the whole row: it takes mainView's width when available,
            // otherwise the screen width.
            if (mainView == null) {
                uH.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                uH.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Only the first footer bind after a reset asks for more data, so repeated rebinds of
            // the footer do not send duplicate requests.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }


    /**
     * Example with itemSpace 10, itemSpaceExtra 20, mainView width 1000 and spanSize 2: mainView
     * gets 15 px padding on each side, allItemSpace is 30, and each cell is (1000 - 30) / 2 = 485
     * px square with padding 5,10,5,0. The half-space side padding on neighbouring cells adds up
     * to one full itemSpace between them.
     */
    private void setItemParams(View view) {

        itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.befriend_list_grid_item_space);
        itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.befriend_list_grid_item_space_extra);
        mainView.setPadding(itemSpaceExtra - itemSpace / 2, 0, itemSpaceExtra - itemSpace / 2, 0);

        int allItemSpace = itemSpaceExtra * 2 - itemSpace;
        mItemWidth = (mainView.getWidth() - allItemSpace) / spanSize;
        view.getLayoutParams().width = mItemWidth;
        view.getLayoutParams().height = mItemWidth;
        view.setPadding(itemSpace / 2, itemSpace, itemSpace / 2, 0);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    /**
     * Returns true only when s parses to exactly 1; null or non-numeric text throws
     * NumberFormatException, which is swallowed, leaving -1 and so false.
     */
    private boolean checkIsLanV(String s) {
        int value = -1;
        try {
            value = Integer.valueOf(s);
        } catch (NumberFormatException e) {
        }
        return value == 1;
    }
}
