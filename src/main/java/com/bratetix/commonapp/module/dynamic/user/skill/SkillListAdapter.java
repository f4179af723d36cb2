/*
 * Shows a user's skills as a vertical list from the same shared list as SkillGridAdapter, with a
 * null entry as the loading footer. Each skill row gets its icon, name, price, unit and rating,
 * plus one click listener for the order button and the row. Ordering opens a web page, and a row
 * click opens the skill detail page. The footer behaves as in grid mode: it stretches to the list
 * width and calls the LoadMoreListener once, until setIsLoadMore(false) re-arms it.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import app.stats.StatisticsUploader;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class SkillListAdapter extends BaseAdapter<SkillHolder, SkillEditItem> {

    private LoadMoreListener listLoadMoreListener;
    /**
     * Once-per-load guard: set to true when the footer first binds, and reset by
     * SkillListViewHelper.updateList after new data arrives.
     */
    private boolean isLoadMore = false;
    private Activity mActivity;

    public SkillListAdapter(Context context, ArrayList<SkillEditItem> list) {
        super(context, list);

    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {

        // A view type other than the two known ones falls back to the skill row layout.
        switch (viewType) {
            case LAYOUT_TYPE_LOADMORE:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
            case LAYOUT_TYPE_NORMAL:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_user_skill, parent, false);
            default:
                break;


        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_user_skill, parent, false);
    }

    @Override
    protected void afterBindViewHolder(SkillHolder holder, int position) {

        SkillEditItem item = getItem(position);
        if (item != null) {
            // The skill icon field holds a path that ApiUrls.imageUrl turns into the address to
            // load.
            ImageLoader.loadImage(getContext(), holder.iv_icon, ApiUrls.imageUrl(item.skill_icon));

            holder.tv_skillname.setText(item.skill_name);
            holder.tv_price.setText(item.price);
            // Fetched on the first bind that shows a skill and then reused; the balance label
            // comes from the cache, not from the item.
            if (txtCache == null) {
                txtCache = TxtCache.getCache(App.getInstance());
            }
            holder.tv_balancename.setText(txtCache.k_balance_name);
            holder.tv_num.setText(item.unit_num);
            holder.tv_unit.setText(item.price_unit);
            // These views may be absent from the row layout, so they are set only when found.
            if (holder.tv_jie_num != null) {
                holder.tv_jie_num.setText(item.ordernum);
            }

            holder.tv_pingfen.setText(item.getShowPingFen());
            if (holder.irb_pingfen != null) {
                holder.irb_pingfen.setProgress(item.getShowPingFenF());
            }

            // A single listener serves both the order button and the whole row; onClick tells them
            // apart by view id.
            ListItemClickListener listener = new ListItemClickListener(item);
            holder.tv_xiadan.setOnClickListener(listener);
            boolean enableclick = true;
            // When the row layout's attributes disable item clicks, only the order button gets the
            // listener.
            if (holder.attrRL != null) {
                if (holder.attrRL.getAttrs().isItemClickDisabled()) {
                    enableclick = false;
                }
            }
            if (enableclick) {
                holder.itemView.setOnClickListener(listener);
            }

        } else {
            // 是加载更多项
            if (mainView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                // The footer takes the RecyclerView's width when one was set, otherwise the full
                // screen width in pixels.
                holder.itemView.getLayoutParams().width = mainView.getWidth();
            }
            // Rebinding the footer while a load is already running does nothing, because
            // isLoadMore stays true until the helper clears it.
            if (!isLoadMore) {
                isLoadMore = true;
                if (listLoadMoreListener != null) {
                    listLoadMoreListener.onLoadMore();
                }
            }
        }

    }

    private View mainView;

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the footer, so a list of [skill, skill, null] yields types 1, 1, 0.
        SkillEditItem item = getItem(position);
        if (item == null) {
            return LAYOUT_TYPE_LOADMORE;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    protected SkillHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new SkillHolder(convertView);
    }


    private static final int LAYOUT_TYPE_LOADMORE = 0;
    private static final int LAYOUT_TYPE_NORMAL = 1;

    /**
     * Created lazily in afterBindViewHolder from the application instance.
     */
    private TxtCache txtCache;

    private String mUserid;
    private int nowModule = 49;

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }


    public void setUserInfo(String userid) {
        this.mUserid = userid;
    }


    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }


    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * Handles clicks for one bound skill, using the adapter's user id and activity as they are
     * when the click happens.
     */
    private class ListItemClickListener implements View.OnClickListener {
        private SkillEditItem item;

        public ListItemClickListener(SkillEditItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            if (item == null) {
                return;
            }
            if (StringUtil.isEmptyOrNull(mUserid)) {
                return;
            }
            // Both actions need an activity to start pages from, and the order branch casts it to
            // BaseActivity to show a toast.
            if (mActivity == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_xiadan:
                    // Ordering from one's own profile is refused: when the shown user id equals
                    // the logged-in user's id, a toast is shown and nothing is opened.
                    if (mUserid.equals(UserCache.getInstance().getCache().userid)) {
                        ((BaseActivity) mActivity).showToastShort(mActivity.getResources().getString(R.string.paidan_self_tip));
                        return;
                    }
                    Intent hintent = new Intent();
                    UserCache cache = UserCache.getInstance().getCache();
                    // The order page address joins the API base with orderUrl, built from the
                    // skill type, the logged-in token and id, and the shown user id as the last
                    // argument.
                    hintent.putExtra("URL", ApiUrls.apiBaseUrl + ApiUrls.orderUrl(item.getSkillType(), cache.token, null, null, cache.userid, mUserid));
                    H5SingleActivity.startFrom(mActivity, hintent);
                    // The order tap is recorded with the statistics uploader after the page is
                    // launched.
                    StatisticsUploader.getInstance().recordMessage(mActivity, 2021, "order-2021");
                    break;
                default:
                    Intent intent = new Intent();
                    // Any other view id, in practice the row itself, opens the page registered
                    // under USERSKILLDETAILACTIVITY, passing the skill, the user id and a flag set
                    // to true.
                    intent.putExtra("SKILLINFO", item);
                    intent.putExtra("USERID", mUserid);
                    intent.putExtra("ISFROMUSERINFO", true);
                    PageRegistry.getActivity("USERSKILLDETAILACTIVITY").start(mActivity, intent);
                    break;
            }

        }
    }

}
