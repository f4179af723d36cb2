/*
 * Adapts a list of LiveItem records to RecyclerView rows whose layout, spacing and click behaviour
 * depend on an integer module code set from outside. A null entry in the list stands for the
 * loading footer: binding it widens the footer and asks the LoadMoreListener for the next page
 * once, guarded by isLoadMore. Other entries are bound by filling whichever HotListHolder views
 * the chosen layout contains. Padding and a square cover are sized from metrics cached on the
 * first bind, and a click listener opens either the anchor's user info or a page looked up from
 * PageRegistry. setNowModule and setActivity must be called before rows bind, because the layout
 * choice, cached spacing, text cache and click targets all read them.
 */
package com.bratetix.commonapp.module.hot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.guide.GuideCheck;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.livelist.hot.guide.HotFirstShowData;
import com.bratetix.commonapp.module.room.extra.audio.type.VoiceTypeView;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

public class LiveListAdapter extends BaseAdapter<HotListHolder, LiveItem> {
    /**
     * These are the view type codes returned by getItemViewType and read by createItemView.
     * LOADMORE is used only for null items, and the two gameshow types only when nowModule is 10.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private static final int LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD = 2;
    private static final int LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM = 3;

    /**
     * This module code selects the layout, spacing dimensions, viewer source text and click
     * target. A code not matched in createItemView gets the hot list layout, and only modules 0, 2
     * and 3 load spacing dimensions.
     */
    private int nowModule = 0;
    private LoadMoreListener listLoadMoreListener;
    /**
     * This is true while a load-more request is outstanding. The footer bind sets it, and the
     * caller must reset it with setIsLoadMore(false) once loading ends, or the footer never
     * triggers another load.
     */
    private boolean isLoadMore;
    private Activity mActivity;
    private View mainView;
    /**
     * Each of these layout metrics stays 0 until first computed and is then kept for good. They
     * therefore reflect the module and container width seen at the first bind that could compute
     * them.
     */
    private int itemSpace;
    private int itemSpaceExtra;
    private int mItemWidth;
    private int mCoverWidth;
    /**
     * This cache is fetched lazily from mActivity's application by the first row that has a
     * tv_haomapre view.
     */
    private TxtCache mTxtCache;

    public LiveListAdapter(Context context, ArrayList<LiveItem> list) {
        super(context, list);
        // The adapter starts with no pending load, so the first footer bind calls onLoadMore.
        isLoadMore = false;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setMainView(View mainView) {
        // When mainView is set, its current width replaces the screen width for row and footer
        // sizing. A width of 0 read before layout leaves mItemWidth uncomputed, and the next bind
        // tries again.
        this.mainView = mainView;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item marks the footer in every module. The split between gameshow head and
        // gameshow item applies only in module 10, where native_isHead picks the head layout.
        LiveItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        if (nowModule == 10) {
            if (item.native_isHead) {
                return LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD;
            }
            return LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == LAYOUT_TYPE_NORMAL) {
            if (nowModule == 0) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, parent, false);
            }
            if (nowModule == 3) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_attention_list, parent, false);
            }
            if (nowModule == 61) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_hot_list, parent, false);
            }
            if (nowModule == 2) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_new_list, parent, false);
            }
            if (nowModule == 1) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_tag_list, parent, false);
            }
        } else if (viewType == LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD) {
            if (nowModule == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list_head, parent, false);
            }
        } else if (viewType == LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM) {
            if (nowModule == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list, parent, false);
            }
        }

        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, parent, false);
    }

    public void setNowModule(int nowModule) {
        // This value is read only when rows are created and bound. Existing holders and cached
        // metrics from a previous module are not cleared, so the call belongs before the list is
        // first shown.
        this.nowModule = nowModule;
    }

    @Override
    protected void afterBindViewHolder(HotListHolder viewHolder, int position) {

        LiveItem item = getItem(position);
        if (item != null) {
            // Stamps the item with a viewer source string for modules 0, 2 and 29; other modules
            // leave viewer_source as it was.
            switch (nowModule) {
                case 0: {
                    item.viewer_source = getContext().getResources().getString(R.string.viewer_source_hot);//来源设置
                }
                ;
                break;
                case 2: {
                    item.viewer_source = getContext().getResources().getString(R.string.viewer_source_new);//来源设置
                }
                ;
                break;
                case 29: {
                    item.viewer_source = getContext().getResources().getString(R.string.viewer_source_near);//来源设置
                }
                ;
                break;
            }
            // A fresh listener per bind captures this position's item and replaces any listener
            // that a recycled view still carried.
            ItemClickListener clickListener = new ItemClickListener(item);

            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                } else {
                    mItemWidth = mainView.getWidth();
                }
            }

            // Only modules 0, 3 and 2 load spacing. For any other module itemSpace stays 0, this
            // check runs again on each bind without effect, and both padding and cover width use
            // zero spacing.
            if (itemSpace == 0) {
                if (nowModule == 0) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space_extra);
                } else if (nowModule == 3) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.attentionlive_list_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.attentionlive_list_space_extra);
                } else if (nowModule == 2) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_list_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_list_space_extra);
                }
            }
            if (mCoverWidth == 0 && mItemWidth > 0) {
                // The cover width is the row width minus both horizontal paddings applied below.
                // For example, a width of 1080 with itemSpace 10 and itemSpaceExtra 20 gives 1080
                // - 40 - 20 = 1020, which matches the 30 pixels of padding on each side.
                mCoverWidth = mItemWidth - itemSpaceExtra * 2 - itemSpace * 2;
            }
            // Horizontal padding adds the extra margin to the base space, while vertical padding
            // uses the base space alone.
            viewHolder.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, itemSpaceExtra + itemSpace, itemSpace);

            if (viewHolder.coverRL != null && mCoverWidth > 0) {
                // The factor of 1.0 makes the cover height equal to the cover width, giving a
                // square cover.
                viewHolder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
            }
            if (viewHolder.iv_cover != null) {
                // item.anchor is dereferenced here and below without a null check, so every
                // non-null item must carry an anchor.
                ImageLoader.loadImage(getContext(), viewHolder.iv_cover, ApiUrls.imageUrl(item.anchor.live_banner));//直播间封面
            }
            if (viewHolder.coverIconsView != null) {
                viewHolder.coverIconsView.setIcons(mItemWidth, item.img1, item.img2, item.img3, item.img4);
            }
            if (viewHolder.biaoqianView != null) {
                viewHolder.biaoqianView.setYingXiang(item.yinxiang);
            }
            if (viewHolder.tv_location != null) {
                viewHolder.tv_location.setLocation(item.location);
            }
            if (viewHolder.tv_distance != null) {
                // A null or empty distance shows the literal text unKnow.
                if (StringUtil.isEmptyOrNull(item.distance)) {
                    viewHolder.tv_distance.setText("unKnow");
                } else {
                    viewHolder.tv_distance.setText(item.distance);
                }
            }

            User anchor = item.anchor;
            if (viewHolder.livetitleView != null) {
                viewHolder.livetitleView.setLiveTitle(item.showtitle, anchor.nickname);
            }
            if (viewHolder.tv_name != null) {
                viewHolder.tv_name.setText(anchor.nickname);
            }
            if (viewHolder.tv_usernumber != null) {
                viewHolder.tv_usernumber.setText(anchor.haoma);
            }
            if (viewHolder.tv_haomapre != null) {
                if (mTxtCache == null) {
                    // This needs setActivity to have been called first, since the cache is
                    // obtained through mActivity's application.
                    mTxtCache = TxtCache.getCache(mActivity.getApplication());
                }
                viewHolder.tv_haomapre.setText(String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), mTxtCache.usernumber_name));
            }
            if (viewHolder.avatarView != null) {
                viewHolder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));//设置用戶头像
                viewHolder.avatarView.setGuiZuLevel(anchor.guizhu);
                viewHolder.avatarView.setVipInfo(anchor.vip_util, anchor.viplevel);
            }
            if (viewHolder.iv_gender != null) {
                viewHolder.iv_gender.setGender(anchor.gender);
            }
            if (viewHolder.levelView != null) {
                viewHolder.levelView.setLevel(anchor.rank_id);
            }
            if (viewHolder.tv_sumary != null) {
                viewHolder.tv_sumary.setSummary(anchor.summary);
            }
            if (viewHolder.genderAgeView != null) {
                viewHolder.genderAgeView.setGender(anchor.gender);
                viewHolder.genderAgeView.setAge(anchor.age);
            }
            if (viewHolder.tv_fannum != null) {
                // A missing fan count shows 0 rather than an empty field.
                if (StringUtil.isEmptyOrNull(anchor.fans_num)) {
                    viewHolder.tv_fannum.setText("0");
                } else {
                    viewHolder.tv_fannum.setText(anchor.fans_num);
                }

            }

            // Both branches set the visibility, so a recycled row never keeps the previous item's
            // state. INVISIBLE keeps the count group's space in the layout, and the count text is
            // filled either way.
            if (item.isLiving()){
                if (null != viewHolder.numLL){
                    viewHolder.numLL.setVisibility(View.VISIBLE);
                }
                if (null != viewHolder.tv_num){
                    viewHolder.tv_num.setText(item.getPeople_num());
                }
            } else {
                if (null != viewHolder.numLL){
                    viewHolder.numLL.setVisibility(View.INVISIBLE);
                }
                if (null != viewHolder.tv_num){
                    viewHolder.tv_num.setText(item.getPeople_num());
                }
            }

            VoiceTypeView voiceTypeView = viewHolder.voiceTypeView;
            if (voiceTypeView != null) {
                voiceTypeView.setVoiceType(item.voice_type);
                voiceTypeView.setRoomCate(item.showcatename, item.cate_bg_color);
            }

            //个人信息页
            if (viewHolder.userRL != null) {
                viewHolder.userRL.setOnClickListener(clickListener);
            }
            // The row and userRL share one listener, and onClick tells them apart by view id.
            viewHolder.itemView.setOnClickListener(clickListener);

            // This runs after every other binding step, so the guide event carries a fully bound
            // row view.
            checkFirstItemForGuide(position, viewHolder);
        } else {
            // The footer row is stretched to the container width, or to the screen width, so that
            // it spans the list.
            if (mainView == null) {
                viewHolder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                viewHolder.itemView.getLayoutParams().width = mainView.getWidth();
            }

            // Loading triggers at most once per reset of isLoadMore, so rebinding the footer while
            // a load is pending fires no repeat request. The flag is set even when no listener is
            // registered.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }


    }

    @Override
    protected HotListHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        // Every view type, the footer included, gets the same holder class; lookups for ids absent
        // from the footer layout are simply null.
        return new HotListHolder(v);
    }


    /**
     * Because this is an inner class, onClick reads nowModule and mActivity when the click happens
     * rather than when the row was bound.
     */
    private class ItemClickListener implements View.OnClickListener {
        private LiveItem liveItem;

        public ItemClickListener(LiveItem item) {
            liveItem = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userRL:
                    LiveListRepository.openUserInfo(mActivity, liveItem.anchor);//个人信息详页
                    break;

                default:
                    // Modules 39 and 3 open the anchor's user info. Every other module starts the
                    // page registered under OTOUSERINFOACTIVITY, passing the anchor's id,
                    // onetoone_money and live_banner under USERID, PRICE and THISCOVER.
                    if (nowModule == 39 || nowModule == 3) {
                        LiveListRepository.openUserInfo(mActivity, liveItem.anchor);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("USERID", liveItem.anchor.id);
                        intent.putExtra("PRICE", liveItem.anchor.onetoone_money);
                        intent.putExtra("THISCOVER", liveItem.anchor.live_banner);

                        PageRegistry.getActivity("OTOUSERINFOACTIVITY").start(mActivity, intent);
                    }
                    break;
            }

        }
    }

    /**
     * Posts a HotFirstShowData carrying the first hot list row view on the default EventBus, but
     * only while the persisted hotGuided flag is false. The flag is set before the post and saved
     * after it, so later binds of position 0 return early and the event is sent once while the
     * saved flag lasts.
     */
    private void checkFirstItemForGuide(int position, HotListHolder viewHolder) {
        if (position == 0 && nowModule == 0) {
            GuideCheck cache = GuideCheck.getCache(App.getInstance());
            if (cache.hotGuided) {
                return;
            }
            cache.hotGuided = true;
            HotFirstShowData data = new HotFirstShowData();
            data.firstItemView = viewHolder.itemView;
            EventBus.getDefault().post(data);
            GuideCheck.saveCache(App.getInstance(), cache);
        }
    }
}
