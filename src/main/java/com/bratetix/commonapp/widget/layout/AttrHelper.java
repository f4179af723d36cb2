package com.bratetix.commonapp.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;

/**
 * Reads the AttrLayout attributes of an attribute layout. Screens and adapters read them to pick a
 * layout variant (list or grid, span count, show type...) that the flavour's XML declares; a layout
 * built without attributes keeps the defaults.
 */
public class AttrHelper {
    private int mode;
    private int listMode;
    private int listType;
    private int spanCount = 3;
    private int type;
    private int showType;
    private int minPicNum = 1;
    private int picMaxNum = 1;
    private boolean fixedWidth;
    private boolean itemClickDisabled;
    private boolean measureSpace;
    private int itemSpace = -1;
    private int edgeSpace = -1;
    private float widthRatio;

    public void loadAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AttrLayout, defStyleAttr, defStyleRes);
        mode = a.getInteger(R.styleable.AttrLayout_al_mode, mode);
        listMode = a.getInteger(R.styleable.AttrLayout_al_list_mode, listMode);
        listType = a.getInteger(R.styleable.AttrLayout_al_list_type, listType);
        spanCount = a.getInteger(R.styleable.AttrLayout_al_span_count, spanCount);
        type = a.getInteger(R.styleable.AttrLayout_al_type, type);
        showType = a.getInteger(R.styleable.AttrLayout_al_show_type, showType);
        minPicNum = a.getInteger(R.styleable.AttrLayout_al_min_pic_num, minPicNum);
        picMaxNum = a.getInteger(R.styleable.AttrLayout_al_pic_max_num, picMaxNum);
        fixedWidth = a.getBoolean(R.styleable.AttrLayout_al_fixed_width, fixedWidth);
        itemClickDisabled = a.getBoolean(R.styleable.AttrLayout_al_item_click_disabled, itemClickDisabled);
        measureSpace = a.getBoolean(R.styleable.AttrLayout_al_measure_space, measureSpace);
        itemSpace = a.getDimensionPixelSize(R.styleable.AttrLayout_al_item_space, itemSpace);
        edgeSpace = a.getDimensionPixelSize(R.styleable.AttrLayout_al_edge_space, edgeSpace);
        widthRatio = a.getFloat(R.styleable.AttrLayout_al_width_ratio, widthRatio);
        a.recycle();
        // A span count below 1 would break grid layout managers.
        if (spanCount < 1) {
            spanCount = 1;
        }
    }

    public int getMode() {
        return mode;
    }

    /** 1 shows a grid, anything else a list. */
    public int getListMode() {
        return listMode;
    }

    /** 1 shows a grid, anything else a list. */
    public int getListType() {
        return listType;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getType() {
        return type;
    }

    public int getShowType() {
        return showType;
    }

    public int getMinPicNum() {
        return minPicNum;
    }

    public int getPicMaxNum() {
        return picMaxNum;
    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }

    public boolean isItemClickDisabled() {
        return itemClickDisabled;
    }

    public boolean isMeasureSpace() {
        return measureSpace;
    }

    /** Pixels between items; negative when not set. */
    public int getItemSpace() {
        return itemSpace;
    }

    /** Pixels at the list edges; negative when not set. */
    public int getEdgeSpace() {
        return edgeSpace;
    }

    public boolean hasWidthRatio() {
        return widthRatio > 0;
    }

    public float getWidthRatio() {
        return widthRatio;
    }
}
