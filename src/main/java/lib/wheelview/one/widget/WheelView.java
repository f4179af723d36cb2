package lib.wheelview.one.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.wheelview.one.adapter.WheelAdapter;

/**
 * A scrolling picker: an odd number of rows (setWheelSize) with the selected item in the middle
 * row between two lines. A scroll always stops on a whole row; the item in the middle is then the
 * selection, reported to the OnWheelItemSelectedListener. A wheel joined to another with join(WheelView)
 * and given a map with joinData(Map) refills the other wheel with map.get(selected item) whenever its selection
 * changes (province, then city, then area).
 */
public class WheelView<T> extends ListView {

    /**
     * Colours of a wheel: the background, the lines around the middle row, the text of the selected
     * item and the text of the other items.
     */
    public static class WheelViewStyle {
        public int backgroundColor = 0x00000000;
        public int lineColor = 0xFFDDDDDD;
        public int selectedTextColor = 0xFF333333;
        public int textColor = 0xFF999999;
    }

    /**
     * Told the position and item of each new selection.
     */
    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    private int wheelSize = 3;
    private int itemHeight;
    private WheelAdapter<T> wheelAdapter;
    private List<T> data = new ArrayList<>();
    private int selection;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private WheelView<Object> joinedWheel;
    private Map<?, ? extends List<?>> joinedData;
    private final Paint linePaint = new Paint();
    private final PaddedAdapter paddedAdapter = new PaddedAdapter();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
        super.setAdapter(paddedAdapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshColors();
            }
        });
    }

    /**
     * The number of rows shown; an even number is raised to the next odd one.
     */
    public void setWheelSize(int size) {
        wheelSize = Math.max(1, size % 2 == 0 ? size + 1 : size);
        paddedAdapter.notifyDataSetChanged();
        requestLayout();
        moveTo(selection);
    }

    public void setWheelAdapter(WheelAdapter<T> adapter) {
        this.wheelAdapter = adapter;
        adapter.setList(data);
        paddedAdapter.notifyDataSetChanged();
        moveTo(selection);
    }

    public void setWheelData(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        if (wheelAdapter != null) {
            wheelAdapter.setList(data);
        }
        paddedAdapter.notifyDataSetChanged();
        int keep = Math.max(0, Math.min(selection, data.size() - 1));
        selection = -1;
        if (data.isEmpty()) {
            selection = 0;
            moveTo(0);
            updateJoined();
        } else {
            select(keep);
        }
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style == null ? new WheelViewStyle() : style;
        setBackgroundColor(this.style.backgroundColor);
        refreshColors();
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Selects the item at position and shows it in the middle row.
     */
    @Override
    public void setSelection(int position) {
        select(position);
    }

    public int getSelection() {
        return selection;
    }

    public T getSelectionItem() {
        if (selection < 0 || selection >= data.size()) {
            return null;
        }
        return data.get(selection);
    }

    /**
     * Joins a wheel that shows the list belonging to this wheel's selection.
     */
    @SuppressWarnings("unchecked")
    public void join(WheelView<?> wheel) {
        this.joinedWheel = (WheelView<Object>) wheel;
        updateJoined();
    }

    /**
     * The lists of the joined wheel, by item of this wheel.
     */
    public void joinData(Map<?, ? extends List<?>> map) {
        this.joinedData = map;
        updateJoined();
    }

    @SuppressWarnings("unchecked")
    private void updateJoined() {
        if (joinedWheel == null || joinedData == null) {
            return;
        }
        T item = getSelectionItem();
        List<?> list = item == null ? null : joinedData.get(item);
        joinedWheel.selection = 0;
        joinedWheel.setWheelData((List<Object>) list);
    }

    private void select(int position) {
        if (data.isEmpty()) {
            // kept until the data comes
            selection = Math.max(0, position);
            return;
        }
        int target = Math.max(0, Math.min(position, data.size() - 1));
        boolean changed = target != selection;
        selection = target;
        moveTo(target);
        if (changed) {
            if (listener != null) {
                listener.onItemSelected(target, data.get(target));
            }
            updateJoined();
        }
    }

    private void moveTo(int position) {
        // with half a wheel of empty rows on top, the row of the item at the top puts the item in
        // the middle
        super.setSelection(position);
        refreshColors();
    }

    private void snap() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int row = getFirstVisiblePosition();
        if (-first.getTop() > itemHeight / 2) {
            row++;
        }
        if (first.getTop() != 0 && -first.getTop() != itemHeight) {
            smoothScrollToPositionFromTop(row, 0, 100);
        }
        select(row);
    }

    private void refreshColors() {
        int middleRow = selection + wheelSize / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = getFirstVisiblePosition() + i;
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                View inner = ((ViewGroup) child).getChildAt(0);
                if (inner instanceof TextView) {
                    ((TextView) inner).setTextColor(row == middleRow ? style.selectedTextColor : style.textColor);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        linePaint.setColor(style.lineColor);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        float top = itemHeight * (wheelSize / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    /**
     * The items with half a wheel of empty rows before and after them, each row itemHeight high.
     */
    private class PaddedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size() + (wheelSize / 2) * 2;
        }

        @Override
        public Object getItem(int position) {
            int index = position - wheelSize / 2;
            return index >= 0 && index < data.size() ? data.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) == null ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout row;
            if (convertView instanceof FrameLayout) {
                row = (FrameLayout) convertView;
            } else {
                row = new FrameLayout(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            }
            int index = position - wheelSize / 2;
            if (index < 0 || index >= data.size() || wheelAdapter == null) {
                row.removeAllViews();
                return row;
            }
            View old = row.getChildCount() > 0 ? row.getChildAt(0) : null;
            View item = wheelAdapter.bindView(index, old, row);
            if (item != old) {
                row.removeAllViews();
                row.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(index == selection ? style.selectedTextColor : style.textColor);
            }
            return row;
        }
    }
}
