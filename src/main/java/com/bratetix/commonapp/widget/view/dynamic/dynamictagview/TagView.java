package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * The tag strip above the post and video lists. Up to five tags share the given width; more
 * scroll sideways. A tap selects the tag and reports it; the list screens read the selection
 * back with getSelectedTag. New data keeps the selected tag when it is still there, else selects
 * the tag marked selected, else the first one.
 */
public class TagView extends HorizontalScrollView {
    private static final int MAX_VISIBLE = 5;

    private LinearLayout container;
    private final ArrayList<TagItem> tags = new ArrayList<>();
    private TagItem selectedTag;
    private TagClickListener tagClickListener;

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTagClickListener(TagClickListener listener) {
        this.tagClickListener = listener;
    }

    /**
     * width is the width in pixels that the visible tags share.
     */
    public void setData(int width, ArrayList<TagItem> list) {
        tags.clear();
        if (list != null) {
            for (TagItem item : list) {
                if (item != null) {
                    tags.add(item);
                }
            }
        }
        TagItem keep = null;
        if (selectedTag != null) {
            for (TagItem item : tags) {
                if (item.id != null && item.id.equals(selectedTag.id)) {
                    keep = item;
                    break;
                }
            }
        }
        if (keep == null) {
            for (TagItem item : tags) {
                if (item.selected) {
                    keep = item;
                    break;
                }
            }
        }
        if (keep == null && !tags.isEmpty()) {
            keep = tags.get(0);
        }
        selectedTag = keep;

        container.removeAllViews();
        int count = Math.min(Math.max(tags.size(), 1), MAX_VISIBLE);
        int itemWidth = width > 0 ? width / count : LayoutParams.WRAP_CONTENT;
        for (final TagItem item : tags) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setText(item.name);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTag(item);
                    notifySelectedTag();
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(item);
                    }
                }
            });
            container.addView(view, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setVisibility(tags.isEmpty() ? GONE : VISIBLE);
        notifySelectedTag();
    }

    /**
     * Null when there are no tags.
     */
    public TagItem getSelectedTag() {
        return selectedTag;
    }

    public void setSelectedTag(TagItem item) {
        selectedTag = item;
        for (TagItem tag : tags) {
            tag.selected = item != null && tag.id != null && tag.id.equals(item.id);
        }
    }

    /**
     * An index outside the list leaves the selection as it is.
     */
    public void setSelectedTag(int position) {
        if (position >= 0 && position < tags.size()) {
            setSelectedTag(tags.get(position));
        }
    }

    /**
     * Redraws the tags for the current selection and scrolls the selected one into view.
     */
    public void notifySelectedTag() {
        for (int i = 0; i < container.getChildCount() && i < tags.size(); i++) {
            TextView view = (TextView) container.getChildAt(i);
            TagItem tag = tags.get(i);
            boolean selected = selectedTag != null && tag.id != null && tag.id.equals(selectedTag.id);
            tag.selected = selected;
            styleItem(view, selected);
            if (selected) {
                final View target = view;
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(Math.max(0, target.getLeft() - (getWidth() - target.getWidth()) / 2), 0);
                    }
                });
            }
        }
    }

    protected void styleItem(TextView view, boolean selected) {
        view.setSelected(selected);
        view.setTextColor(getResources().getColor(selected ? R.color.color_hottag_txt_on : R.color.color_hottag_txt_no));
        view.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
    }
}
