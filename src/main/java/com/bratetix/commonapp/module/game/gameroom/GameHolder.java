package com.bratetix.commonapp.module.game.gameroom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;

/**
 * One game, or the banner row at the top of the list; fields that the inflated layout lacks are null.
 */
public class GameHolder extends RecyclerView.ViewHolder {
    public HotBannerView advbanner;
    public ImageView iv_game;
    public ImageView iv_rank;
    public ImageView iv_start;

    public GameHolder(View itemView) {
        super(itemView);
        advbanner = itemView.findViewById(R.id.advbanner);
        iv_game = itemView.findViewById(R.id.iv_game);
        iv_rank = itemView.findViewById(R.id.iv_rank);
        iv_start = itemView.findViewById(R.id.iv_start);
    }
}
