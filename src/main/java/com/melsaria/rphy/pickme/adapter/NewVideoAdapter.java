/*
 * Shows a user's photo and video thumbnails and decides for each item whether the cover loads
 * normally or through ImageLoader.loadLockedImage. Free items hide the lock icon and load
 * normally. Paid items show the lock icon, and they load normally only when the viewer is VIP, has
 * bought the item, or owns it. Ownership means the userid passed to setData equals the cached own
 * id. setData(String) must run before a paid item is bound for a non-VIP viewer who has not bought
 * it, because only that case reads userid.
 */
package com.melsaria.rphy.pickme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;
import com.melsaria.rphy.pickme.bean.NewUserVideoInfo;

public class NewVideoAdapter extends RecyclerArrayAdapter<NewUserVideoInfo> {
    /**
     * Owner of the listed items, compared with the cached own id so owners see their own paid
     * covers unlocked.
     */
    private String userid;
    private Context mContext;

    public NewVideoAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        VideoViewHolder videoViewHolder = new NewVideoAdapter.VideoViewHolder(parent);
        return videoViewHolder;
    }


    class VideoViewHolder extends BaseViewHolder<NewUserVideoInfo> {

        public ImageView coverView;
        public ImageView playView;
        public ImageView vipLockView;

        public VideoViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.itemview_newuservideo);
            coverView = $(R.id.iv_cover);
            playView = $(R.id.iv_play);
            vipLockView = $(R.id.iv_vip_lock);
        }

        @Override
        public void setData(NewUserVideoInfo o, int position) {
            super.setData(o, position);
            // Only isFree == 1 counts as free; every other value goes through the paid checks.
            if (o.isFree == 1) {
                vipLockView.setVisibility(View.GONE);
                ImageLoader.loadImage(getContext(), coverView, ApiUrls.imageUrl(o.photoUrl));
            } else {
                vipLockView.setVisibility(View.VISIBLE);
                // Checks run in the order VIP, bought, owner, so a VIP viewer or a buyer never
                // reaches the userid comparison.
                if (UserCache.getInstance().getCache().isVip()) {
                    ImageLoader.loadImage(getContext(), coverView, ApiUrls.imageUrl(o.photoUrl));
                } else if (o.isBuy == 1) {
                    ImageLoader.loadImage(getContext(), coverView, ApiUrls.imageUrl(o.photoUrl));
                } else if (userid.equals(UserCache.getInstance().userid)) {
                    ImageLoader.loadImage(getContext(), coverView, ApiUrls.imageUrl(o.photoUrl));

                } else {
                    // locked content of another user
                    ImageLoader.loadLockedImage(getContext(), coverView, ApiUrls.imageUrl(o.photoUrl));

                }

            }

            // isVideo == 1 shows the play overlay; any other value hides it.
            if (o.isVideo == 1) {
                playView.setVisibility(View.VISIBLE);
            } else {
                playView.setVisibility(View.GONE);

            }


        }
    }

    /**
     * Records the owner id only; it is a different method from the holder's setData(item,
     * position).
     */
    public void setData(String userid) {
        this.userid = userid;
    }
}
