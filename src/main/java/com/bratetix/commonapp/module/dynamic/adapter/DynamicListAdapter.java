/*
 * Drives a RecyclerView list of dynamic posts. getItemViewType picks one of five layouts for each
 * position: a null item is the load-more footer, then advert, living, video, and picture as the
 * fallback. createItemView inflates the chosen layout, and afterBindViewHolder fills only the
 * child views that layout contains. Each non-advert row gets its own DynamicItemClickListener,
 * which routes taps by view id to like, follow, report, delete, or opening the post. The activity
 * and DynamicManager come in through setters before any taps: report and delete return early
 * without both, and like and unlock do nothing without the manager.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.dialog.DeleteDynamicDialog;
import com.bratetix.commonapp.module.dynamic.dialog.ReportDynamicDialog;
import com.bratetix.commonapp.module.dynamic.shoufei.BuyVideoDialog;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.UserRoleView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;

public class DynamicListAdapter extends BaseAdapter<DynamicListHolder, DynamicItem> {

    /**
     * Notified from the footer bind, and only while isLoadMore is false.
     */
    private LoadMoreListener listLoadMoreListener;
    private DynamicManager dynamicListHelper;
    /**
     * When set, its width sizes rows and the footer; when null, the screen width is used instead.
     */
    private View mainView;
    /**
     * Guards against repeated page requests. It turns true on the first footer bind and stays true
     * until setIsLoadMore(false) is called.
     */
    private boolean isLoadMore = false;
    /**
     * The item the report, delete or buy dialog will act on. Each dialog is built once, and its
     * callback reads this field at confirm time, so the field must be set for the current item
     * before the dialog is shown.
     */
    private DynamicItem mOpItem;
    private Activity mActivity;
    /**
     * Set on the first real item bind and reused after that. If mainView has not been laid out
     * yet, getWidth returns 0, the field stays 0, and the next bind tries again.
     */
    private int mItemWidth;
    /**
     * One third of the row width, passed to the nine-picture view. For example, 1080 / 3 = 360.
     */
    private int mPicSize;

    private BuyVideoDialog buyVideoTip;//购买观看视频提示信息
    private ReportDynamicDialog reportDyTip;//举报动态 提示信息
    private DeleteDynamicDialog deleteDyTip;//删除动态 提示信息

    private UserOperator userHelper;
    private HotBannerView mHoldAdvBanner;

    /**
     * 是否在个人信息里使用
     */
    private boolean isInUserInfo = false;
    /**
     * 当前的模块
     */
    private int nowModule = 7;
    private long itemClickTime;
    private static final long CLICKTIME = 1000;

    /**
     * View type ids. getItemViewType returns them and createItemView maps them to layouts; 0 is
     * the footer.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL_LIVING = 1;
    private static final int LAYOUT_TYPE_NORMAL_PIC = 2;
    private static final int LAYOUT_TYPE_NORMAL_VIDEO = 3;

    private static final int LAYOUT_TYPE_NORMAL_ADV = 4;


    public DynamicListAdapter(Context context, ArrayList<DynamicItem> datas) {
        super(context, datas);
    }

    @Override
    protected void afterBindViewHolder(DynamicListHolder holder, int position) {
        // A null item marks the footer slot.
        DynamicItem item = getItem(position);
        if (item != null) {
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                } else {
                    mItemWidth = mainView.getWidth();
                }
            }

            if(item.isAdv()){
                if(holder.advbanner!=null){
                    // Keeps a reference to the most recently bound advert banner.
                    mHoldAdvBanner=holder.advbanner;
                    holder.advbanner.setActivity(mActivity);
                    // The banner takes 95% of the row width. For example, (int)(1080 * 0.95f) =
                    // 1026.
                    holder.advbanner.setBannerWidth((int) (mItemWidth*0.95f));
                    holder.advbanner.setAdvHelper(item.advHelper);
                    holder.advbanner.setAdv(item.adv);
                }


            }else{
                DynamicItemClickListener clickListener = new DynamicItemClickListener(item);
                if (mPicSize == 0) {
                    // Computed once. If mItemWidth is still 0 at this point, mPicSize also stays 0
                    // and is recomputed on a later bind.
                    mPicSize = mItemWidth / 3;
                }

                User user = item.user;
                // A holder field is null when the inflated layout has no view with that id, so
                // every block checks before use.
                if (holder.iv_cover != null) {
                    ImageLoader.loadImage(getContext(), holder.iv_cover, ApiUrls.imageUrl(user.live_banner));
                }

                if (holder.tv_viewnum != null) {
                    holder.tv_viewnum.setText(item.view_num);
                }


                if (holder.commentLL != null) {
                    holder.commentLL.setVisibility(View.VISIBLE);
                }
                if (holder.tv_likenum != null) {
                    holder.tv_likenum.setText(item.like_num);
                }

                if (holder.tv_content != null) {
                    // A locked item shows a formatted notice, built from the item's photo_cost and
                    // the balance name held in TxtCache, in place of its content.
                    if (item.needShowLock()) {
                        String str = getContext().getResources().getString(R.string.video_shoufei_content);
                        TxtCache cache = TxtCache.getCache(App.getInstance());
                        String txt = String.format(str, item.photo_cost, cache.balance_name);
                        holder.tv_content.setText(txt);
                    } else {
                        holder.tv_content.setText(item.content);
                    }
                }
                if (holder.avatarView != null) {
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                    holder.avatarView.setGuiZuLevel(user.guizhu);
                    holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
                    holder.avatarView.setOnClickListener(clickListener);
                }
                if (holder.iv_likestatus != null) {
                    if (item.isZan()) {
                        holder.iv_likestatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_on));
                    } else {
                        holder.iv_likestatus.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.watch_video_like_no));
                    }
                }


                if (holder.tv_time != null) {
                    long time_ms = item.getCreateTimeMS();
                    String fixedtime = DateUtil.getFixedTime(App.getInstance().getResources(), time_ms, "yyyy-MM-dd HH:mm:ss");
                    holder.tv_time.setText(fixedtime);
                }
                if (holder.ll_skill_order != null) {
                    // The skill row appears only when all four fields are non-empty. With price
                    // "50", unit_num "1" and price_unit "h", the price reads "50" + k_balance_name
                    // + "/1h".
                    if (TextUtils.isEmpty(item.skill_name) || TextUtils.isEmpty(item.skill_price) || TextUtils.isEmpty(item.price_unit) || TextUtils.isEmpty(item.unit_num)) {
                        holder.ll_skill_order.setVisibility(View.GONE);
                    } else {
                        holder.ll_skill_order.setVisibility(View.VISIBLE);
                        if (holder.tv_skill != null) {
                            holder.tv_skill.setText(item.skill_name);
                        }
                        if (holder.tv_price != null) {
                            holder.tv_price.setText(item.skill_price + TxtCache.getCache(App.getInstance()).k_balance_name + "/" + item.unit_num +item.price_unit );
                        }
                    }
                }

                if (holder.levelView != null) {
                    holder.levelView.setLevel(user.rank_id);
                }

                if (holder.iv_role != null) {
                    holder.iv_role.setRole(user.getUserRole());
                }

                if (holder.levelViewAnchor != null) {
                    holder.levelViewAnchor.setLevel(user.anchor_rank_id);
                }

                if (holder.iv_gender != null) {
                    holder.iv_gender.setGender(user.gender);
                }

                if (holder.tv_name != null) {
                    holder.tv_name.setText(user.nickname);
                }


                if (holder.tv_commentnum != null) {
                    holder.tv_commentnum.setText(item.comment_num);
                }

                if (holder.iv_like != null) {
                    holder.iv_like.setOnClickListener(clickListener);
                    if (item.isZan()) {
                        holder.iv_like.setImageResource(R.drawable.item_like_on);
                    } else {
                        holder.iv_like.setImageResource(R.drawable.item_like);
                    }
                }

                // When a valid user owns the post, delete is shown and report is hidden. For other
                // users' posts, and when no valid user is logged in, report is shown and delete is
                // hidden.
                UserCache cache = UserCache.getInstance().getCache();
                boolean valid = cache.validUser();
                if (valid) {
                    if (user.id.equals(cache.userid)) {
                        if (holder.tv_report != null) {
                            holder.tv_report.setVisibility(View.GONE);
                        }
                        if (holder.iv_report != null) {
                            holder.iv_report.setVisibility(View.GONE);
                        }
                        if (holder.tv_delete != null) {
                            holder.tv_delete.setVisibility(View.VISIBLE);
                        }
                        if (holder.iv_delete != null) {
                            holder.iv_delete.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (holder.tv_report != null) {
                            holder.tv_report.setVisibility(View.VISIBLE);
                        }
                        if (holder.tv_delete != null) {
                            holder.tv_delete.setVisibility(View.GONE);
                        }
                        if (holder.iv_report != null) {
                            holder.iv_report.setVisibility(View.VISIBLE);
                        }
                        if (holder.iv_delete != null) {
                            holder.iv_delete.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (holder.tv_report != null) {
                        holder.tv_report.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_report != null) {
                        holder.iv_report.setVisibility(View.VISIBLE);
                    }

                    if (holder.tv_delete != null) {
                        holder.tv_delete.setVisibility(View.GONE);
                    }
                    if (holder.iv_delete != null) {
                        holder.iv_delete.setVisibility(View.GONE);
                    }
                }
                // Listeners are attached whether or not the view is visible; a GONE view simply
                // receives no taps.
                if (holder.tv_report != null) {
                    holder.tv_report.setOnClickListener(clickListener);
                }
                if (holder.iv_report != null) {
                    holder.iv_report.setOnClickListener(clickListener);
                }
                if (holder.tv_delete != null) {
                    holder.tv_delete.setOnClickListener(clickListener);
                }
                if (holder.iv_delete != null) {
                    holder.iv_delete.setOnClickListener(clickListener);
                }

                if (holder.ninepicView != null) {
                    holder.ninepicView.setActivity(mActivity);
                    holder.ninepicView.bindData(mPicSize, item);
                }

                if (holder.iv_status != null) {//不是自己的动态 才显示关注状态
                    boolean isSelf = false;
                    // Compares the logged-in user id with the post author's id.
                    if (cache.getCache().getCache().userid.equals(user.getUserId())) {
                        isSelf = true;
                    } else if (nowModule == 64) {
                        isSelf = true;
                    }
                    if (isSelf) {
                        holder.iv_status.setVisibility(View.GONE);
                    } else {
                        holder.iv_status.setVisibility(View.VISIBLE);
                    }
                    // The follow state and listener are applied even when the view is hidden.
                    holder.iv_status.setData(user.isFollow());
                    holder.iv_status.setOnClickListener(clickListener);
                }

                // Taps on the row itself, and on the avatar, fall to the default branch of
                // onClick.
                holder.itemView.setOnClickListener(clickListener);
            }


        } else {//当前刷新数据，最后一个是加载更多


            // Stretches the footer to the same width as the rows.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Requests the next page only once; the owner re-arms this through
            // setIsLoadMore(false).
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }


    }

    @Override
    protected DynamicListHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        return new DynamicListHolder(v);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Any view type not listed here falls back to the picture layout.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL_PIC) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_listpic, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL_VIDEO) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_listvideo, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL_LIVING) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_living, parent, false);
        }else if(viewType==LAYOUT_TYPE_NORMAL_ADV){
            return LayoutInflater.from(getContext()).inflate(R.layout.item_list_advbanner, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_listpic, parent, false);
    }


    /**
     * An is_follow value of "1" means the author is already followed, so the tap unfollows; any
     * other value, including null, follows. UserOperator is created on first use from mActivity,
     * so the activity must already be set.
     */
    private void onFollowClick(String is_follow, String touserid) {
        if (userHelper == null) {
            userHelper = new UserOperator(mActivity.getApplication());
        }
        if ("1".equals(is_follow)) {
            userHelper.unfollowUser((BaseActivity) mActivity, touserid);
        } else {
            userHelper.followUser((BaseActivity) mActivity, touserid);
        }


    }


    @Override
    public int getItemViewType(int position) {
        // The order of checks decides ties: an advert wins over living, and living wins over
        // video.
        DynamicItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        if(item.isAdv()){
            return LAYOUT_TYPE_NORMAL_ADV;
        }
        if (item.isLiving()) {
            return LAYOUT_TYPE_NORMAL_LIVING;
        }
        if (item.isVideo()) {
            return LAYOUT_TYPE_NORMAL_VIDEO;
        }

        return LAYOUT_TYPE_NORMAL_PIC;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Lets the owner re-arm the footer's load-more request after a page has arrived.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * Each bind creates a new listener that carries that row's item.
     */
    private class DynamicItemClickListener implements View.OnClickListener {
        private DynamicItem item;

        public DynamicItemClickListener(DynamicItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The view id picks the action; ids not listed, such as the row and the avatar, open
            // the post.
            switch (v.getId()) {
                case R.id.iv_like:
                    doLike(item);
                    return;
                case R.id.iv_status:    //点击关注状态
                    onFollowClick(item.user.is_follow, item.user.id);
                    return;
                case R.id.tv_report:
                case R.id.iv_report:
                    doReport(item);
                    return;
                case R.id.tv_delete:
                case R.id.iv_delete:
                    doDelete(item);
                    return;
                default:
                    // Taps on a locked item do nothing here.
                    if (item.needShowLock()) {
                        return;
                    }

                    if (item.isLiving()) { //直播
                        DynamicManager.openDynamicItem(mActivity, item);
                    } else {
                        DynamicManager.openDynamicItem(mActivity, item);
                    }
            }
        }
    }

    /**
     * 解锁
     *
     * @param item
     */
    private void doUnLock(DynamicItem item) {
        // Sends the purchase with the item's id and photo_cost, but only when a DynamicManager is
        // set.
        if (dynamicListHelper != null) {
            dynamicListHelper.buyPhoto((BaseActivity) mActivity, item.id, item.photo_cost);
        }
    }

    /**
     * 显示购买动态提示框
     *
     * @param item
     */
    private void showBuyVideoTip(DynamicItem item) {
        // Stored first because the shared confirm callback unlocks whatever mOpItem holds when the
        // user confirms.
        mOpItem = item;
        if (buyVideoTip == null) {
            buyVideoTip = new BuyVideoDialog(mActivity);
            buyVideoTip.setCallback(new BuyVideoDialog.BuyVideoCallback() {
                @Override
                public void onConfirm() {
                    doUnLock(mOpItem);
                }

            });
        }

        buyVideoTip.setType(2);
        // Flag 0 is passed for video items and 1 for everything else.
        buyVideoTip.setVideoFlag(mOpItem.isVideo() ? 0 : 1);
        buyVideoTip.setCost(item.photo_cost);
        buyVideoTip.show();
    }

    /**
     * 举报
     */
    private void doReport(DynamicItem item) {
        if (dynamicListHelper == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // Built once and bound to the activity that is current at that moment; later calls reuse
        // the same dialog.
        if (reportDyTip == null) {
            reportDyTip = new ReportDynamicDialog(mActivity);
            reportDyTip.setCallback(new ReportDynamicDialog.ReportDynamicCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (mOpItem != null) {
                        dynamicListHelper.reportDynamic((BaseActivity) mActivity, mOpItem.id);
                    }
                }
            });
        }
        // Set before show so the confirm callback reports this item and not an earlier one.
        mOpItem = item;
        reportDyTip.show();
    }

    /**
     * 删除
     *
     * @param item
     */
    private void doDelete(DynamicItem item) {
        if (dynamicListHelper == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        if (deleteDyTip == null) {
            deleteDyTip = new DeleteDynamicDialog(mActivity);
            deleteDyTip.setCallback(new DeleteDynamicDialog.DeleteDynamicCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (mOpItem != null) {
                        dynamicListHelper.deleteDynamic((BaseActivity) mActivity, mOpItem.id);
                    }
                }
            });
        }
        // Set before show so the confirm callback deletes this item.
        mOpItem = item;
        deleteDyTip.show();
    }

    private void doLike(DynamicItem item) {
        if (dynamicListHelper != null) {
            // Toggles the like: an item already liked is unstarred, otherwise it is starred.
            if (item.isZan()) {
                dynamicListHelper.unstarDynamic((BaseActivity) mActivity, item.id);
            } else {
                dynamicListHelper.starDynamic((BaseActivity) mActivity, item.id);
            }

        }
    }

    /**
     * 取消/添加收藏
     *
     * @param item
     */
    private void doCollect(DynamicItem item) {
        if (dynamicListHelper != null) {
            // Toggles the collection state: an item already collected is removed, otherwise it is
            // added.
            if (item.isCollected()) {
                dynamicListHelper.uncollectDynamic((BaseActivity) mActivity, item.id);
            } else {
                dynamicListHelper.collectDynamic((BaseActivity) mActivity, item.id);
            }

        }
    }

    public void setInUserInfo(boolean inUserInfo) {
        isInUserInfo = inUserInfo;
    }

    public void setDynamicListHelper(DynamicManager dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    /**
     * Setting 64 hides the follow status view on all rows at their next bind.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

}
