package com.bratetix.commonbase.adapter.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Adapter whose items come in groups: a run of items with the same header id (getHeaderId, by
 * default from getHeaderString) gets a header drawn above its first item. Headers are not
 * adapter rows, so positions stay the indexes of the data list; a header is bound with the
 * position of the first item of its group. The headers are drawn by an item decoration that the
 * adapter adds to the RecyclerView it is attached to.
 */
public abstract class BaseGroupAdapter<HVH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, T>
        extends BaseAdapter<VH, T> {

    private final HeaderDecoration decoration = new HeaderDecoration();

    public BaseGroupAdapter(Context context, ArrayList<T> datas) {
        super(context, datas);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.headers.clear();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                decoration.headers.clear();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                decoration.headers.clear();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                decoration.headers.clear();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                decoration.headers.clear();
            }
        });
    }

    public String getHeaderString(int position) {
        return "";
    }

    public long getHeaderId(int position) {
        String s = getHeaderString(position);
        return s == null ? 0 : s.hashCode();
    }

    public abstract View createGroupItemView(ViewGroup parent, int viewType);

    protected abstract HVH createGroupHolder(ViewGroup parent, View groupView, int viewType);

    public abstract void onBindHeaderViewHolder(HVH holder, int position);

    /**
     * True when the item at position starts a group.
     */
    public boolean hasHeader(int position) {
        return position == 0 || getHeaderId(position) != getHeaderId(position - 1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(decoration);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration {

        /**
         * Laid out header views by the position of their group's first item.
         */
        final LongSparseArray<View> headers = new LongSparseArray<>();

        private View getHeader(RecyclerView parent, int position) {
            View view = headers.get(position);
            if (view == null) {
                HVH holder = createGroupHolder(parent, createGroupItemView(parent, 0), 0);
                onBindHeaderViewHolder(holder, position);
                view = holder.itemView;
                headers.put(position, view);
            }
            int width = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
            if (view.getMeasuredWidth() != width || view.isLayoutRequested()) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int heightSpec = lp != null && lp.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            return view;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION && position < getItemCount() && hasHeader(position)) {
                outRect.top = getHeader(parent, position).getMeasuredHeight();
            } else {
                outRect.top = 0;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION || position >= getItemCount() || !hasHeader(position)) {
                    continue;
                }
                View header = getHeader(parent, position);
                c.save();
                c.translate(parent.getPaddingLeft(), child.getTop() + child.getTranslationY() - header.getMeasuredHeight());
                header.draw(c);
                c.restore();
            }
        }
    }
}
