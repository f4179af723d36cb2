/*
 * Binds a single-choice list of VideoTopPayItem entries, each shown as a name label whose selected
 * state follows the item's isSelected flag. A tap clears the flag on every item, sets it on the
 * tapped one and rebinds the list. That rebind stores the selected item in lastSelected and passes
 * it to the PayItemClickListener. getSelected reads the flags first and falls back to
 * lastSelected. setSpanSize must be given a non-zero value before the first bind.
 */
package com.bratetix.commonapp.widget.activity.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class PayItemAdapter extends BaseAdapter<Holder, VideoTopPayItem> {

    private View mainView;
    private int mItemWidth;
    private int spanSize;
    private VideoTopPayItem lastSelected;
    private PayItemClickListener itemClickListener;


    public PayItemAdapter(Context c, ArrayList<VideoTopPayItem> dataList) {
        super(c, dataList);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_videotop_pay, parent, false);
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new Holder(itemView);
    }

    @Override
    protected void afterBindViewHolder(Holder holder, int position) {
        VideoTopPayItem item = getItem(position);
        if (item != null) {

            // The width is worked out once, on the first bound item. It is the host view's width
            // if setMainView was called, else the screen width, divided by spanSize; e.g. 1080 px
            // over 3 spans gives 360. A spanSize of 0 throws here.
            if (mItemWidth == 0) {
                if (mainView == null) {
                    mItemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                } else {
                    mItemWidth = mainView.getWidth() / spanSize;
                }
            }
            if (holder.tv_name != null) {
                holder.tv_name.setText(item.giftname);
                holder.tv_name.setSelected(item.isSelected);
                holder.tv_name.setOnClickListener(new ItemSelectListener(item));
            }
            // Fires on every bind of the selected item, not only on taps, so the listener may
            // receive the same item several times.
            if (item.isSelected) {
                lastSelected = item;
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(lastSelected);
                }
            }
        }
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    private class ItemSelectListener implements View.OnClickListener {

        private VideoTopPayItem item;

        public ItemSelectListener(VideoTopPayItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < getItemCount(); i++) {
                VideoTopPayItem other = getItem(i);
                if (other != null) {
                    other.isSelected = false;
                }
            }
            // The flag is set after the loop so the tapped item stays the only selected one;
            // notifyDataSetChanged then rebinds and reports it.
            item.isSelected = true;
            notifyDataSetChanged();
        }
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setItemClickListener(PayItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public VideoTopPayItem getSelected() {
        for (int i = 0; i < getItemCount(); i++) {
            VideoTopPayItem item = getItem(i);
            if (item != null && item.isSelected) {
                return item;
            }
        }
        // Used when no item is flagged; it is still null if no selected item was ever bound.
        return lastSelected;
    }
}
