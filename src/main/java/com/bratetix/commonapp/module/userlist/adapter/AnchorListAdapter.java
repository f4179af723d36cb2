/*
 * A list adapter that binds anchor rows, with a null entry in the data acting as the load-more
 * footer. The row layout is chosen from nowModule when a row view is created. afterBindViewHolder
 * fills whichever views that layout has. A tap on the follow view follows or unfollows the anchor
 * through UserOperator, and any other tap goes to the user listener, or to openUserInfo when no
 * listener is set. Binding the footer triggers the load-more listener once, until the caller
 * resets isLoadMore with setIsLoadMore(false). setActivity must come before any tap, because both
 * click paths use mActivity.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.OnlineUserListener;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class AnchorListAdapter extends BaseAdapter<UserListHolder, AnchorResponse> {

    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    /**
     * nowModule is read only in createItemView, so it must be set before rows are first inflated.
     * Views already created keep their old layout.
     */
    private int nowModule = 5;
    private boolean isLoadMore = false;
    private LoadMoreListener listLoadMoreListener;
    private View mainView;
    private Activity mActivity;
    private UserOperator userHelper;
    private OnlineUserListener userClickListener;

    public AnchorListAdapter(Context context, ArrayList<AnchorResponse> data) {
        super(context, data);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else {
            if (viewType == LAYOUT_TYPE_NORMAL) {
                // Any nowModule value other than 44, 45 or 66, including the default 5, gets the
                // summary layout.
                if (nowModule == 44) {
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_befriend_list, parent, false);
                } else if (nowModule == 45) {//最近访客
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_list_recent_visitor, parent, false);
                } else if (nowModule == 66) {//推荐主播
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_anchor_list, parent, false);
                } else {
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
                }
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item at a position marks the footer, so callers show it by appending null to the
        // data.
        if (getItem(position) == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        UserListHolder holder = new UserListHolder(v);
        return holder;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setUserListener(OnlineUserListener callback) {
        this.userClickListener = callback;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        AnchorResponse item = getItem(position);
        if (item != null) {

            AnchorListClickListener anchorLinsenter = new AnchorListClickListener(item);

            if (holder.tv_name != null) {
                holder.tv_name.setText(item.anchor.nickname);
            }
            if (holder.tv_user_data != null) {//身高体重
                // For example, height "170", empty weight, age "25" and a null role show as
                // "170/-/25/-".
                holder.tv_user_data.setText(getDataTxt(item.anchor.shengao, item.anchor.tizhong, item.anchor.age, item.anchor.role));

            }
            if (holder.avatarView != null) {
                // A non-empty avatar field is used as given. Otherwise the URL is built from the
                // anchor id and avatar update time.
                if (StringUtil.isEmptyOrNull(item.anchor.avatar)) {
                    String avatarurl = ApiUrls.avatarUrl(item.anchor.id, item.anchor.update_avatar_time);
                    holder.avatarView.setAvatarUrl(avatarurl);
                } else {
                    holder.avatarView.setAvatarUrl(item.anchor.avatar);
                }
                holder.avatarView.setGuiZuLevel(item.anchor.guizhu);//设置贵族信息
                holder.avatarView.setVipInfo(item.anchor.vip_util, item.anchor.viplevel);
                holder.avatarView.setPass3(item.anchor.pass3,true);
            }
            if (holder.iv_gender != null) {
                holder.iv_gender.setGender(item.anchor.gender);
            }
            if (holder.genderAgeView != null) {
                //年龄  性别
                holder.genderAgeView.setGender(item.anchor.gender);
                holder.genderAgeView.setAge(item.anchor.age);
            }

            if (holder.levelView != null) {
                holder.levelView.setLevel(item.anchor.rank_id);//用户等级
            }


            if (holder.levelViewAnchor != null) {
                holder.levelViewAnchor.setLevel(item.anchor.anchor_rank_id);//主播等级
            }
            if (holder.iv_status != null) {
                holder.iv_status.setData(item.anchor.isFollow());
                holder.iv_status.setOnClickListener(anchorLinsenter);
            }
            if (holder.tv_sumary != null) {
                holder.tv_sumary.setSummary(item.anchor.summary);
            }
            if (holder.tv_distance != null) {
                holder.tv_distance.setText(String.format(getContext().getResources().getString(R.string.befriend_distanceformat), item.anchor.distance));//主播距离自己有多远
            }

            if (holder.tv_time_online != null) {
                holder.tv_time_online.setText(item.getFormatVisitTime());//访问时间
            }

            holder.itemView.setOnClickListener(anchorLinsenter);
        } else {
            // 加载更多底部项：宽度撑满，并触发加载
            if (mainView == null) {
                // The footer width is set to the screen width, or to mainView's width when one is
                // set. mainView.getWidth() is 0 until that view has been laid out.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // The flag stops repeated footer binds from requesting the same page twice.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Joins height, weight, age and role with "/", putting "-" in place of each null or empty
     * field. The result always has exactly three slashes, and the role is the only field with no
     * slash after it.
     */
    private String getDataTxt(String shengao, String tizhong, String age, String role) {
        String dataTxt = "";
        if (!TextUtils.isEmpty(shengao)) {
            dataTxt += shengao + "/";
        } else {
            dataTxt += "-/";
        }
        if (!TextUtils.isEmpty(tizhong)) {
            dataTxt += tizhong + "/";
        } else {
            dataTxt += "-/";
        }
        if (!TextUtils.isEmpty(age)) {
            dataTxt += age + "/";
        } else {
            dataTxt += "-/";
        }
        if (!TextUtils.isEmpty(role)) {
            dataTxt += role;
        } else {
            dataTxt += "-";
        }

        return dataTxt;
    }

    private class AnchorListClickListener implements View.OnClickListener {
        private AnchorResponse anchor;

        public AnchorListClickListener(AnchorResponse anchor) {
            this.anchor = anchor;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Only the follow view gets its own action, and every other view id falls through
                // to opening the user.
                case R.id.iv_status:
                    onFollowClick(anchor.anchor.is_follow, anchor.anchor.id);
                    break;
                default:
                    // A listener set through setUserListener replaces the default profile
                    // navigation, and it receives the inner anchor object, not the whole response.
                    if (userClickListener != null) {
                        userClickListener.onUserClick(anchor.anchor);
                    } else {
                        UserListApi.openUserInfo(mActivity, anchor);
                    }
                    break;
            }
        }
    }

    /**
     * Creates the UserOperator once, from the activity's application, and reuses it afterwards.
     * mActivity must be a BaseActivity, or the casts below throw ClassCastException.
     */
    private void onFollowClick(String isFollow, String touserid) {
        if (userHelper == null) {
            userHelper = new UserOperator(mActivity.getApplication());
        }
        // Only the exact string "1" counts as already followed. Any other value, null included,
        // sends a follow request with source "2".
        if ("1".equals(isFollow)) {
            // 已关注-请求取消关注
            userHelper.unfollowUser((BaseActivity) mActivity, touserid);
        } else {
            // 未关注-请求关注
            userHelper.followUserWithSource((BaseActivity) mActivity, touserid, "2");
        }
    }
}
