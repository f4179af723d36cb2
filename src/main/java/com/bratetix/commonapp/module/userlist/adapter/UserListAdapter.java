/*
 * Binds a list of User objects into rows whose layout is chosen by nowModule, with null entries
 * standing for a loading footer that fires the LoadMoreListener once per setIsLoadMore(false)
 * reset. afterBindViewHolder fills each optional child view the holder exposes and attaches one
 * click listener per row. A tap on the follow view follows the user, unfollows them, or opens a
 * chat, depending on the user's follow flag and the follow view's follow-to-message setting. Any
 * other tap either returns the user to the calling activity (module 76) or opens the profile page
 * and records a statistics event. setActivity and setNowModule must be called before views are
 * created or clicked.
 */
package com.bratetix.commonapp.module.userlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import app.stats.StatisticsUploader;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * 用户列表适配器
 */
public class UserListAdapter extends BaseAdapter<UserListHolder, User> {

    /**
     * Invoked from the footer bind only while isLoadMore is false.
     */
    private LoadMoreListener listLoadMoreListener;
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private int mItemWidth;
    private View mainView;
    /**
     * Cast to BaseActivity for follow operations, so it must be a BaseActivity subclass or a
     * follow click throws ClassCastException.
     */
    private Activity mActivity;
    /**
     * Chooses the row layout in createItemView and the click behaviour; views that were created
     * before a change keep their old layout.
     */
    private int nowModule = 5;
    /**
     * Created lazily on the first follow click from the activity's Application and then reused.
     */
    private UserOperator userHelper;


    public UserListAdapter(Context context, ArrayList<User> list) {
        super(context, list);
    }

    private class UserListItemClickListener implements View.OnClickListener {
        private User user;

        public UserListItemClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Only the follow view carries this id; taps anywhere else on the row fall through
                // to the default branch.
                case R.id.iv_status:
                    onFollowClick(user);
                    break;
                default:
                    // Hands the chosen user back as an OK result under the key "USERINFO" and
                    // closes the picker; putExtra requires User to be Serializable or Parcelable.
                    if (nowModule == 76) {//@的聊天对象
                        Intent data = new Intent();
                        data.putExtra("USERINFO", user);
                        mActivity.setResult(Activity.RESULT_OK, data);
                        mActivity.finish();
                    } else {
                        UserListApi.openUserInfo(mActivity, user, "2");

                        // Opening the profile is always paired with uploading statistics event
                        // 131.
                        StatisticsUploader.getInstance().recordMessage(mActivity, 131, "item-131");
                    }
            }

        }

    }

    /**
     * 关注按钮点击事件
     */
    private void onFollowClick(final User user) {
        // Only the exact string "1" counts as followed, so a null or any other value takes the
        // follow branch.
        String is_follow = user.is_follow;
        String uid = user.id;
        if (userHelper == null) {
            userHelper = new UserOperator(mActivity.getApplication());
        }
        if ("1".equals(is_follow)) {//已经关注，取消关注
            // follow_to_msg was copied from the follow view during bind; when it is set, tapping
            // an already-followed user opens the chat screen instead of unfollowing.
            if (user.follow_to_msg) {//关注的同时私聊
                Intent intent = new Intent();
                intent.putExtra("USERID", uid);
                intent.putExtra("NICKNAME", user.nickname);
                intent.putExtra("AVATER", user.avatar);
                PageRegistry.getActivity("CHATACTIVITY").start(mActivity, intent);
            } else {
                userHelper.unfollowUser((BaseActivity) mActivity, uid);
            }
        } else {//未关注，需要关注
            // Follows with source tag "2", the same tag used when opening the profile.
            userHelper.followUserWithSource((BaseActivity) mActivity, uid, "2");
        }
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new UserListHolder(view);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Example: nowModule 45 inflates the recent-visitor row, while the default 5 or any
        // unlisted value inflates the generic summary row.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
            return view;
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            if (nowModule == 44) {//可能喜欢列表
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_befriend_list, parent, false);
                return view;
            } else if (nowModule == 45) {//最近访客列表
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_list_recent_visitor, parent, false);
                return view;
            } else if (nowModule == 60) {//直播点赞列表
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_userlist_likers, parent, false);
                return view;
            } else if (nowModule == 76) {//@的聊天对象
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_global_talk_object_list, parent, false);
                return view;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            return view;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
        return view;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    private boolean isLoadMore = false;

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer position, as in the grid adapter.
        User si = getItem(position);
        if (si == null) {// 加载更多布局
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected void afterBindViewHolder(UserListHolder uH, final int position) {
        final User user = getItem(position);
        if (user != null) {

            final UserListItemClickListener itemClickListener = new UserListItemClickListener(user);
            if (uH.tv_name != null) {
                uH.tv_name.setText(user.nickname);
            }
            if (uH.tv_user_data != null) {//身高/体重/年龄/角色
                // Shows height, weight, age and role as four slash-separated slots, with "-" for
                // each one that is missing.
                uH.tv_user_data.setText(getDataTxt(user.shengao, user.tizhong, user.age, user.role));
            }
            if (uH.avatarView != null) {
                // The avatar field is used only when it is non-empty and starts with "http" (so
                // "https" also matches); a value like "a.jpg" falls back to the URL built from id
                // and update time. iv_avatar below uses the same rule.
                if (StringUtil.isEmptyOrNull(user.avatar) || !user.avatar.startsWith("http")
                ) {//avatar为空，或者非网路链接，则直接使用id拼接出头像地址
                    uH.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                } else {
                    uH.avatarView.setAvatarUrl(user.avatar);
                }
                uH.avatarView.setGuiZuLevel(user.guizhu);
                uH.avatarView.setVipInfo(user.vip_util, user.viplevel);
                uH.avatarView.setPass3(user.pass3, true);
            }

            if (uH.iv_avatar != null) {
                if (StringUtil.isEmptyOrNull(user.avatar) || !user.avatar.startsWith("http")
                ) {//avatar为空，或者非网路链接，则直接使用id拼接出头像地址
                    ImageLoader.loadImage(getContext(), uH.iv_avatar, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                } else {
                    ImageLoader.loadImage(getContext(), uH.iv_avatar, user.avatar);
                }

            }
            if (uH.iv_voice != null) {
                if (!StringUtil.isEmptyOrNull(user.radio_intro)) {
                    uH.iv_voice.setVisibility(View.VISIBLE);
                } else {
                    uH.iv_voice.setVisibility(View.INVISIBLE);
                }
            }
            if (uH.iv_gender != null) {
                uH.iv_gender.setGender(user.gender);
            }
            // A later step in this bind sets gender and age again from the raw fields, and those
            // later calls decide what is displayed.
            if (uH.genderAgeView != null) {
                uH.genderAgeView.setGender(user.getGender());
                uH.genderAgeView.setAge(user.getAge());
            }
            if (uH.levelView != null) {
                uH.levelView.setLevel(user.rank_id);
            }
            if (uH.levelViewAnchor != null) {
                uH.levelViewAnchor.setLevel(user.anchor_rank_id);
            }
            if (uH.iv_status != null) {
                uH.iv_status.setData(user.isFollow());
                // Writes the follow view's follow-to-message setting into the list item itself;
                // onFollowClick reads it back from there.
                user.follow_to_msg = uH.iv_status.isFollowToMsg();
                uH.iv_status.setOnClickListener(itemClickListener);
            }

            if (uH.tv_sumary != null) {
                uH.tv_sumary.setSummary(user.summary);
            }
            if (uH.genderAgeView != null) {
                uH.genderAgeView.setGender(user.gender);
                uH.genderAgeView.setAge(user.age);
            }
            if (uH.statusView != null) {
                // The second argument is true when the user's one-to-one feature is off.
                uH.statusView.setStatus(user.isOtoFree(), !user.isOTOOn());
            }

            if (uH.tv_distance != null) {
                // iv_recommend is used without a null check, so any layout that has tv_distance
                // must also contain iv_recommend.
                if ("Recommend".equals(user.distance)) {
                    uH.tv_distance.setVisibility(View.GONE);
                    uH.iv_recommend.setVisibility(View.VISIBLE);
                } else {
                    uH.iv_recommend.setVisibility(View.GONE);
                    uH.tv_distance.setText(String.format(getContext().getResources().getString(R.string.befriend_distanceformat), user.distance));
                    // For a verified current user the distance text is set but hidden.
                    if (UserCache.getInstance().isVerified()) {
                        uH.tv_distance.setVisibility(View.GONE);
                    } else {
                        uH.tv_distance.setVisibility(View.VISIBLE);
                    }
                }

            }
            if (uH.tv_location != null) {
                // INVISIBLE keeps the row height and alignment when the location is empty.
                if (StringUtil.isEmptyOrNull(user.locat)) {
                    uH.tv_location.setVisibility(View.INVISIBLE);
                } else {
                    uH.tv_location.setText(user.locat);
                    uH.tv_location.setVisibility(View.VISIBLE);
                }
            }

            if (uH.tv_time_online != null) {
                uH.tv_time_online.setText(user.getFormatOnlineTime());
            }
            if (uH.rv_yinxiang != null) {
                // Each bind creates a fresh adapter and horizontal layout manager for the
                // impressions list.
                if (!ListUtil.isEmptyOrNull(user.yinxiang)) {
                    uH.rv_yinxiang.setVisibility(View.VISIBLE);
                    YinXiangListAdapter adapter = new YinXiangListAdapter(getContext(), user.yinxiang);
                    LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                    uH.rv_yinxiang.setLayoutManager(manager);
                    uH.rv_yinxiang.setAdapter(adapter);
                } else {
                    uH.rv_yinxiang.setVisibility(View.GONE);
                }
            }
            uH.itemView.setOnClickListener(itemClickListener);
        } else {
            // Stretches the footer to mainView's width, or to the screen width when no mainView
            // was set.
            if (mainView == null) {
                uH.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                uH.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Only the first footer bind after a reset asks for more data.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }


    /**
     * Example: ("180", "", "25", null) gives "180/-/25/-". TextUtils.isEmpty treats null and ""
     * alike, and the result always has four slots joined by three slashes.
     */
    private String getDataTxt(String shengao, String tizhong, String age, String san) {
        String ret = "";
        if (!TextUtils.isEmpty(shengao)) {
            ret += shengao + "/";
        } else {
            ret += "-/";
        }
        if (!TextUtils.isEmpty(tizhong)) {
            ret += tizhong + "/";
        } else {
            ret += "-/";
        }
        if (!TextUtils.isEmpty(age)) {
            ret += age + "/";
        } else {
            ret += "-/";
        }
        if (!TextUtils.isEmpty(san)) {
            ret += san;
        } else {
            ret += "-";
        }
        return ret;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }


    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Must be called before the RecyclerView creates its first item view, because the layout
     * choice is made at creation time.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

}
