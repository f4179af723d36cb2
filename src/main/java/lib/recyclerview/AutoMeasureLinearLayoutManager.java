package lib.recyclerview;

import android.content.Context;

/**
 * LinearLayoutManager for a list inside another scrolling view: with a wrap_content height the
 * list measures to the full height of its items.
 */
public class AutoMeasureLinearLayoutManager extends LinearLayoutManager {

    public AutoMeasureLinearLayoutManager(Context context) {
        super(context);
    }

    public AutoMeasureLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
