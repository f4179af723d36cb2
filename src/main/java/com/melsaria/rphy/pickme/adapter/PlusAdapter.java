/*
 * Binds PlusInfo top-up packages through RecyclerArrayAdapter. Each row shows selection, a level
 * badge, coin counts, a dollar price, and a description picked by one adapter-wide type.
 * setData(int) stores the type and each bind reads it, so all rows bound after a change share the
 * new description while rows already on screen keep the old one until they rebind.
 */
package com.melsaria.rphy.pickme.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.bratetix.commonapp.R;
import com.melsaria.rphy.pickme.bean.PlusInfo;

public class PlusAdapter extends RecyclerArrayAdapter<PlusInfo> {
    /**
     * Defaults to 0, so without a setData call rows use flus_des1.
     */
    private int type;
    private Context mContext;

    public PlusAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        PlusViewHolder plusViewHolder = new PlusAdapter.PlusViewHolder(parent);
        return plusViewHolder;
    }


    class PlusViewHolder extends BaseViewHolder<PlusInfo> {

        public ImageView bgView;
        public ImageView levelView;
        public TextView coinView;
        public TextView addCoinView;
        public TextView descView;
        public TextView priceView;


        public PlusViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.itemview_plus);
            bgView = $(R.id.iv_bg);
            levelView = $(R.id.iv_plus_level);
            coinView = $(R.id.tv_coin);
            addCoinView = $(R.id.tv_addcoin);
            descView = $(R.id.tv_desc);
            priceView = $(R.id.tv_price);
        }

        @Override
        public void setData(PlusInfo plusInfo, int position) {
            super.setData(plusInfo, position);
            // The selected state drives the background's state-list drawable.
            bgView.setSelected(plusInfo.select);
            // Levels 1 to 3 choose a badge; other levels keep the recycled view's previous
            // background.
            switch (plusInfo.level) {
                case 1:
                    levelView.setBackgroundResource(R.drawable.ic_plus_level1);
                    break;
                case 2:
                    levelView.setBackgroundResource(R.drawable.ic_plus_level2);
                    break;
                case 3:
                    levelView.setBackgroundResource(R.drawable.ic_plus_level3);
                    break;

                default:
                    break;
            }
            // Appending "" converts the counts to strings, so setText shows them as text rather
            // than looking them up as resource ids.
            coinView.setText(plusInfo.coins + "");
            addCoinView.setText(plusInfo.addCoins + "");
            priceView.setText(plusInfo.money + "$");
            // Types 0 to 3 map to flus_des1 through flus_des4; any other type keeps whatever
            // description the recycled view already showed.
            switch (type) {
                case 0:
                    descView.setText(mContext.getResources().getString(R.string.flus_des1));
                    break;
                case 1:
                    descView.setText(mContext.getResources().getString(R.string.flus_des2));
                    break;
                case 2:
                    descView.setText(mContext.getResources().getString(R.string.flus_des3));
                    break;
                case 3:
                    descView.setText(mContext.getResources().getString(R.string.flus_des4));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes effect for rows bound after the call; already bound rows change only when rebound.
     */
    public void setData(int type) {
        this.type = type;
    }
}
