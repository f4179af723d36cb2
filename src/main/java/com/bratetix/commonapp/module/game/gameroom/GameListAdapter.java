/*
 * Binds game items into a grid, using a banner layout for ad items and a game tile otherwise.
 * GameItem.isAdv drives both the layout choice in createItemView and the branch taken in
 * afterBindViewHolder. Each tile loads its icon and attaches one click listener to both its rank
 * and start buttons. That listener opens a web page through PageRegistry and needs the activity
 * supplied by setActivity.
 */
package com.bratetix.commonapp.module.game.gameroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class GameListAdapter extends BaseAdapter<GameHolder, GameItem> {
    private static final int LAYOUT_TYPE_NORMAL = 0;
    private static final int LAYOUT_TYPE_ADV = 1;
    private Activity mActivity;
    /**
     * Last banner view bound; it is replaced each time an ad row is bound.
     */
    private HotBannerView mHoldAdvBanner;

    public GameListAdapter(Context context, ArrayList<GameItem> data) {
        super(context, data);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == LAYOUT_TYPE_ADV) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gameroom_list_banner, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gameroom_list, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (getItem(position).isAdv()) {
            return LAYOUT_TYPE_ADV;
        } else {
            return LAYOUT_TYPE_NORMAL;
        }
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Ad rows get the full screen width in pixels, taken from mActivity, plus the item's ad data
     * and ad helper. The banner is configured only when the holder found one.
     */
    @Override
    protected void afterBindViewHolder(GameHolder holder, int position) {
        GameItem item = getItem(position);
        if (item.isAdv()) {
            if (holder.advbanner != null) {
                mHoldAdvBanner = holder.advbanner;
                mHoldAdvBanner.setActivity(mActivity);
                mHoldAdvBanner.setBannerWidth(DisplayUtil.getDisplayMetrics(mActivity).widthPixels);
                mHoldAdvBanner.setAdvHelper(item.advHelper);
                mHoldAdvBanner.setAdv(item.adv);
            }
        } else {
            ImageLoader.loadImage(getContext(), holder.iv_game, ApiUrls.imageUrl(item.icon));
            GameItemClickListener clickListener = new GameItemClickListener(item);
            holder.iv_rank.setOnClickListener(clickListener);
            holder.iv_start.setOnClickListener(clickListener);
        }

    }

    @Override
    protected GameHolder createViewHolder(ViewGroup parent, View itemview, int viewType) {
        return new GameHolder(itemview);
    }

    /**
     * One listener is created per bound tile and captures that tile's item, so both buttons act on
     * the same game.
     */
    private class GameItemClickListener implements View.OnClickListener {
        private GameItem item;

        public GameItemClickListener(GameItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Until an activity is set through setActivity, clicks do nothing.
            if (mActivity == null) {
                return;
            }
            // The rank button opens the item's ranklist URL. Every other view this listener is
            // attached to, here the start button, opens the game itself.
            if (v.getId() == R.id.iv_rank) {
                Intent intent = new Intent();
                intent.putExtra("URL", item.ranklist);
                PageRegistry.getActivity("WEBACTIVITY").start(mActivity, intent);
            } else {
                // The game URL is built from the cached user's token, userid and usernumber, with
                // null passed as the last argument.
                UserCache ucache = UserCache.getInstance();
                UserCache ele = ucache.getCache();
                String token = ele.token;
                String userid = ele.userid;
                String usernumber = ele.usernumber;
                Intent intent = new Intent();
                intent.putExtra("URL", item.getRealGameUrl(token, userid, usernumber, null));
                PageRegistry.getActivity("WEBACTIVITY").start(mActivity, intent);
            }
        }
    }
}
