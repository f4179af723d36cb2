/*
 * Horizontal list that splits a given total width among at most MAXSIZE tag cells and tracks one
 * selected tag. The constructors read the size cap from XML before init builds the adapter, so the
 * attribute applies from the first data. setData sizes the cells, refills the list it handed to
 * the adapter, restores or defaults the selection, and redraws. setSelectedTag only records a tag
 * for the next setData.
 */
package com.bratetix.commonapp.widget.view.live.noimgtagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class TagView extends MyRecyclerView {
    /**
     * The tgv_max_size attribute overrides this cap on how many cells the width is split into.
     */
    private int MAXSIZE = 5;
    private ArrayList<TagItem> mTags;
    private TagAdapter mAdapter;
    private TagItem mSelectedTag;
    private TagClickListener tagItemClickListener;

    private int itemW;

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStyledAttributes(context, attrs, 0, 0);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    private void init() {
        mTags = new ArrayList<>();
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        mAdapter = new TagAdapter(getContext(), mTags);
        if (tagItemClickListener != null) {
            mAdapter.setItemClickListener(tagItemClickListener);
        }
        setAdapter(mAdapter);
    }


    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, 0);
        // maximum number of tags sharing the width
        MAXSIZE = ta.getInteger(R.styleable.TagView_tgv_max_size, 5);
        ta.recycle();
    }

    public TagItem getSelectedTag() {
        return mSelectedTag;
    }

    public void setData(int w, ArrayList<TagItem> datas) {
        // Null or empty data hides the strip and leaves the previous tags in mTags.
        if (ListUtil.isEmptyOrNull(datas)) {
            setVisibility(GONE);
        } else {
            int size = datas.size();
            size = size > MAXSIZE ? MAXSIZE : size;
            // Example: w=1000 with 3 tags gives 333 px per cell. With 8 tags the size caps at 5,
            // giving 200 px, and the extra cells extend past the visible width.
            itemW = w / size;
            setVisibility(VISIBLE);
            mAdapter.setSize(itemW);
            mTags.clear();
            mTags.addAll(datas);

            // A remembered tag is matched by id, and only that item's flag is set; the other flags
            // stay as supplied, and mSelectedTag keeps the old object. If nothing is remembered,
            // the first tag becomes the selection.
            if (mSelectedTag != null) {
                for (TagItem item : mTags) {
                    if (item.id.equals(mSelectedTag.id)) {
                        item.selected = true;
                        break;
                    }
                }
            } else {
                mSelectedTag = mTags.get(0);
                mSelectedTag.selected = true;
            }

            mAdapter.notifyDataSetChanged();
        }
    }


    public void setSelectedTag(TagItem selectedTag) {
        mSelectedTag = selectedTag;
    }


    public void setTagClickListener(TagClickListener l) {
        tagItemClickListener = l;
        if (mAdapter != null) {
            mAdapter.setItemClickListener(tagItemClickListener);
        }
    }

}
