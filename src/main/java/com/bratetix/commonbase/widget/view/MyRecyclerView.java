/*
 * A RecyclerView that tells a pull-to-refresh layout, through Pullable, when its list sits fully
 * at the top or bottom, so a pull past that edge can start. A list with no adapter or no items
 * allows both pulls. Any exception during a check counts as not pullable.
 */
package com.bratetix.commonbase.widget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import lib.pulllayout.pullable.Pullable;
import lib.recyclerview.LibRecyclerView;

public class MyRecyclerView extends LibRecyclerView implements Pullable {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullFoot() {
        try {
            if (getAdapter() == null) {
                return true;
            }
            if (getAdapter().getItemCount() == 0) {
                return true;
            }
            // getChildAt indexes attached children, not adapter positions, so the last visible
            // item is child lastVisible minus firstVisible; for example, positions 3 to 7 give
            // child 4. Its bottom must lie within the measured height before a footer pull is
            // allowed.
            if (getLastCompleteVisiblePosition() == getAdapter().getItemCount() - 1) {
                if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) == null) {
                    return false;
                }
                int bottom = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom();
                int height = getMeasuredHeight();
                if (bottom <= height) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean canPullHead() {
        try {
            if (getAdapter() == null) {
                return true;
            }
            if (getAdapter().getItemCount() == 0) {
                return true;
            }
            // Comparing with <= 0 also accepts negative results. Child 0 must not be scrolled
            // above the view's top edge.
            if (getFirstCompleteVisiblePosition() <= 0) {
                int top = getChildAt(0).getTop();
                if (top >= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void scrollToLast() {
        RecyclerView.LayoutManager lm = getLayoutManager();

        if (lm != null) {
            RecyclerView.Adapter adapter = getAdapter();
            boolean backWard = false;
            if (lm instanceof LinearLayoutManager) {
                backWard = ((LinearLayoutManager) lm).getReverseLayout();
            }
            if (adapter != null) {
                int size = adapter.getItemCount();
                if (size > 0) {
                    // With a reverse layout, adapter position 0 is drawn at the end, so that
                    // position is the one scrolled to.
                    if (backWard) {
                        scrollToPosition(0);
                    } else {
                        int index = size - 1;
                        if (index >= 0) {
                            scrollToPosition(index);
                        }
                    }

                }
            }
        }
    }
}
