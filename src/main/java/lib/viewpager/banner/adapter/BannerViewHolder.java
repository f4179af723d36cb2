package lib.viewpager.banner.adapter;

import android.view.View;

/**
 * Holds the view of one banner page.
 */
public class BannerViewHolder extends ViewHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
    }
}
