package lib.recyclerview.quickguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A column of index letters beside a list. Touching a letter scrolls the first visible
 * RecyclerView among this view's siblings so that the letter's position is at the top.
 */
public class QuickSideBarView extends View {

    private final ArrayList<String> keys = new ArrayList<>();
    private final ArrayList<Integer> positions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The letters, in order, with the list position that each jumps to.
     */
    public void setLetters(LinkedHashMap<String, Integer> letters) {
        keys.clear();
        positions.clear();
        if (letters != null) {
            for (Map.Entry<String, Integer> e : letters.entrySet()) {
                keys.add(e.getKey());
                positions.add(e.getValue());
            }
        }
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keys.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / keys.size();
        for (int i = 0; i < keys.size(); i++) {
            paint.setColor(i == choose ? Color.BLACK : Color.GRAY);
            String key = keys.get(i);
            // long keys (such as the location label) are shown by their first character
            String shown = key.length() > 2 ? key.substring(0, 1) : key;
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(shown, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keys.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        int index = (int) (event.getY() / getHeight() * keys.size());
        index = Math.max(0, Math.min(keys.size() - 1, index));
        if (index != choose) {
            choose = index;
            scrollListTo(positions.get(index));
            invalidate();
        }
        return true;
    }

    private void scrollListTo(int position) {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RecyclerView && child.getVisibility() == VISIBLE) {
                RecyclerView.LayoutManager lm = ((RecyclerView) child).getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
                } else {
                    ((RecyclerView) child).scrollToPosition(position);
                }
                return;
            }
        }
    }
}
