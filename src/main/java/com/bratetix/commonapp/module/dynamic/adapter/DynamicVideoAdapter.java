/*
 * Shows feed items in a grid of tiles, picking a loading footer when the item at a position is
 * null, a live tile when it is living, and a video or picture tile otherwise. On the first bind it
 * works out tile sizes from the screen width, or from the host view's width when one is set,
 * divided by the span count, and keeps them in fields. Binding a footer asks the listener for more
 * items once, until setIsLoadMore(false) clears the flag. Taps on a tile like it, open the
 * author's profile, open the content, or offer purchase or VIP for locked items. Likes and
 * payments go through the DynamicManager set by the host, and screens open from the Activity set
 * by the host.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.shoufei.BuyVideoDialog;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import app.dialog.ConfirmDialog;
import app.stats.StatisticsUploader;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class DynamicVideoAdapter extends BaseAdapter<DynamicListHolder, DynamicItem> {
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL_LIVING = 1;
    private static final int LAYOUT_TYPE_NORMAL_VIDEO = 2;
    /**
     * Column count used to divide widths and pick a tile's column; it must be set to a positive
     * value before the first bind, because zero throws ArithmeticException.
     */
    private int spanSize;
    private int itemSpace;
    /**
     * Item width, spacing and cover width stay zero until the first bind computes them; after that
     * they are reused for every tile.
     */
    private int mItemWidth;
    private int mCoverWidth;
    private int itemSpaceExtra;
    /**
     * Compared only against 38 when setting the cover height.
     */
    private int nowModule = 8;
    private DynamicManager dynamicListHelper;
    /**
     * True while a load-more request is pending, so that binding the footer again does not call
     * the listener a second time.
     */
    private boolean isLoadMore = false;

    private Activity mActivity;
    private LoadMoreListener listLoadMoreListener;
    private BuyVideoDialog buyVideoTip;//共同的购买提示
    private DynamicItem mOpItem;//保存当前的操作对象
    private ConfirmDialog commonDialog;//购买图片是否显示的推荐开通VIP
    private ConfirmDialog commonDialog2;//购买视频是否显示的推荐开通VIP
    private View mainView;

    private boolean isInUserInfo = false;

    public DynamicVideoAdapter(Context context, ArrayList<DynamicItem> list) {
        super(context, list);

    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view;
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL_VIDEO) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL_LIVING) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_living_grid, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo, parent, false);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        DynamicItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        } else {
            if (item.isLiving()) {
                return LAYOUT_TYPE_NORMAL_LIVING;
            } else {
                return LAYOUT_TYPE_NORMAL_VIDEO;
            }
        }
    }


    @Override
    protected void afterBindViewHolder(DynamicListHolder holder, int position) {
        DynamicItem item = getItem(position);
        if (item != null) {
            // Records whether this tile's layout has the VIP lock icon; doUnLock and
            // showBuyVideoTip read this flag later.
            item.lockVip = holder.iv_vip_lock != null;
            DynamicItemClickListener clickListener = new DynamicItemClickListener(item);

            // If the host view has not been laid out yet, its width is 0, so mItemWidth stays 0
            // and is worked out again on the next bind.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                } else {
                    mItemWidth = mainView.getWidth() / spanSize;
                }
            }
            if (itemSpace == 0) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space_extra);
            }
            if (mCoverWidth == 0 && mItemWidth != 0) {
                // Cover width is one column's share of the row after removing outer margins and
                // per-tile spacing, e.g. spanSize 2, item width 540, itemSpace 10, extra 20: (1080
                // - 40 - 40) / 2 = 500.
                mCoverWidth = (mItemWidth * spanSize - itemSpaceExtra * 2 - spanSize * 2 * itemSpace) / spanSize;
            }
            // The column comes from the position, so items before this one are assumed to fill
            // whole rows.
            int num = position % spanSize;//取余
            // Outer columns get the extra margin on their outside edge and the rest of the slack
            // on the inside, e.g. with the numbers above the first column pads 30 left and 10
            // right, the last pads 10 and 30, and middle columns split 40 into 20 and 20.
            if (num == 0) {//第一个
                holder.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, mItemWidth - mCoverWidth - itemSpace - itemSpaceExtra, itemSpace);
            } else if (num == spanSize - 1) {//最后一个
                holder.itemView.setPadding(
                        mItemWidth - mCoverWidth - itemSpace - itemSpaceExtra,
                        itemSpace,
                        itemSpaceExtra + itemSpace,
                        itemSpace);
            } else {
                holder.itemView.setPadding((mItemWidth - mCoverWidth) / 2, itemSpace, (mItemWidth - mCoverWidth) / 2, itemSpace);
            }

            if (nowModule == 38) {
                // Cover height is 1.333 times the item width, truncated, e.g. 540 gives 719.
                holder.coverRL.getLayoutParams().height = (int) (mItemWidth * 1.333f);
            } else {
                holder.coverRL.getLayoutParams().height = (int) (mItemWidth * 1.333f);
            }

            User user = item.user;
            if (holder.iv_cover != null) {
                // A locked item shows a blurred cover. is_last_blur lives on the item, so a later
                // bind can tell that the view last showed the blurred image and reset it before
                // loading the clear one.
                if(item.needShowLock()){
                    ImageLoader.loadBlurImage(getContext(),holder.iv_cover, ApiUrls.imageUrl(item.getVideoCover()));
                    item.is_last_blur=true;
                }else {
                    if(item.is_last_blur){
                        ImageLoader.resetImage(holder.iv_cover);
                    }
                    item.is_last_blur=false;
                    ImageLoader.loadImage(getContext(), holder.iv_cover, ApiUrls.imageUrl(item.getVideoCover()));
                }
            }

            if (holder.iv_vip_lock != null) {
                if (item.isFree()) {
                    holder.iv_vip_lock.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_vip_lock.setVisibility(View.VISIBLE);
                }
            }
            if (holder.tv_viewnum != null) {
                holder.tv_viewnum.setText(item.view_num);
            }
            // The audit marker is hidden on every tile this adapter binds.
            holder.auditView.setVisibility(View.INVISIBLE);

            if (holder.tv_likenum != null) {
                holder.tv_likenum.setText(item.like_num);
            }
            if (holder.tv_content != null) {
                holder.tv_content.setText(item.content);
            }
            if (holder.tv_name != null) {
                holder.tv_name.setText(user.nickname);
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
                holder.iv_likestatus.setOnClickListener(clickListener);
            }

            if (holder.iv_lock != null) {
                if (item.needShowLock()) {
                    holder.iv_lock.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_lock.setVisibility(View.INVISIBLE);
                }
            }


            holder.itemView.setOnClickListener(clickListener);
        } else {
            // The footer takes the full screen width, or the host view's width, instead of one
            // column's width.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Fires onLoadMore at most once per pending load; more calls need setIsLoadMore(false)
            // first.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected DynamicListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new DynamicListHolder(view);
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setDynamicListHelper(DynamicManager dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    /**
     * One listener per bound item, shared by the avatar, the like icon and the tile. It switches
     * on the clicked view's id, and any other id, including the tile itself, falls to the default
     * branch.
     */
    private class DynamicItemClickListener implements View.OnClickListener {
        private DynamicItem item;

        public DynamicItemClickListener(DynamicItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_likestatus:
                    doLike(item);
                    break;
                case R.id.avatarView:
                    // Inside a profile screen, tapping an avatar does nothing.
                    if (!isInUserInfo) {
                        LiveListRepository.openUserInfo(mActivity, item.user);
                    }
                    break;
                default:
                    // Locked items open the picture or video purchase dialog and record the
                    // matching statistics event instead of opening the content.
                    if (item.needShowLock()) {
                        if (item.isPic()) {
                            showPicBuyDialog(item);
                            StatisticsUploader.getInstance().recordMessage(mActivity, 2032, "photo_recharge-2032");
                        } else {
                            showVideoBuyDialog(item);
                            StatisticsUploader.getInstance().recordMessage(mActivity, 2042, "video_recharge-2042");
                        }
                    } else {
                        if (item.isPic()) {
                            // Pairs each full-size image with the thumbnail at the same index. The
                            // thumbnail list must be at least as long as imgs, or get(i) throws.
                            // The viewer opens at index 0.
                            ArrayList<PicItem> picItemArrayList = new ArrayList<>();
                            ArrayList<String> imgs = item.imgs;
                            // With no images nothing opens, but the statistics event below is
                            // still recorded.
                            if (imgs != null && imgs.size() != 0) {
                                for (int i = 0; i < imgs.size(); i++) {
                                    PicItem picItem = new PicItem();
                                    picItem.large = imgs.get(i);
                                    picItem.thum = item.getImgs_thumb().get(i);
                                    picItemArrayList.add(picItem);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("POSITION", 0);
                                intent.putExtra("LIST", picItemArrayList);
                                PageRegistry.getActivity("LARGEPICACTIVITY").start(mActivity, intent);
                            }
                            StatisticsUploader.getInstance().recordMessage(mActivity, 2031, "free1-2031");
                        } else {
                            DynamicManager.openDynamicItem(mActivity, item);
                            StatisticsUploader.getInstance().recordMessage(mActivity, 2041, "free2-2041");
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Unlikes when the item is already liked, otherwise likes. Without a helper set, nothing
     * happens. The Activity must be a BaseActivity, or the cast throws.
     */
    private void doLike(DynamicItem item) {
        if (dynamicListHelper != null) {
            if (item.isZan()) {
                dynamicListHelper.unstarDynamic((BaseActivity) mActivity, item.id);
            } else {
                dynamicListHelper.starDynamic((BaseActivity) mActivity, item.id);
            }
        }
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    /**
     * Opens the balance screen at default index 4, but only for items whose tile has the VIP lock
     * icon; other items get no action.
     */
    private void doUnLock(DynamicItem item) {
        if (item.lockVip) {
            Intent intent = new Intent();
            intent.putExtra("BALANCE_DEFAULT_INDEX", 4);
            PageRegistry.getActivity("BALANCEACTIVITY").start(mActivity, intent);
        }
    }

    /**
     * The dialog is built once and reused, so its callback reads mOpItem, which holds the latest
     * item, rather than the item from the first call.
     */
    private void showBuyVideoTip(DynamicItem item) {
        mOpItem = item;
        if (buyVideoTip == null) {
            buyVideoTip = new BuyVideoDialog(mActivity);
            buyVideoTip.setCallback(new BuyVideoDialog.BuyVideoCallback() {
                @Override
                public void onBuy() {
                    doUnLock(mOpItem);
                }
            });
        }


        buyVideoTip.setType(2);

        // Tip type depends on content and VIP lock: picture with lock 3, picture 1, video with
        // lock 2, video 0.
        if (item.isPic()) {
            if (item.lockVip) {
                buyVideoTip.setTipType(3);
            } else {
                buyVideoTip.setTipType(1);
            }
        } else {
            if (item.lockVip) {
                buyVideoTip.setTipType(2);
            } else {
                buyVideoTip.setTipType(0);
            }
        }

        // The cost shown is photo_cost for both pictures and videos.
        buyVideoTip.setCost(item.photo_cost);
        buyVideoTip.show();
    }


    /**
     * Builds a new dialog on each call. The ll_cancel button pays for the photo with type "1" at
     * the cached per-photo price, and tv_ok goes to doUnLock; both buttons dismiss the dialog.
     */
    private void showPicBuyDialog(DynamicItem item) {
        PriceCache cache = PriceCache.getCache(mActivity.getApplication());
        String contentText = String.format(mActivity.getResources().getString(R.string.commen_cancle2), String.valueOf(cache.per_photo_price));
        commonDialog = new ConfirmDialog(mActivity, R.style.dialog, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_cancel:
                        if (dynamicListHelper != null) {
                            dynamicListHelper.payForPhoto((BaseActivity) mActivity, item.id, item.user.id, "1", String.valueOf(cache.per_photo_price));
                        }
                        commonDialog.dismiss();
                        break;
                    case R.id.tv_ok:
                        doUnLock(item);
                        commonDialog.dismiss();
                        break;
                }
            }
        }, mActivity.getResources().getString(R.string.common_Vip_tip1), mActivity.getResources().getString(R.string.common_Vip_tip2),
                mActivity.getResources().getString(R.string.commen_cancle5), contentText,
                mActivity.getResources().getString(R.string.commen_ok2));
        commonDialog.show();
    }

    /**
     * Same as showPicBuyDialog, but pays with type "2" at the cached per-video price and uses a
     * different label for the payment button.
     */
    private void showVideoBuyDialog(DynamicItem item) {
        PriceCache cache = PriceCache.getCache(mActivity.getApplication());
        String contentText = String.format(mActivity.getResources().getString(R.string.commen_cancle2), String.valueOf(cache.per_video_price));
        commonDialog2 = new ConfirmDialog(mActivity, R.style.dialog, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onButtonClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_cancel:
                        if (dynamicListHelper != null) {
                            dynamicListHelper.payForPhoto((BaseActivity) mActivity, item.id, item.user.id, "2", String.valueOf(cache.per_video_price));
                        }
                        commonDialog2.dismiss();
                        break;
                    case R.id.tv_ok:
                        doUnLock(item);
                        commonDialog2.dismiss();
                        break;
                }

            }
        }, mActivity.getResources().getString(R.string.common_Vip_tip1), mActivity.getResources().getString(R.string.common_Vip_tip2),
                mActivity.getResources().getString(R.string.commen_cancle4), contentText,
                mActivity.getResources().getString(R.string.commen_ok2));
        commonDialog2.show();
    }

    /**
     * When true, avatar taps no longer open a profile.
     */
    public void setInUserInfo(boolean inUserInfo) {
        isInUserInfo = inUserInfo;
    }
}
