/*
 * Draws a horizontal strip of home tabs as a MyRecyclerView filling this RelativeLayout. setData
 * stores the items and text styles, but the adapter is only built once the view has a measured
 * width. setupAdapter is reached from setData or from a later onLayout, and dataBound makes it
 * build once per setData. Tapping a tab posts an ItemSelectData on the EventBus and then
 * selectItem moves the selection flag, redraws, scrolls when needed and records a statistic for
 * the first three positions. updateLocationName renames the "location_live" tab in place.
 */
package com.bratetix.commonapp.module.home.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.stats.StatisticsUploader;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class HomeTopView extends RelativeLayout {
    /**
     * With more tabs than this the strip scrolls, and setupAdapter divides the width by at most
     * this many.
     */
    private static final int MAX_VISIBLE_ITEMS = 4;

    private ArrayList<HomeTopItem> items;

    private MyRecyclerView recyclerView;
    private TopAdapter adapter;
    private int itemWidth;
    private Activity activity;
    /**
     * One instance is created lazily and refilled on every click, so each subscriber receives the
     * same mutated object.
     */
    private ItemSelectData selectedData;
    private int normalTextColor;
    private int selectedTextColor;
    private float normalTextSize;
    private float selectedTextSize;
    /**
     * Stays 0 until the first layout, which is how setupAdapter knows it cannot size tabs yet.
     */
    private int width = 0;
    /**
     * Cleared by setData and set by setupAdapter, so repeated layout passes do not rebuild the
     * adapter.
     */
    private boolean dataBound = false;

    public HomeTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public HomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(21)
    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    /**
     * Every layout pass refreshes the width; the adapter is only built on the first pass after
     * setData with a non-empty list.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        Log.d("Width", "HomeTopView宽度：" + width);
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    /**
     * Colours and sizes are read here, before any adapter exists, so every bind uses them. If the
     * view has not been laid out yet, setupAdapter returns early and onLayout finishes the job.
     */
    public void setData(Activity activity, ArrayList<HomeTopItem> items) {
        dataBound = false;
        this.activity = activity;
        this.items = items;

        normalTextColor = getResources().getColor(R.color.home_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.home_top_txt_on);
        normalTextSize = getResources().getDimension(R.dimen.home_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.home_top_txt_on);

        setupAdapter();
    }

    /**
     * For example, width 1080 with 3 items gives 1080 / 3 = 360; with 6 items the divisor is
     * capped at 4, giving 270. An empty list gives 0 instead of dividing by zero.
     */
    private void setupAdapter() {
        if (width == 0) {
            return;
        }

        if (dataBound) {
            return;
        }
        dataBound = true;

        int total = items.size();
        int max = MAX_VISIBLE_ITEMS;
        if (total <= max) {
            max = total;
        }
        itemWidth = max > 0 ? width / max : 0;
        adapter = new TopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Called from every constructor; the null check keeps the recycler view as the single child
     * added here.
     */
    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, params);
        }

    }

    private class TopAdapter extends BaseAdapter<ItemViewHolder, HomeTopItem> {

        public TopAdapter(Context context, ArrayList<HomeTopItem> items) {
            super(context, items);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {

            // Reset on every bind, because a recycled view may carry an old width, so each tab
            // sizes to its text.
            holder.itemView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

            HomeTopItem item = getItem(position);

            ItemClickListener listener = new ItemClickListener(item, position);

            // An empty name falls back to the string resource nameId, so a name set by
            // updateLocationName takes priority.
            if (StringUtil.isEmptyOrNull(item.name)) {
                holder.nameText.setText(getResources().getString(item.nameId));
            } else {
                holder.nameText.setText(item.name);
            }

            // The underline is optional in the item layout, hence the null checks in both
            // branches.
            if (item.selected) {
                if (holder.underline != null) {
                    holder.underline.setVisibility(VISIBLE);
                }
                holder.nameText.setTextColor(selectedTextColor);
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (holder.underline != null) {
                    holder.underline.setVisibility(INVISIBLE);
                }
                holder.nameText.setTextColor(normalTextColor);
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

            }


            // A new listener on each bind captures this item and its current position.
            holder.itemView.setOnClickListener(listener);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_top_func, parent, false);
            return view;
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new ItemViewHolder(view);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public View underline;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    private class ItemClickListener implements OnClickListener {
        private int position;
        private HomeTopItem item;

        public ItemClickListener(HomeTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        /**
         * The event is posted before selectItem runs, so with EventBus's default posting mode the
         * subscribers run while the old selection flags are still set.
         */
        @Override
        public void onClick(View v) {
            if (selectedData == null) {
                selectedData = new ItemSelectData();
            }
            selectedData.position = position;
            selectedData.item = item;
            EventBus.getDefault().post(selectedData);
            selectItem(position);
        }
    }

    /**
     * Exactly one item ends up selected; an out-of-range position clears them all. With more than
     * four tabs the strip scrolls to one before the chosen tab, so the neighbour on its left stays
     * visible: position 3 scrolls to 2, and position 0 stays at 0. Exceptions, for example before
     * setData, are swallowed.
     */
    public void selectItem(int position) {
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            if (size > MAX_VISIBLE_ITEMS) {
                int index = position - 1;
                if (index < 0) {
                    index = 0;
                }
                recyclerView.smoothScrollToPosition(index, 150f);
            }
        } catch (Exception e) {

        }
        // This runs even if the selection above threw; positions 0 to 2 each record a fixed id and
        // label, and any other position records nothing.
        switch (position) {
            case 0: {
               StatisticsUploader.getInstance().recordMessage(activity,11, "hot-11");
                break;
            }
            case 1: {
                StatisticsUploader.getInstance().recordMessage(activity,12, "new-12");
                break;
            }
            case 2: {
                StatisticsUploader.getInstance().recordMessage(activity,13, "nearby-13");
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Only the first item whose type is "location_live" is renamed, and the loop stops there; with
     * no such item nothing changes. Before the adapter exists, the new name is simply shown on the
     * first bind.
     */
    public void updateLocationName(String type, String name) {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        for (HomeTopItem item : items) {
            if ("location_live".equals(item.type)) {
                item.name = name;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }

    }

}
