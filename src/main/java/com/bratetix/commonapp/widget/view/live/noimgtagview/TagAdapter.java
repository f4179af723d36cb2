/*
 * Binds tag items into fixed-width cells of a horizontal strip and keeps one tag selected among
 * them. TagView sets the cell width with setSize, and afterBindViewHolder then applies that width,
 * the text, the selected styling and a click handler to each row. A click moves the selected flag
 * onto the tapped item, redraws every row, and then passes the item to the registered
 * TagClickListener.
 */
package com.bratetix.commonapp.widget.view.live.noimgtagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter<TagHolder, TagItem> {
    /**
     * Optional. When it is null, clicks still move the selection but no one is told.
     */
    private TagClickListener itemClickListener;
    private int itemW;

    public TagAdapter(Context context, ArrayList<TagItem> al) {
        super(context, al);
    }

    @Override
    protected TagHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new TagHolder(view);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_noimg, parent, false);
        return view;
    }

    public void setItemClickListener(TagClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSize(int itemW) {
        this.itemW = itemW;
    }

    @Override
    protected void afterBindViewHolder(TagHolder holder, int position) {
        // The width comes from setSize and stays 0 until setSize runs.
        holder.itemView.getLayoutParams().width = itemW;
        TagItem item = getItem(position);
        holder.tv_name.setText(item.name);
        if (item.selected) {
            // Both branches set the image, the selected state and the underline, so a recycled
            // holder never keeps another row's look. The image loads only for tag_type 0, and only
            // in layouts that have iv_hot_tag.
            if (holder.iv_hot_tag != null && item.tag_type == 0) {
                ImageLoader.loadImage(getContext(), holder.iv_hot_tag, ApiUrls.imageUrl(item.img2));
            }
            holder.tv_name.setSelected(true);
            if (holder.underline != null) {
                holder.underline.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.iv_hot_tag != null && item.tag_type == 0) {
                ImageLoader.loadImage(getContext(), holder.iv_hot_tag, ApiUrls.imageUrl(item.img));
            }
            holder.tv_name.setSelected(false);
            if (holder.underline != null) {
                // INVISIBLE, unlike GONE, keeps the underline's space in the layout.
                holder.underline.setVisibility(View.INVISIBLE);
            }
        }
        holder.itemView.setOnClickListener(new ItemClickHandler(item));
    }

    private class ItemClickHandler implements View.OnClickListener {
        private TagItem item;

        public ItemClickHandler(TagItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Tapping the tag that is already selected skips the reset and the redraw, but still
            // notifies the listener.
            if (!item.selected) {
                for (TagItem tagItem : getDatas()) {
                    tagItem.selected = false;
                }
                item.selected = true;
                notifyDataSetChanged();
            }
            if (itemClickListener != null) {
                itemClickListener.onTagClick(item);
            }
        }
    }
}
