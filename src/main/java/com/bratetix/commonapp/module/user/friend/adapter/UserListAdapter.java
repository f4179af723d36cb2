/*
 * Shows a list of users, each row built from a FanFavItem, in which a null item stands for a
 * loading footer. The caller-set nowModule picks the row layout when a view is created and what a
 * row tap does when it is clicked. Binding a footer asks the LoadMoreListener for the next page
 * only once, until the owner re-arms it through setIsLoadMore. Taps on the follow view go to
 * onFollowClick, which follows, unfollows or opens a chat through UserOperator and PageRegistry.
 * Both click paths use mActivity, so setActivity must be called before any row can be tapped.
 */
package com.bratetix.commonapp.module.user.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.userlist.adapter.UserListHolder;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.FanSourceView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class UserListAdapter extends BaseAdapter<UserListHolder, FanFavItem> {
    /**
     * View-type codes returned by getItemViewType, where a null item maps to the footer type and
     * any other item to the normal type.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    /**
     * The default 5 matches none of the cases in createItemView or onClick, so rows use the
     * summary layout and a tap opens the user's profile until setNowModule changes it.
     */
    private int nowModule = 5;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Set when a footer bind fires onLoadMore, and cleared only through setIsLoadMore, so that
     * rebinding the footer while a page loads asks for nothing more.
     */
    private boolean isLoadMore = false;
    private int mItemWidth;
    /**
     * When set, its width is used for the footer row instead of the screen width.
     */
    private View mainView;
    /**
     * Created lazily on the first follow tap, from the application of mActivity.
     */
    private UserOperator userHelper;
    private Activity mActivity;

    public UserListAdapter(Context context, ArrayList<FanFavItem> list) {
        super(context, list);
    }

    @Override
    protected UserListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new UserListHolder(view);
    }

    @Override
    protected void afterBindViewHolder(UserListHolder holder, int position) {
        // A null item is the footer slot and takes the else branch below instead of binding user
        // data.
        FanFavItem item = getItem(position);
        if (item != null) {
            User user = item.getUser();
            UserClickListener clickListener = new UserClickListener(user);
            // Each holder view is null-checked, so this one binder serves every layout
            // createItemView can inflate, whichever of these views that layout has.
            if (holder.tv_name != null) {
                holder.tv_name.setText(user.nickname);
            }

            if (holder.tv_user_data != null) {
                // Each of the four fields shows as "-" when empty, as getDataTxt builds the
                // slash-separated text.
                String dataTxt = getDataTxt(user.shengao, user.tizhong,
                        user.age, user.role);
                holder.tv_user_data.setText(dataTxt);
            }

            if (holder.avatarView != null) {
                // An avatar value starting with "http" is used as the URL as is; an empty or other
                // value falls back to a URL built from the user id and update_avatar_time.
                if (!StringUtil.isEmptyOrNull(user.avatar) && user.avatar.startsWith("http")) {
                    holder.avatarView.setAvatarUrl(user.avatar);
                } else {
                    String avatarUrl = ApiUrls.avatarUrl(user.id, user.update_avatar_time);
                    holder.avatarView.setAvatarUrl(avatarUrl);
                }
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }

            if (holder.iv_gender != null) {
                holder.iv_gender.setGender(user.gender);
            }

            if (holder.genderAgeView != null) {
                holder.genderAgeView.setGender(user.getGender());
                holder.genderAgeView.setAge(user.getAge());
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(user.rank_id);
            }
            if (holder.genderAgeView != null) {
                holder.genderAgeView.setGender(user.gender);
                holder.genderAgeView.setAge(user.age);
            }
            if (holder.levelViewAnchor != null) {
                holder.levelViewAnchor.setLevel(user.anchor_rank_id);
            }
            if (holder.iv_status != null) {
                holder.iv_status.setData(user.isFollow());
                // The follow view's state is copied onto the user, and onFollowClick reads it to
                // decide whether a tap on a followed user opens a chat or unfollows.
                user.follow_to_msg = holder.iv_status.isFollowToMsg();
                holder.iv_status.setOnClickListener(clickListener);
            }

            if (holder.tv_sumary != null) {
                holder.tv_sumary.setSummary(user.summary);
            }

            if (holder.tv_source != null) {
                holder.tv_source.setSource(user.summary, item.source);
            }
            if (holder.biaoqianView != null) {
                holder.biaoqianView.setYingXiang(user.yinxiang);
            }


            // The row and the follow view share one listener, and onClick tells them apart by the
            // id of the tapped view.
            holder.itemView.setOnClickListener(clickListener);
        } else {
            // The footer row is stretched to the width of mainView, or to the screen width if
            // setMainView was never called.
            if (mainView == null) {
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                holder.itemView.getLayoutParams().width = dm.widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // The next page is requested at most once per footer appearance; the owner re-enables
            // this with setIsLoadMore(false) after the page arrives.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Holds the user of the row it was created for, so a tap acts on that user even if the holder
     * is later rebound.
     */
    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_status) {
                onFollowClick(user);
            } else {
                // Modules 19/23 open room chat, 21/22 open private chat, 76 returns the picked user
                if (nowModule == 19 || nowModule == 23) {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", user.id);
                    intent.putExtra("NICKNAME", user.nickname);
                    PageRegistry.getActivity("ROOMCHATACTIVITY").start(mActivity, intent);
                } else if (nowModule == 21 || nowModule == 22) {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", user.id);
                    intent.putExtra("NICKNAME", user.nickname);
                    intent.putExtra("AVATER", user.avatar);
                    PageRegistry.getActivity("CHATACTIVITY").start(mActivity, intent);
                } else if (nowModule == 76) {
                    // The User goes into the result intent as one extra under "USERINFO", which
                    // putExtra accepts only because User is Serializable or Parcelable.
                    Intent intent = new Intent();
                    intent.putExtra("USERINFO", user);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                } else {
                    UserListApi.openUserInfo(mActivity, user);
                }
            }
        }
    }

    /**
     * Joins height, weight, age and role with "/", using "-" for any that is null or empty; for
     * example "180", "", "25" and null give "180/-/25/-".
     */
    private String getDataTxt(String shengao, String tizhong, String age, String role) {
        String txt = "";
        if (!TextUtils.isEmpty(shengao)) {
            txt += shengao + "/";
        } else {
            txt += "-/";
        }
        if (!TextUtils.isEmpty(tizhong)) {
            txt += tizhong + "/";
        } else {
            txt += "-/";
        }
        if (!TextUtils.isEmpty(age)) {
            txt += age + "/";
        } else {
            txt += "-/";
        }
        if (!TextUtils.isEmpty(role)) {
            txt += role;
        } else {
            txt += "-";
        }
        return txt;
    }


    /**
     * A null item gets the footer layout, which makes afterBindViewHolder take its load-more
     * branch.
     */
    @Override
    public int getItemViewType(int position) {
        FanFavItem anchor = getItem(position);
        if (anchor == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    /**
     * Views already created keep the layout chosen at their creation, while taps read this value
     * when they happen.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    /**
     * Passing false lets the next footer bind request another page.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    @Override
    public View createItemView(final ViewGroup parent, int viewType) {
        // Modules 19, 21, 22 and 23 use the message-friend layout, 40 the attention layout, 76 the
        // talk-object layout, and every other module the summary layout.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            if (nowModule == 19) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (nowModule == 21) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (nowModule == 23) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (nowModule == 22) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (nowModule == 40) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_attention_rest, parent, false);
            } else if (nowModule == 14) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            } else if (nowModule == 30) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            } else if (nowModule == 76) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_global_talk_object_list, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            }
        } else {
              return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
        }

    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A user whose is_follow is "1" is unfollowed, or opened in a chat when follow_to_msg is set;
     * any other value, null included, is followed. mActivity must be a BaseActivity for the follow
     * calls.
     */
    private void onFollowClick(User user) {
        String is_follow = user.is_follow;
        String id = user.id;

        if (userHelper == null) {
            userHelper = new UserOperator(mActivity.getApplication());
        }
        if ("1".equals(is_follow)) {
            if (user.follow_to_msg) {
                Intent intent = new Intent();
                intent.putExtra("USERID", id);
                intent.putExtra("NICKNAME", user.nickname);
                intent.putExtra("AVATER", user.avatar);
                PageRegistry.getActivity("CHATACTIVITY").start(mActivity, intent);
            } else {
                userHelper.unfollowUser((BaseActivity) mActivity, id);
            }

        } else {
            userHelper.followUser((BaseActivity) mActivity, id);
        }
    }


    /**
     * Called on a footer bind, guarded by isLoadMore; with no listener set, the bind still sets
     * the guard.
     */
    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

}
