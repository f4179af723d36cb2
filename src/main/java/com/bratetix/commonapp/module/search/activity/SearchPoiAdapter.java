/*
 * A list adapter that shows a list of PoiItem entries, one text row each. Rows are inflated from
 * item_search_poi_list, and each row's tv_text is bound to the item's text. A click on a row hands
 * that row's PoiItem to an optional PoiItemClickListener set by the caller.
 */
package com.bratetix.commonapp.module.search.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.ViewHolder;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchPoiAdapter extends BaseAdapter<SearchPoiAdapter.MyPoiHolder, SearchPoiAdapter.PoiItem> {
    private PoiItemClickListener poiItemOnClickListener;

    public SearchPoiAdapter(Context context, ArrayList<PoiItem> stringList) {
        super(context, stringList);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_search_poi_list, parent, false);
    }

    @Override
    protected MyPoiHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new MyPoiHolder(view);
    }

    public void setPoiItemOnClickListener(PoiItemClickListener poiItemOnClickListener) {
        this.poiItemOnClickListener = poiItemOnClickListener;
    }

    @Override
    protected void afterBindViewHolder(final MyPoiHolder holder, int position) {
        // The item is captured in a final local, so the click handler reports the item bound at
        // this position when the row was last bound.
        final PoiItem item = getItem(position);
        holder.tv_text.setText(item.text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener has been set. The listener is read at click
                // time, so a listener set after binding still receives clicks.
                if (poiItemOnClickListener != null) {
                    poiItemOnClickListener.onPoiItemClick(item);
                }
            }
        });
    }

    /**
     * Serializable, so items can be put into an Intent or Bundle as extras.
     */
    public static class PoiItem implements Serializable {
        public String text;
    }

    /**
     * Looks up tv_text once per holder so that binding does not search the view tree again.
     */
    public class MyPoiHolder extends ViewHolder {

        public TextView tv_text;

        public MyPoiHolder(View itemView) {
            super(itemView);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    public interface PoiItemClickListener {
        void onPoiItemClick(SearchPoiAdapter.PoiItem item);
    }

}
