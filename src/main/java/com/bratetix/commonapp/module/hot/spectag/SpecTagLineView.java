package com.bratetix.commonapp.module.hot.spectag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.livelist.SpecTagItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

/**
 * One line of the special tag list: the keyword, then the lives of its line side by side, each a
 * cover over the anchor's name. A tap on a cover goes to onLiveItemClick, on a name to
 * onAnchorClick.
 */
public class SpecTagLineView extends LinearLayout {
    private final TextView titleView;
    private final LinearLayout row;
    private Listener listener;

    public SpecTagLineView(Context context) {
        this(context, null);
    }

    public SpecTagLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the line at position of lines.
     */
    public void setData(ArrayList<SpecTagItem> lines, int position, String keyword) {
        titleView.setText(keyword);
        row.removeAllViews();
        SpecTagItem line = lines.get(position);
        if (line.data == null) {
            return;
        }
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        for (final LiveItem item : line.data) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            ImageView cover = new ImageView(getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(cover, new LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setSingleLine(true);
            cell.addView(name, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
            if (item.getAnchor() != null) {
                ImageLoader.loadImage(getContext(), cover, ApiUrls.imageUrl(item.getAnchor().live_banner));
                name.setText(item.getAnchor().nickname);
            }
            cover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLiveItemClick(item);
                    }
                }
            });
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAnchorClick(item);
                    }
                }
            });
            row.addView(cell);
        }
    }

    /**
     * The taps of a line; each does nothing unless overridden.
     */
    public static class Listener {
        public void onTagClick(ArrayList<TagItem> datas, int position) {
        }

        public void onAnchorClick(LiveItem liveItem) {
        }

        public void onSkillMoreClick(String cover_bg, String skillName, String skillType) {
        }

        public void onLiveItemClick(LiveItem liveItem) {
        }

        public void onSkillDetailClick(String userCode, String skillType) {
        }
    }
}
