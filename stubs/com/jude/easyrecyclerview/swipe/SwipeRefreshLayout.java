// Stand-in for SwipeRefreshLayout of EasyRecyclerView (com.jude.easyrecyclerview.swipe), which no
// Maven registry serves: the support library's pull-to-refresh layout with the listener type that
// the code implements.
package com.jude.easyrecyclerview.swipe;

import android.content.Context;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
    }
}
