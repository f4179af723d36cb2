// Stand-in for SpaceDecoration of EasyRecyclerView (com.jude.easyrecyclerview.decoration), which no
// Maven registry serves. Puts `space` pixels between rows and columns of a linear or grid list;
// paddingEdgeSide adds it on the outer sides, paddingStart before the first row, and
// paddingHeaderFooter around the adapter's footer row.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private boolean paddingEdgeSide = true;
    private boolean paddingStart = true;
    private boolean paddingHeaderFooter = false;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        this.paddingEdgeSide = paddingEdgeSide;
    }

    public void setPaddingStart(boolean paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingHeaderFooter(boolean paddingHeaderFooter) {
        this.paddingHeaderFooter = paddingHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = 1;
        boolean vertical = true;
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            vertical = ((GridLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        } else if (manager instanceof LinearLayoutManager) {
            vertical = ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            vertical = ((StaggeredGridLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        }

        int crossStart;
        int crossEnd;
        int mainStart;
        int mainEnd;
        if (!(parent.getChildViewHolder(view) instanceof BaseViewHolder)) {
            // the footer row
            int pad = paddingHeaderFooter ? space : 0;
            crossStart = paddingEdgeSide ? pad : 0;
            crossEnd = crossStart;
            mainStart = pad;
            mainEnd = pad;
        } else {
            int column = position % spanCount;
            int row = position / spanCount;
            if (paddingEdgeSide) {
                crossStart = space - column * space / spanCount;
                crossEnd = (column + 1) * space / spanCount;
            } else {
                crossStart = column * space / spanCount;
                crossEnd = space - (column + 1) * space / spanCount;
            }
            mainStart = row == 0 ? (paddingStart ? space : 0) : 0;
            mainEnd = space;
        }
        if (vertical) {
            outRect.set(crossStart, mainStart, crossEnd, mainEnd);
        } else {
            outRect.set(mainStart, crossStart, mainEnd, crossEnd);
        }
    }
}
