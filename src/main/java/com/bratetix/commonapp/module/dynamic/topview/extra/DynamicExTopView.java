/*
 * Shows a horizontal row of selectable text tabs inside a RelativeLayout, backed by a RecyclerView
 * that every constructor adds. setItems stores the list and colours and tries to build the
 * adapter; because row widths are split from the view's measured width, setupAdapter waits until
 * onLayout reports a nonzero width, and the dataLoaded flag makes it run once per setItems call. A
 * tab click posts an ItemExSelectData event through EventBus and then calls selectItem, which
 * flips the selected flags, redraws all rows and scrolls when more than four tabs exist.
 * Attributes read in loadAttributes decide bolding and whether rows share the width or wrap their
 * text.
 */
package com.bratetix.commonapp.module.dynamic.topview.extra;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopItem;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import org.greenrobot.eventbus.EventBus;

public class DynamicExTopView extends RelativeLayout {
    /**
     * Values of the detv_layout_mode attribute: MODE_FILL gives each row itemWidth, MODE_WRAP lets
     * rows size to their text, and any other value keeps the width from the inflated row layout.
     */
    private static final int MODE_FILL = 1;
    private static final int MODE_WRAP = 2;
    private ArrayList<DynamicExTopItem> items;
    private TopItemAdapter adapter;
    private MyRecyclerView recyclerView;
    private Activity activity;
    private boolean boldSelected = false;
    private int normalTextColor;
    private int selectedTextColor;
    private float normalTextSize;
    private float selectedTextSize;
    private int layoutMode = MODE_FILL;
    private int itemWidth;
    private ItemExSelectData selectData;
    /**
     * Last width seen in onLayout; zero means the view has not been laid out yet, and setupAdapter
     * waits on it.
     */
    private int viewWidth = 0;
    /**
     * Set once the adapter is built for the current items; setItems clears it so a new list gets a
     * new adapter.
     */
    private boolean dataLoaded = false;
    private static final int LAYOUT_THREE = 3;
    private static final int LAYOUT_FOUR = 4;

    public DynamicExTopView(Context context) {
        super(context);
        ensureRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onLayout runs on every layout pass, but only the first pass with a nonzero width after
        // setItems builds the adapter; later passes stop at the dataLoaded check.
        viewWidth = getWidth();
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    private void setupAdapter() {
        // The width check comes before dataLoaded is set, so a call made before layout leaves the
        // flag clear and the next onLayout tries again.
        if (viewWidth == 0) {
            return;
        }
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;

        // At most four rows share the width. Example: viewWidth 1080 with 3 items gives 360 each;
        // with 6 items count is capped to 4, giving 270, so the fifth and sixth rows lie off
        // screen and are reached by scrolling.
        int count = items.size();
        if (count > LAYOUT_FOUR) {
            count = LAYOUT_FOUR;
        }
        // Integer division drops the remainder, e.g. 1000 / 3 = 333, leaving one pixel unused; the
        // zero branch covers an empty list passed straight to setItems.
        itemWidth = count > 0 ? viewWidth / (count) : 0;
        // activity is only set by setItems, so the adapter and layout manager depend on setItems
        // having run first.
        adapter = new TopItemAdapter(activity, items);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }


    private void loadAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Attributes are read only in the constructors that receive an AttributeSet; the
        // one-argument constructor keeps the field defaults of no bolding and MODE_FILL.
        TypedArray tArray = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicExTopView, defStyleAttr, defStyleRes);
        boldSelected = tArray.getBoolean(R.styleable.DynamicExTopView_detv_bold_selected, false);
        layoutMode = tArray.getInteger(R.styleable.DynamicExTopView_detv_layout_mode, MODE_FILL);
        tArray.recycle();
    }

    public DynamicExTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0, 0);
        ensureRecyclerView();
    }

    private void ensureRecyclerView() {
        // The null check keeps a single RecyclerView even if this runs more than once; it fills
        // the whole view.
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            addView(recyclerView, params);
        }
    }


    public DynamicExTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr, 0);
        ensureRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicExTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
        ensureRecyclerView();
    }

    /**
     * Clearing dataLoaded lets the new list rebuild the adapter; if the view already has a width
     * this builds at once, otherwise the next onLayout does. Colours and sizes are read here,
     * before any row binds.
     */
    public void setItems(Activity activity, ArrayList<DynamicExTopItem> items) {
        dataLoaded = false;
        this.activity = activity;
        this.items = items;
        normalTextColor = getResources().getColor(R.color.color_dynamic_top_txt);
        selectedTextColor = getResources().getColor(R.color.color_dynamic_top_txt_on);
        normalTextSize = getResources().getDimension(R.dimen.dimen_dynamic_top_txt);
        selectedTextSize = getResources().getDimension(R.dimen.dimen_dynamic_top_txt);
        setupAdapter();
    }

    /**
     * Marks only the row at position as selected and clears every other row; a position outside
     * 0..size-1 clears all of them. If the adapter does not exist yet, notifyDataSetChanged throws
     * and the catch ends the call quietly, but the flags already set show once the adapter is
     * built.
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

            // Scrolling is needed only past four tabs, since up to four fit in the width. The
            // target is one row before the selection, clamped at 0: position 5 scrolls to 4, and
            // position 0 stays at 0.
            if (count > LAYOUT_FOUR) {
                int offset = position - 1;
                if (offset < 0) {
                    offset = 0;
                }
                recyclerView.smoothScrollToPosition(offset, 150.0F);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Holds the row's name text and an underline that may be absent from the row layout, which is
     * why binding null-checks it.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underlineView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            underlineView = itemView.findViewById(R.id.underline);
        }
    }

    private class TopItemAdapter extends BaseAdapter<ItemViewHolder, DynamicExTopItem> {

        public TopItemAdapter(Context context, ArrayList<DynamicExTopItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_top_func, parent, false);
            return view;
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            ItemViewHolder holder = new ItemViewHolder(itemView);
            return holder;
        }

        /**
         * Runs on each bind, so both branches set every style: a recycled row that last showed a
         * selected tab is reset to normal colour and size, and to a normal typeface when
         * boldSelected is on.
         */
        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            if (layoutMode == MODE_FILL) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (layoutMode == MODE_WRAP) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            DynamicExTopItem item = getItem(position);
            // A new listener per bind captures this row's item and position, replacing the one
            // left by any earlier bind of the recycled view.
            ItemClickListener listener = new ItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(VISIBLE);
                }
                holder.nameView.setTextColor(selectedTextColor);
                if (boldSelected) {
                    holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,selectedTextSize);
            } else {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(INVISIBLE);
                }
                holder.nameView.setTextColor(normalTextColor);
                if (boldSelected) {
                    holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalTextSize);
            }
            holder.itemView.setOnClickListener(listener);
        }
    }

    private class ItemClickListener implements OnClickListener {

        private DynamicExTopItem item;
        private int position;

        public ItemClickListener(DynamicExTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemExSelectData object is created lazily and reused, so each click overwrites
            // the fields of the object posted before. The event is posted before selectItem
            // restyles the rows.
            if (selectData == null) {
                selectData = new ItemExSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectItem(position);
        }
    }
}
