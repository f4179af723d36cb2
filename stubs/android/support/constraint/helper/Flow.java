// Stand-in for Flow (android.support.constraint.helper), the ConstraintLayout 2.0 virtual layout;
// constraint-layout 1.1.3, the last served version on the support library, has no Flow. After each
// layout pass it places the referenced views that are not GONE in rows inside its own bounds,
// wrapping when a row is full, spreading each row's free width evenly around its views and
// centring them vertically in the row.
package android.support.constraint.helper;

import android.content.Context;
import android.support.constraint.ConstraintHelper;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Flow extends ConstraintHelper {

    public Flow(Context context) {
        super(context);
    }

    public Flow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
        List<View> views = new ArrayList<>();
        for (int id : getReferencedIds()) {
            View view = container.getViewById(id);
            if (view != null && view.getVisibility() != GONE) {
                views.add(view);
            }
        }
        int left = getLeft();
        int width = getRight() - left;
        int top = getTop();
        int start = 0;
        while (start < views.size()) {
            int end = start;
            int rowWidth = 0;
            int rowHeight = 0;
            while (end < views.size()) {
                int w = views.get(end).getMeasuredWidth();
                if (end > start && rowWidth + w > width) {
                    break;
                }
                rowWidth += w;
                rowHeight = Math.max(rowHeight, views.get(end).getMeasuredHeight());
                end++;
            }
            int gap = Math.max(0, width - rowWidth) / (end - start + 1);
            int x = left + gap;
            for (int i = start; i < end; i++) {
                View view = views.get(i);
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();
                int y = top + (rowHeight - h) / 2;
                view.layout(x, y, x + w, y + h);
                x += w + gap;
            }
            top += rowHeight;
            start = end;
        }
    }
}
