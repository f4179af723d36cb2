package com.bratetix.commonapp.module.dynamic.activity.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bratetix.commonapp.R;

/**
 * The "more" menu of the dynamic screen: show all, pictures only, videos only, or other. Each
 * choice closes the popup and reaches the listener.
 */
public class DynamicMorePop extends PopupWindow implements View.OnClickListener {
    private DynamicMorePopListener listener;

    public DynamicMorePop(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_dynamic_more, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        int[] ids = {R.id.tv_all, R.id.tv_pic, R.id.tv_video, R.id.tv_other};
        for (int id : ids) {
            View v = view.findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    public void setListener(DynamicMorePopListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_all) {
            listener.onAllClick();
        } else if (id == R.id.tv_pic) {
            listener.onPicClick();
        } else if (id == R.id.tv_video) {
            listener.onVideoClick();
        } else {
            listener.onOtherClick();
        }
    }

    /**
     * Empty defaults, so a caller overrides only what it handles.
     */
    public static class DynamicMorePopListener {
        public void onAllClick() {
        }

        public void onPicClick() {
        }

        public void onVideoClick() {
        }

        public void onOtherClick() {
        }
    }
}
