package com.bratetix.commonapp.module.dynamic.topview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Top tab strip of the dynamic screen. Up to four tabs share the width; a tap posts an
 * ItemSelectData and marks the tab selected.
 */
public class DynamicTopView_B extends RelativeLayout {
    private static final int MAX_VISIBLE_ITEMS = 4;

    private ArrayList<DynamicTopItem> items;
    private MyRecyclerView recyclerView;
    private TopAdapter adapter;
    private Activity activity;
    private ItemSelectData selectData;
    private int itemWidth;

    public DynamicTopView_B(Context context) {
        super(context);
        initRecyclerView();
    }

    public DynamicTopView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public DynamicTopView_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = new MyRecyclerView(getContext());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (adapter == null && items != null && getWidth() > 0) {
            setupAdapter();
        }
    }

    public void initItems(Activity activity, ArrayList<DynamicTopItem> items) {
        this.activity = activity;
        this.items = items;
        adapter = null;
        if (getWidth() > 0) {
            setupAdapter();
        }
    }

    private void setupAdapter() {
        if (items.isEmpty()) {
            return;
        }
        itemWidth = getWidth() / Math.min(items.size(), MAX_VISIBLE_ITEMS);
        adapter = new TopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Marks only the given tab selected; does nothing before initItems.
     */
    public void setSelectedPosition(int position) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (position >= 0 && position < items.size()) {
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    private class TopAdapter extends BaseAdapter<ItemViewHolder, DynamicTopItem> {

        public TopAdapter(Context context, ArrayList<DynamicTopItem> items) {
            super(context, items);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_top_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, final int position) {
            holder.itemView.getLayoutParams().width = itemWidth;
            final DynamicTopItem item = getItem(position);
            holder.nameView.setText(item.name);
            holder.nameView.setTextColor(getResources().getColor(item.selected ? R.color.color_dynamic_top_txt_on : R.color.color_dynamic_top_txt));
            if (holder.underline != null) {
                holder.underline.setVisibility(item.selected ? VISIBLE : INVISIBLE);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectData == null) {
                        selectData = new ItemSelectData();
                    }
                    selectData.position = position;
                    selectData.item = item;
                    EventBus.getDefault().post(selectData);
                    setSelectedPosition(position);
                }
            });
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underline;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }
}
