/*
 * Binds history entries to rows in one of two layouts, chosen by the module code in nowModule, and
 * turns taps into EventBus events instead of calling a listener interface. createItemView picks
 * the layout, createViewHolder wraps it in a HistoryHolder, and afterBindViewHolder fills
 * whichever views that layout contains. Each bind creates one ItemClickListener, shared by the row
 * and its delete icon, which tells the two apart by view id.
 */
package com.bratetix.commonapp.module.fate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.fate.event.ClickTopHistoryEvent;
import com.bratetix.commonapp.module.fate.event.FateDeleteHistoryEvent;
import com.bratetix.commonapp.module.fate.pojo.FateHistoryItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class HistoryListAdapter extends BaseAdapter<HistoryHolder, FateHistoryItem> {
    // 78：顶部历史列表，79：底部历史列表
    private int nowModule = 78;


    public HistoryListAdapter(Context context, ArrayList<FateHistoryItem> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // The layout depends on nowModule at the time a row is inflated. A later setNowModule call
        // only changes rows inflated after it, and only 78 and 79 map to a layout.
        switch (nowModule) {
            case 78:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_fate_history_top_list, parent, false);
            case 79:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_fate_history_bottom_list, parent, false);
        }
        return null;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }


    @Override
    protected void afterBindViewHolder(HistoryHolder holder, int position) {
        FateHistoryItem item = getItem(position);
        // Selection state is kept on the item rather than the view, so a recycled row takes on the
        // state of the item it now shows.
        holder.itemView.setSelected(item.selected);
        User user = item.user;
        // A new listener is made on every bind and captures this item and position, so a recycled
        // row never reports the item it showed before.
        ItemClickListener itemClickListener = new ItemClickListener(item, position);
        holder.itemView.setOnClickListener(itemClickListener);
        if (holder.avatarView != null) {
            String avatar = user.avatar;
            // An empty avatar value, or one not starting with http, is not used as a URL. It is
            // replaced by a URL built from the user id and the avatar update time.
            if (StringUtil.isEmptyOrNull(avatar) || !avatar.startsWith("http")) {
                avatar = ApiUrls.avatarUrl(user.id, user.update_avatar_time);
            }
            holder.avatarView.setAvatarUrl(avatar);
            holder.avatarView.setGuiZuLevel(user.guizhu);
            holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
            holder.avatarView.setPass3(user.pass3, true);
        }

        if (holder.iv_cover != null) {
            ImageLoader.loadImage(getContext(), holder.iv_cover, ApiUrls.imageUrl(user.live_banner));
        }
        if (holder.tv_name != null) {
            holder.tv_name.setText(user.nickname);
        }
        if (holder.iv_anchor != null) {
            if (user.isVerified()) {
                holder.iv_anchor.setVisibility(View.VISIBLE);
            } else {
                holder.iv_anchor.setVisibility(View.GONE);
            }
        }

        if (holder.tv_distance != null) {
            // The distance string resource is a format pattern, and the user's formatted distance
            // fills its placeholder.
            holder.tv_distance.setText(String.format(getContext().getResources().getString(R.string.befriend_distanceformat), user.getFormatDistance1()));
        }
        if (holder.tv_summary != null) {
            holder.tv_summary.setSummary(user.summary);
        }

        if (holder.iv_delete != null) {
            // The delete icon shares the row's listener, and onClick separates the two by view id.
            holder.iv_delete.setOnClickListener(itemClickListener);
        }

    }

    @Override
    protected HistoryHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new HistoryHolder(itemView);
    }

    /**
     * Listener holding the item and position captured when the row was bound.
     */
    private class ItemClickListener implements View.OnClickListener {
        private FateHistoryItem item;
        private int position;

        public ItemClickListener(FateHistoryItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A delete tap posts the whole item in either module. A row tap posts only its
            // position, and only in the top list (78), so taps on bottom-list rows are not handled
            // here.
            if (v.getId() == R.id.iv_delete) {
                FateDeleteHistoryEvent event = new FateDeleteHistoryEvent();
                event.item = item;
                EventBus.getDefault().post(event);
            } else if (nowModule == 78) {
                ClickTopHistoryEvent tevent = new ClickTopHistoryEvent();
                tevent.position = position;
                EventBus.getDefault().post(tevent);
            }
        }
    }
}
