package com.bratetix.commonapp.module.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows the placeholder of an empty list: one row per EmptyData (callers keep exactly one), as
 * high as the list view (setMainView) less the height of a view that covers its bottom
 * (setBottomHeightView). A loading row shows no text; an empty row shows the empty text over the
 * background picture, and a tap on it goes to the EmptyClickListener.
 */
public class EmptyDataAdapter extends BaseAdapter<EmptyDataAdapter.EmptyHolder, EmptyData> {
    private View mainView;
    private View bottomView;
    private Bitmap bgBitmap;
    private EmptyClickListener emptyClickListener;
    /**
     * The list that shows the placeholder; every module shows the same placeholder.
     */
    private int nowModule;

    public EmptyDataAdapter(Context context, ArrayList<EmptyData> list) {
        super(context, list);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setBottomHeightView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void setBgbitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        notifyDataSetChanged();
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_empty_data, parent, false);
    }

    @Override
    protected EmptyHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new EmptyHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(EmptyHolder holder, int position) {
        EmptyData data = getItem(position);
        int height = mainView == null ? 0 : mainView.getHeight();
        if (bottomView != null) {
            height -= bottomView.getHeight();
        }
        if (height > 0) {
            holder.itemView.getLayoutParams().height = height;
        }
        boolean empty = data != null && data.type == EmptyData.TYPE_EMPTY;
        holder.tv_empty.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        if (empty && bgBitmap != null && !bgBitmap.isRecycled()) {
            holder.iv_empty.setImageBitmap(bgBitmap);
            holder.iv_empty.setVisibility(View.VISIBLE);
        } else {
            holder.iv_empty.setVisibility(View.INVISIBLE);
        }
        if (empty && emptyClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyClickListener.onClick(v);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        ImageView iv_empty;
        TextView tv_empty;

        EmptyHolder(View itemView) {
            super(itemView);
            iv_empty = itemView.findViewById(R.id.iv_empty);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }
    }
}
