/*
 * Shows a horizontal strip of tab titles in a RecyclerView it creates and adds to itself, and
 * reports taps over EventBus. setData stores items and colours, but the adapter is built only once
 * the view has a nonzero width, which may be on a later onLayout. At most four tabs share the
 * width and any more scroll. A tap posts an ItemSelectData, then marks that item as the only
 * selected one and redraws.
 */
package com.bratetix.commonapp.module.identy.merge.topview;

import android.annotation.TargetApi;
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
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class TaskCenterTopView extends RelativeLayout {

    private ArrayList<TaskCenterTopItem> items;
    private Activity activity;
    private MyRecyclerView recyclerView;
    private TaskCenterAdapter adapter;
    private static final int MAX_VISIBLE_COUNT = 4;
    /**
     * Taken from the first layout with a nonzero width and never refreshed, so later size changes
     * do not resize the tabs.
     */
    private int viewWidth = 0;
    private int unselectedColor;
    private int selectedColor;
    /**
     * One instance is reused for every tap, so a subscriber that keeps the posted object sees it
     * overwritten by the next tap.
     */
    private ItemSelectData selectedItemData;
    private int itemWidth;
    /**
     * Lets onLayout call setupAdapter on every pass while the adapter is built only once per
     * setData.
     */
    private boolean dataBound = false;

    public TaskCenterTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public TaskCenterTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public TaskCenterTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    /**
     * Needs a width and items; an early return leaves the strip empty until onLayout or setData
     * calls again. Tab width is viewWidth over the item count capped at four: in a 1080-pixel
     * view, 3 items get 360 each and 6 items get 270 each, leaving two off-screen.
     */
    private void setupAdapter() {
        if (viewWidth == 0) {
            return;
        }
        if (dataBound) {
            return;
        }
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        dataBound = true;
        int size = items.size();
        if (size > MAX_VISIBLE_COUNT) {
            size = MAX_VISIBLE_COUNT;
        }
        // Integer division drops the remainder, e.g. 1000 / 3 = 333 leaves one pixel unused.
        itemWidth = viewWidth / size;

        adapter = new TaskCenterAdapter(activity, items);
        // 0: horizontal orientation
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, lp);
        }
    }

    @TargetApi(21)
    public TaskCenterTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    public void setData(Activity activity, ArrayList<TaskCenterTopItem> items) {
        // Cleared so new items rebuild the adapter, possibly later once a width is known.
        this.dataBound = false;
        this.activity = activity;
        this.items = items;
        unselectedColor = getResources().getColor(R.color.txt_color_501d1c23);
        selectedColor = getResources().getColor(R.color.txt_color_1d1c23);
        setupAdapter();
    }

    private class TaskCenterAdapter extends BaseAdapter<TaskItemHolder, TaskCenterTopItem> {

        public TaskCenterAdapter(Context context, ArrayList<TaskCenterTopItem> data) {
            super(context, data);
        }

        @Override
        protected void afterBindViewHolder(TaskItemHolder holder, int position) {
            // Overrides the inflated width on each bind so every row takes the share computed in
            // setupAdapter.
            holder.itemView.getLayoutParams().width = itemWidth;
            TaskCenterTopItem item = getItem(position);
            ItemClickListener listener = new ItemClickListener(item,position);
            holder.titleView.setText(item.name);
            holder.itemView.setSelected(item.selected);

            // The underline is optional in the row layout, and INVISIBLE rather than GONE keeps
            // its space so rows do not shift when selection changes.
            if (item.selected) {
                holder.titleView.setTextColor(selectedColor);
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleView.setTextColor(unselectedColor);
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(View.INVISIBLE);
                }
            }

            holder.itemView.setOnClickListener(listener);

        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_task_center_top_func, parent, false);
        }

        @Override
        protected TaskItemHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TaskItemHolder(itemView);
        }
    }

    private class TaskItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View underlineView;

        public TaskItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            underlineView = itemView.findViewById(R.id.underline);
        }
    }

    private class ItemClickListener implements OnClickListener{

        private TaskCenterTopItem item;
        private int position;

        public ItemClickListener(TaskCenterTopItem item,int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (selectedItemData == null) {
                selectedItemData = new ItemSelectData();
            }
            selectedItemData.position = position;
            selectedItemData.item = item;
            // Posted before selectItem updates the flags.
            EventBus.getDefault().post(selectedItemData);
            selectItem(position);
        }
    }

    /**
     * Unlike a tap, a direct call posts no event. Every other flag is cleared, and an out-of-range
     * position clears them all. With more than four items it scrolls to position - 1, clamped at
     * 0: index 0 or 1 targets 0, index 5 targets 4.
     */
    public void selectItem(int position){
        try {
            int size = items.size();
            for (int i=0;i<size;i++){
                if (i==position) {
                    items.get(i).selected = true;
                }else{
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            if(size>MAX_VISIBLE_COUNT){
                int toPosition = position-1;
                if(toPosition<0){
                    toPosition = 0;
                }
                recyclerView.smoothScrollToPosition(toPosition,150.0F);
            }
        }catch (Exception e){

        }

    }


}
