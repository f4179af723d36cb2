/*
 * Binds live-list entries into grid cells, and a null entry stands for the loading footer at the
 * end. getItemViewType picks one of five view types from nowModule and the item's kind, and
 * createItemView inflates the matching layout. afterBindViewHolder sends each item to the live
 * binder or the video binder, or handles the footer. Column width, cover width and spacing are
 * computed lazily on first bind and cached in fields until resetSpanSize clears them, so spanSize,
 * mainView and nowModule should be set before items bind. Clicks go through per-item listener
 * objects that start pages through PageRegistry, LiveListRepository, RoomRequestManager or
 * DynamicManager, using the activity given to setActivity.
 */
package com.bratetix.commonapp.module.hot.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.livelist.RoomInfo;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import app.stats.StatisticsUploader;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * HotListHolder exposes optional views, and each layout contains only some of them, so the binders
 * check most views for null before using them.
 */
public class LiveGridAdapter extends BaseAdapter<HotListHolder, LiveItem> {

    /**
     * Side of the square cover in pixels, derived from mItemWidth, spanSize and both spacings;
     * zero means it has not been computed yet.
     */
    private int mCoverWidth;//封面尺寸

    /**
     * Width of one column: the main view's width, or the screen width when no main view is set,
     * divided by spanSize; zero until the first bind.
     */
    private int mItemWidth;//单个
    /**
     * Both spacings are read from dimension resources chosen by nowModule, and zero means they
     * have not been loaded yet.
     */
    private int itemSpace;//item中封面到边框的间距
    private int itemSpaceExtra;//item中封面距离屏幕的间距
    /**
     * Its width replaces the screen width for column and footer sizing; before layout its width is
     * 0, which leaves mItemWidth at 0 for that bind.
     */
    private View mainView;
    /**
     * Column count; it is used as a divisor and as a modulus, so it must be positive before any
     * item binds.
     */
    private int spanSize;
    /**
     * Selects the layouts, spacing resources, viewer source text and click routes; the default is
     * 0.
     */
    private int nowModule = 0;
    private Activity mActivity;
    private DynamicManager dynamicListHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Once the footer fires onLoadMore this stays true until setIsLoadMore(false) is called, so
     * repeated footer binds don't request again.
     */
    private boolean isLoadMore = false;

    /**
     * View type codes returned by getItemViewType and read by createItemView; the footer uses 0.
     */
    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private static final int LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD = 2;
    private static final int LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM = 3;
    private static final int LAYOUT_TYPE_NORMAL_VIDEO = 4;

    /**
     * Only the list goes to BaseAdapter; spanSize, module, main view and activity come from the
     * setters afterwards.
     */
    public LiveGridAdapter(Context context, ArrayList<LiveItem> mDataList) {
        super(context, mDataList);

    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    /**
     * Passing false re-arms the footer so its next bind can call onLoadMore again.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * Activity used to start pages on click; the room path and doLike cast it to BaseActivity, so
     * those paths need a BaseActivity here.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected HotListHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new HotListHolder(view);
    }


    /**
     * Unlike setSpanSize, this also zeroes the cached widths and spacings, so the next bind
     * recomputes them for the new column count.
     */
    public void resetSpanSize(int spanSize) {
        this.spanSize = spanSize;
        this.mCoverWidth = 0;
        this.mItemWidth = 0;
        this.itemSpace = 0;
        this.itemSpaceExtra = 0;

    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    /**
     * Keeps the cached widths and spacings, so after items have bound, the new count only affects
     * column position and division, not the cached sizes.
     */
    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    /**
     * Cached spacing is not cleared here, so a module change after binding keeps the old spacing
     * until resetSpanSize runs.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // The footer type always inflates the loading footer; every other type chooses its layout
        // by nowModule.
        if (viewType == LAYOUT_TYPE_LOADMORE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == LAYOUT_TYPE_NORMAL) {
            // Modules 2 and 3 share the same layout; a module value missing from this chain falls
            // through to the hot-grid layout at the end.
            if (nowModule == 0) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, parent, false);
            } else if (nowModule == 61) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_hot_grid, parent, false);
            } else if (nowModule == 65) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_new_grid, parent, false);
            } else if (nowModule == 1) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_tag_grid, parent, false);
            } else if (nowModule == 39) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_search_grid, parent, false);
            } else if (nowModule == 4) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_city_grid, parent, false);
            } else if (nowModule == 2) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_new_grid, parent, false);
            } else if (nowModule == 3) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_new_grid, parent, false);
            } else if (nowModule == 36) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_clan_grid, parent, false);
            } else if (nowModule == 26) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_grid, parent, false);
            } else if (nowModule == 29) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_live_near_grid, parent, false);
            } else if (nowModule == 69) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_audio_grid, parent, false);
            }
        } else if (viewType == LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD) {
            if (nowModule == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_list_head, parent, false);
            }
        } else if (viewType == LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM) {
            if (nowModule == 10) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshow_grid, parent, false);
            }
        } else if (viewType == LAYOUT_TYPE_NORMAL_VIDEO) {
            if (nowModule == 29) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_gridvideo_near, parent, false);
            }
        }
        // Fallback for any type and module pair not matched above, so a view is always returned.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_grid, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is treated as the footer whatever the module.
        LiveItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        // In module 10 every non-null item is either a head or a grid item, decided by
        // native_isHead, and the video check below is never reached.
        if (nowModule == 10) {
            if (item.native_isHead) {
                return LAYOUT_TYPE_NORMAL_GAMESHOW_HEAD;
            }
            return LAYOUT_TYPE_NORMAL_GAMESHOW_ITEM;
        }
        if (nowModule == 29 && item.isVideoItem()) {
            return LAYOUT_TYPE_NORMAL_VIDEO;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected void afterBindViewHolder(HotListHolder holder, int position) {
        LiveItem item = getItem(position);
        if (item != null) {
            // A null or empty distance shows a fixed placeholder text instead.
            if (holder.tv_distance != null) {
                if (StringUtil.isEmptyOrNull(item.distance)) {
                    holder.tv_distance.setText("unKnow");
                } else {
                    holder.tv_distance.setText(item.distance);
                }
            }
            // Video items go to the video binder in every module, even when their view type is the
            // normal one.
            if (item.isVideoItem()) {
                afterBindVideoViewHolder(item, holder, position);
            } else {
                afterBindLiveViewHolder(item, holder, position);
            }
        } else {
            // Footer cell: it is stretched to the full list width, using the same width source as
            // the column sizing.
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Request the next page only once; isLoadMore stays true, so later footer binds do
            // nothing until it is cleared.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }

            }
        }


    }

    @SuppressLint("StringFormatInvalid")
    private void afterBindLiveViewHolder(LiveItem item, HotListHolder holder, int position) {
        // When the holder's attribute layout asks to measure space itself, the padding and cover
        // sizing below are skipped and spacing goes to mesureItemSpace.
        boolean attrFlag = false;
        if (holder.attrCL != null) {
            attrFlag = holder.attrCL.getAttrs().isMeasureSpace();
        }
        // Stored on the item so that a click on the room path can send it as VIEWERSOURCE; other
        // modules leave the field unchanged.
        if (nowModule == 0) {
            item.viewer_source = getContext().getResources().getString(R.string.viewer_source_hot);
        } else if (nowModule == 2) {
            item.viewer_source = getContext().getResources().getString(R.string.viewer_source_new);
        } else if (nowModule == 29) {
            item.viewer_source = getContext().getResources().getString(R.string.viewer_source_near);
        }
        // One listener per bind, holding this item; it is attached to several views and tells them
        // apart by view id.
        LiveItemClickListener itemClickListener = new LiveItemClickListener(item);
        if (!attrFlag) {
            // Computed once and cached; if mainView is not laid out yet, the result is 0 and the
            // next bind tries again.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                } else {
                    mItemWidth = mainView.getWidth() / spanSize;
                }
            }
            // Spacing resources per module; modules not listed leave both values at 0, so this
            // lookup repeats on each bind and no spacing is applied.
            if (itemSpace == 0) {
                if (nowModule == 0) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (nowModule == 61) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (nowModule == 65) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (nowModule == 39) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra);
                } else if (nowModule == 1) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_tag_grid_item_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_tag_grid_item_space_extra);
                } else if (nowModule == 4) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.citylive_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.citylive_grid_space);
                } else if (nowModule == 2) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_grid_space_extra);
                } else if (nowModule == 3) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_newlive_grid_space_extra);
                } else if (nowModule == 10) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.gameshowlist_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.gameshowlist_grid_space);
                } else if (nowModule == 26) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.otolist_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.otolist_grid_space);
                } else if (nowModule == 36) {
                    itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.clanlivelist_grid_space);
                    itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.clanlivelist_grid_space);
                }

            }
            // Cover side is the total width minus the outer margin at both edges and itemSpace on
            // both sides of every column, split across the columns. Example: a width of 1080,
            // spanSize 2, itemSpace 10 and itemSpaceExtra 20 give mItemWidth 540 and a cover of
            // (1080 - 40 - 40) / 2 = 500.
            if (mCoverWidth == 0 && mItemWidth > 0) {
                mCoverWidth = ((mItemWidth*spanSize) - (itemSpaceExtra*2) - (spanSize*2*itemSpace))/spanSize;
            }
            // The column is taken as position modulo spanSize. Edge columns put the outer margin
            // on their screen side and the leftover on the inner side: with the numbers above,
            // column 0 gets 30 on the left and 540 - 500 - 10 - 20 = 10 on the right, so 30 + 500
            // + 10 fills 540. The last column mirrors this, and middle columns split the leftover
            // evenly.
            int itemPos = position % spanSize;
            if (itemPos == 0) {
                //第一个左侧
                holder.itemView.setPadding(itemSpaceExtra+itemSpace, itemSpace, mItemWidth - mCoverWidth - itemSpace-itemSpaceExtra, itemSpace);
            } else if (itemPos == (spanSize - 1)) {
                //最后一个右侧
                holder.itemView.setPadding(mItemWidth - mCoverWidth - itemSpace-itemSpaceExtra, itemSpace, itemSpaceExtra+itemSpace, itemSpace);
            } else {
                //中间
                holder.itemView.setPadding((mItemWidth - mCoverWidth) / 2, itemSpace, (mItemWidth - mCoverWidth) / 2, itemSpace);
            }
        } else {
            // -1 marks a value that was not supplied; spacing is applied only when the attribute
            // holder gave an item space of zero or more.
            int attrEdgeSpace = -1;
            int attrItemSpace = -1;
            if (holder.attrCL != null) {
                attrItemSpace = holder.attrCL.getAttrs().getItemSpace();
                attrEdgeSpace = holder.attrCL.getAttrs().getEdgeSpace();
            }
            if (attrItemSpace >= 0) {
                mesureItemSpace(attrEdgeSpace, attrItemSpace, holder.v_left_space, holder.v_top_space, holder.v_right_space, holder.v_bottom_space, position, spanSize);
            }
        }

        // Module 10 heads show the category name and get the click listener on their header row;
        // the other cells get a square cover whose height equals mCoverWidth, unless the attribute
        // layout sizes it.
        if (nowModule == 10) {
            if (item.native_isHead) {
                if (holder.tv_gameshow_title != null) {
                    holder.tv_gameshow_title.setText(item.native_cate.catename_phone);
                }
                if (holder.gameshowHeadLL != null) {
                    holder.gameshowHeadLL.setOnClickListener(itemClickListener);
                }
            } else {
                if (!attrFlag) {
                    if (holder.coverRL != null) {
                        holder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
                    }
                }
            }
        } else if (nowModule == 0) {
            if (!attrFlag) {
                if (holder.coverRL != null) {
                    holder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
                }
            }

            // When room_info has isshow "0", the voice-party badge replaces the live status; the
            // click listener tests the same condition to choose the mic-check path.
            if (item.room_info != null && "0".equals(item.room_info.isshow)) {
                holder.iv_voice_party.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.iv_voice_party.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
            }
        } else if (nowModule == 39) {
            if (!attrFlag) {
                if (holder.coverRL != null) {
                    holder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
                }
            }
        } else {
            if (!attrFlag) {
                if (holder.coverRL != null) {
                    holder.coverRL.getLayoutParams().height = (int) (mCoverWidth * 1.0f);
                }
            }
        }
        // From here on, item fields are bound into whichever optional views this layout has, and
        // each missing view is skipped.
        if (holder.iv_cover != null) {
            ImageLoader.loadImage(getContext(), holder.iv_cover, ApiUrls.imageUrl(item.anchor.live_banner));
        }

        if (holder.coverIconsView != null) {
            holder.coverIconsView.setIcons(mCoverWidth, item.img1, item.img2, item.img3, item.img4);
        }

        if (holder.statusView != null) {
            holder.statusView.setData(item);
        }

        if (holder.biaoqianView != null) {
            holder.biaoqianView.setYingXiang(item.yinxiang);
        }

        if (holder.tv_location != null) {
            holder.tv_location.setLocation(item.location);
        }

        // item.anchor is read here and for the cover above without a null check, so every live
        // item needs an anchor.
        User anchor = item.anchor;
        if (holder.livetitleView != null) {
            holder.livetitleView.setLiveTitle(item.showtitle, anchor.nickname);
        }

        if (holder.tv_name != null) {
            holder.tv_name.setText(anchor.nickname);
        }

        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
            holder.avatarView.setGuiZuLevel(anchor.guizhu);
            holder.avatarView.setVipInfo(anchor.vip_util, anchor.viplevel);
        }

        if (holder.iv_gender != null) {
            holder.iv_gender.setGender(anchor.gender);
        }

        if (holder.levelView != null) {
            holder.levelView.setLevel(anchor.rank_id);
        }

        if (holder.tv_sumary != null) {
            holder.tv_sumary.setSummary(anchor.summary);
        }

        // Formats anchor.onetoone_money together with balance_name from TxtCache into the price
        // string resource.
        if (holder.tv_price != null) {
            holder.tv_price.setText(String.format(getContext().getResources().getString(R.string.OTO_txt_price_format), anchor.onetoone_money, TxtCache.getCache(App.getInstance()).balance_name));
        }
        if (holder.genderAgeView != null) {
            holder.genderAgeView.setGender(anchor.gender);
            holder.genderAgeView.setAge(anchor.age);
        }

        if (holder.tv_fannum != null) {
            // A null or empty fan count is shown as 0.
            if (StringUtil.isEmptyOrNull(anchor.fans_num)) {
                holder.tv_fannum.setText("0");
            } else {
                holder.tv_fannum.setText(anchor.fans_num);
            }
        }

        // Both branches set the viewer count and differ only in visibility; INVISIBLE keeps the
        // row's layout space, unlike GONE.
        if (item.isLiving()) {
            if (holder.numLL != null) {
                holder.numLL.setVisibility(View.VISIBLE);
            }

            if (holder.tv_num != null) {
                holder.tv_num.setText(item.getPeople_num());
            }
        } else {
            if (holder.numLL != null) {
                holder.numLL.setVisibility(View.INVISIBLE);
            }

            if (holder.tv_num != null) {
                holder.tv_num.setText(item.getPeople_num());
            }
        }

        if (holder.voiceTypeView != null) {
            holder.voiceTypeView.setVoiceType(item.voice_type);
            holder.voiceTypeView.setRoomCate(item.showcatename, item.cate_bg_color);
        }

        // The same listener goes on userRL and on the whole cell, and onClick tells them apart by
        // id.
        if (holder.userRL != null) {
            holder.userRL.setOnClickListener(itemClickListener);
        }
        holder.itemView.setOnClickListener(itemClickListener);
    }

    /**
     * Video cells reuse mItemWidth and itemSpace; itemSpace is shared with the live binder, so
     * whichever binder fills it first keeps that value until resetSpanSize.
     */
    private void afterBindVideoViewHolder(LiveItem item, HotListHolder holder, int position) {
        VideoItemClickListener videoClickListener = new VideoItemClickListener(item);
        if (mItemWidth == 0) {
            if (mainView == null) {
                mItemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
            } else {
                mItemWidth = mainView.getWidth() / spanSize;
            }
        }
        if (itemSpace == 0) {
            itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_gridvideo_space);
        }
        // Outer columns get double spacing on their screen side and single spacing inside: with
        // itemSpace 8, column 0 is padded 16 on the left and 8 on the right.
        int itemPos = position % spanSize;
        if (itemPos == 0) {
            //第一个左侧
            holder.itemView.setPadding(itemSpace * 2, itemSpace, itemSpace, itemSpace);
        } else if (itemPos == (spanSize - 1)) {
            //最后一个右侧
            holder.itemView.setPadding(itemSpace, itemSpace, itemSpace * 2, itemSpace);
        } else {
            //中间
            holder.itemView.setPadding(itemSpace, itemSpace, itemSpace, itemSpace);
        }
        // Cell height is 1.333 times the column width, so 540 gives (int) 719.82 = 719.
        holder.itemView.getLayoutParams().height = (int) (mItemWidth * 1.333f);

        // Video items carry their author in item.user, not in item.anchor.
        User anchor = item.user;

        if (holder.iv_cover != null) {
            ImageLoader.loadImage(getContext(), holder.iv_cover, ApiUrls.imageUrl(anchor.live_banner));
        }

        if (holder.tv_viewnum != null) {
            holder.tv_viewnum.setText(item.view_num);
        }

        if (holder.tv_likenum != null) {
            holder.tv_likenum.setText(item.like_num);
        }

        if (holder.tv_content != null) {
            holder.tv_content.setText(item.content);
        }
        if (holder.tv_name != null) {
            holder.tv_name.setText(anchor.nickname);
        }
        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
            holder.avatarView.setGuiZuLevel(anchor.guizhu);
            holder.avatarView.setVipInfo(anchor.vip_util, anchor.viplevel);
        }
        if (holder.statusView != null) {
            holder.statusView.setData(item);
        }
        holder.itemView.setOnClickListener(videoClickListener);


    }

    /**
     * Routes clicks on live cells by the clicked view's id and, for the cell itself, by nowModule
     * and the item's fields.
     */
    private class LiveItemClickListener implements View.OnClickListener {

        private LiveItem item;

        public LiveItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The module 10 head opens the tag page with a TagItem built from the item's native
            // category.
            if (id == R.id.gameshowHeadLL) {
                TagItem tagItem = new TagItem();
                tagItem.id = item.native_cate.id;
                tagItem.name = item.native_cate.catename_phone;
                Intent intent = new Intent();
                intent.putExtra("TAG", tagItem);
                PageRegistry.getActivity("TAGLIVEACTIVITY").start(mActivity, intent);
            } else if (id == R.id.userRL) {
                LiveListRepository.openUserInfo(mActivity, item.anchor);
            } else {
                // Modules 26, 61 and 65 open a profile: a verified current user gets the plain
                // profile page, otherwise the other page, which also receives the price; event 121
                // is recorded afterwards.
                if (nowModule == 26 || nowModule == 61 || nowModule == 65) {
                    Intent userInfoIntent = new Intent();
                    userInfoIntent.putExtra("USERID", item.anchor.id);
                    if (UserCache.getInstance().isVerified()) {
                        PageRegistry.getActivity("USERINFOACTIVITY").start(mActivity, userInfoIntent);
                    } else {
                        userInfoIntent.putExtra("PRICE", item.anchor.onetoone_money);
                        PageRegistry.getActivity("OTOUSERINFOACTIVITY").start(mActivity, userInfoIntent);
                    }
                    StatisticsUploader.getInstance().recordMessage(mActivity, 121, "item-121");
                } else if (item.isAudioItem()) {
                    LiveListRepository.openLive(mActivity, item);
                } else {
                    // Modules 39 and 3 open the user info through the repository instead.
                    if (nowModule == 39 || nowModule == 3) {
                        LiveListRepository.openUserInfo(mActivity, item.anchor);
                    } else {
                        Log.d("hot页面点击", "点击事件4");
                        //判断是否在麦位上
                        if (item.room_info != null && "0".equals(item.room_info.isshow)) {//"0" 不显示房间 在麦位上才会返回
                            // The anchor is on a mic: build a room intent and a profile intent
                            // keyed by the room's id, and pass both with the room number to
                            // RoomRequestManager.checkRoomOnMic; mActivity must be a BaseActivity
                            // here.
                            RoomInfo info = item.room_info;
                            Intent roomIntent = new Intent();
                            roomIntent.putExtra("ROOMNUMBER", info.haoma);
                            roomIntent.putExtra("THISCOVER", info.live_banner);
                            roomIntent.putExtra("ROOMQUICKSKIP", false);
                            roomIntent.putExtra("VIEWERSOURCE", item.viewer_source);
                            RoomRequestManager manager = new RoomRequestManager((BaseActivity) mActivity);
                            Intent userinfoIntent = new Intent();
                            userinfoIntent.putExtra("USERID", info.id);
                            manager.checkRoomOnMic((BaseActivity) mActivity, info.haoma, userinfoIntent, roomIntent);
                        } else {
                            //不在麦位上 打开资料
                            Intent userInfoIntent = new Intent();
                            // Not on a mic: same verified and unverified split as above, except
                            // that the unverified page also receives the cover.
                            userInfoIntent.putExtra("USERID", item.anchor.id);
                            if (UserCache.getInstance().isVerified()) {
                                PageRegistry.getActivity("USERINFOACTIVITY").start(mActivity, userInfoIntent);
                            } else {
                                userInfoIntent.putExtra("PRICE", item.anchor.onetoone_money);
                                userInfoIntent.putExtra("THISCOVER", item.anchor.live_banner);
                                PageRegistry.getActivity("OTOUSERINFOACTIVITY").start(mActivity, userInfoIntent);
                            }
                        }
                        // Recorded on both branches of this path, after the page has been started.
                        StatisticsUploader.getInstance().recordMessage(mActivity, 111, "item-111");
                    }
                }
            }
        }
    }

    /**
     * Every click on a video cell opens the dynamic item, whatever the view id.
     */
    private class VideoItemClickListener implements View.OnClickListener {

        private LiveItem item;

        public VideoItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                default:
                    DynamicManager.openDynamicItem(mActivity, item);
                    break;
            }
        }
    }

    /**
     * Creates the DynamicManager on first use from the activity's application. It then unstars the
     * item if isZan reports it as already liked, and stars it otherwise; this needs setActivity
     * with a BaseActivity first.
     */
    private void doLike(LiveItem item) {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(mActivity.getApplication());
        }

        if (item.isZan()) {
            dynamicListHelper.unstarDynamic((BaseActivity) mActivity, item.id);
        } else {
            dynamicListHelper.starDynamic((BaseActivity) mActivity, item.id);
        }
    }

}
