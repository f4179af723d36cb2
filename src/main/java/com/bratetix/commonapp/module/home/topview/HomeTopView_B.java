/*
 * Draws a horizontal strip of home tabs like HomeTopView, but its look can be set from XML
 * attributes. These attributes choose whether the selected tab turns bold and how each tab's width
 * is set. setData stores the items and styles, and the adapter is built only once a width is known
 * and only once per setData, with dataBound as the guard. Tapping a tab posts a reused
 * ItemSelectData on the EventBus, then selectItem moves the selection flag, redraws and scrolls
 * when there are more than four tabs. updateLocationName renames the "location_live" tab in place.
 * This view records no statistics. It always shows the item's name field.
 */
package com.bratetix.commonapp.module.home.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class HomeTopView_B extends RelativeLayout {
    /**
     * Layout modes are read from the htv_layout_mode attribute: fixed gives every tab the same
     * computed width, wrap sizes each to its text, and auto leaves the width from the inflated
     * item layout.
     */
    private static final int MODE_FIXED = 1;
    private static final int MODE_WRAP = 2;
    private static final int MODE_AUTO = 3;
    private static final int MAX_VISIBLE_ITEMS = 4;

    private ArrayList<HomeTopItem> items;

    private MyRecyclerView recyclerView;
    private TopAdapter adapter;
    private int itemWidth;
    private Activity activity;
    /**
     * One instance is created lazily and refilled on every click, so subscribers always receive
     * the same object.
     */
    private ItemSelectData selectedData;
    private int normalTextColor;
    private int selectedTextColor;
    private float normalTextSize;
    private float selectedTextSize;

    /**
     * 是否选中时加粗
     */
    private boolean boldSelected = false;
    /**
     * The constructor without attributes skips readAttributes, so views built in code keep fixed
     * mode and no bold.
     */
    private int layoutMode = MODE_FIXED;
    /**
     * Zero until the first layout; setupAdapter waits for a real width.
     */
    private int width = 0;
    private boolean dataBound = false;

    /**
     * No attribute set is passed here, so the defaults of the fields stay in force.
     */
    public HomeTopView_B(Context context) {
        super(context);
        initRecyclerView();
    }

    public HomeTopView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initRecyclerView();
    }


    public HomeTopView_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initRecyclerView();
    }

    @TargetApi(21)
    public HomeTopView_B(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    /**
     * Each layout pass refreshes the width; dataBound keeps later passes from rebuilding the
     * adapter.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    /**
     * Resetting dataBound lets a new list rebuild the adapter. If the view is not laid out yet,
     * onLayout builds it later.
     */
    public void setData(Activity activity, ArrayList<HomeTopItem> items) {
        dataBound = false;
        this.activity = activity;
        this.items = items;

        normalTextColor = getResources().getColor(R.color.color_home_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.color_home_top_txt_on);
        normalTextSize = getResources().getDimension(R.dimen.dimen_home_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.dimen_home_top_txt_on);

        setupAdapter();
    }

    /**
     * For example, width 1080 with 2 items gives 540 per tab; with 6 items the divisor is capped
     * at 4, giving 270 and a scrolling strip. An empty list gives 0 rather than dividing by zero.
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
        itemWidth = max == 0 ? 0 : width / max;
        adapter = new TopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Attributes absent from XML or style fall back to false and fixed mode; the TypedArray is
     * recycled once both values are read.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeTopView_B, defStyleAttr, defStyleRes);

        boldSelected = a.getBoolean(R.styleable.HomeTopView_B_htv_bold_selected, false);
        layoutMode = a.getInteger(R.styleable.HomeTopView_B_htv_layout_mode, MODE_FIXED);

        a.recycle();
    }

    /**
     * Runs after readAttributes in the constructors that take attributes; the null check keeps a
     * single recycler child.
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

            // In auto mode neither branch runs, so the width comes from the item layout's own
            // parameters.
            if (layoutMode == MODE_FIXED) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (layoutMode == MODE_WRAP) {
                holder.itemView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            }

            HomeTopItem item = getItem(position);

            ItemClickListener listener = new ItemClickListener(item, position);

            // Unlike HomeTopView there is no resource fallback, so an item without a name shows
            // blank.
            holder.nameText.setText(item.name);

            if (item.selected) {
                if (holder.underline != null) {
                    holder.underline.setVisibility(VISIBLE);
                }
                holder.nameText.setTextColor(selectedTextColor);
                // The typeface is set in both branches because a recycled holder may still be bold
                // from an earlier selected bind; with boldSelected false it is never touched.
                if (boldSelected) {
                    holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                // The underline view is optional in the item layout, so its absence is tolerated.
                if (holder.underline != null) {
                    holder.underline.setVisibility(INVISIBLE);
                }
                holder.nameText.setTextColor(normalTextColor);
                if (boldSelected) {
                    holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

            }


            // A fresh listener on each bind carries this item and its current position.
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
         * The event goes out before selectItem updates the flags, so synchronous subscribers still
         * see the old selection.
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
     * Leaves exactly one item selected; a position outside the list clears all of them. With more
     * than four tabs it scrolls to one before the tapped tab, so position 5 scrolls to 4 and
     * position 0 to 0. Exceptions such as a call before setData are swallowed.
     */
    public void selectItem(int position) {
        try {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            if (count > MAX_VISIBLE_ITEMS) {
                int index = position - 1;
                if (index < 0) {
                    index = 0;
                }
                recyclerView.smoothScrollToPosition(index, 150f);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only the first "location_live" item is renamed and the loop returns at once. With no adapter
     * yet, the name is picked up when the tabs are first bound.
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
