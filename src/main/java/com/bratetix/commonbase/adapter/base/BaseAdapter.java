package com.bratetix.commonbase.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list that the caller owns (changes to it show after a notify).
 * A subclass makes the item view (createItemView), its holder (createViewHolder) and fills it
 * (afterBindViewHolder).
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private ArrayList<T> datas;

    public BaseAdapter(Context context, ArrayList<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<T> datas) {
        this.datas = datas;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract VH createViewHolder(ViewGroup parent, View itemView, int viewType);

    protected void afterBindViewHolder(VH holder, int position) {
    }

    /**
     * Sizes the four spacer views of a grid item so that the grid has edgeSpace pixels at its
     * left and right (and above the first row) and itemSpace between items, with every item of a
     * row getting the same width: the left and right spacers take the item's share of the row's
     * spacing, the top and bottom ones half an itemSpace each. A negative edgeSpace means
     * itemSpace. Missing spacers are skipped.
     */
    protected void mesureItemSpace(int edgeSpace, int itemSpace, View left, View top, View right, View bottom, int position, int spanSize) {
        int n = Math.max(1, spanSize);
        int edge = edgeSpace < 0 ? itemSpace : edgeSpace;
        int column = position % n;
        float share = (2f * edge + (n - 1) * itemSpace) / n;
        int leftWidth = Math.round(edge + column * (itemSpace - share));
        int rightWidth = Math.round(share) - leftWidth;
        setSize(left, Math.max(0, leftWidth), -1);
        setSize(right, Math.max(0, rightWidth), -1);
        setSize(top, -1, position < n ? edge : itemSpace / 2);
        setSize(bottom, -1, itemSpace - itemSpace / 2);
    }

    private static void setSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (width >= 0) {
            lp.width = width;
        }
        if (height >= 0) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, createItemView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        afterBindViewHolder(holder, position);
    }
}
