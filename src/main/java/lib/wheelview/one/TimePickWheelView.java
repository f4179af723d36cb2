package lib.wheelview.one;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import lib.wheelview.one.adapter.WheelAdapter;
import lib.wheelview.one.widget.WheelView;

/**
 * A date and time picker made of wheels (year, month, day, hour, minute, second), kept between a
 * start and an end time. Set it up with setStartTime, setEndTime, setShownWheels,
 * setVisibleNum, setWheelStyle and setSelectedTime, then build it with build(). Fields without a wheel are 0
 * (month and day 1) in getSelectedTimeLong.
 */
public class TimePickWheelView extends LinearLayout {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private long startTime;
    private long endTime = System.currentTimeMillis();
    private long selectedTime = System.currentTimeMillis();
    private boolean[] shown = {true, true, true, false, false, false};
    private int visibleNum = 5;
    private WheelView.WheelViewStyle style;
    private final ArrayList<WheelView<Integer>> wheels = new ArrayList<>();
    private final int[] values = new int[6];
    private boolean updating;

    public TimePickWheelView(Context context) {
        this(context, null);
    }

    public TimePickWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
        if (!wheels.isEmpty()) {
            build();
        }
    }

    /**
     * Which wheels to show: year, month, day, hour, minute, second.
     */
    public void setShownWheels(boolean year, boolean month, boolean day, boolean hour, boolean minute, boolean second) {
        shown = new boolean[]{year, month, day, hour, minute, second};
    }

    public void setVisibleNum(int visibleNum) {
        this.visibleNum = visibleNum;
    }

    public void setWheelStyle(WheelView.WheelViewStyle style) {
        this.style = style;
    }

    /**
     * Builds the wheels and shows the selected time (moved into the start to end range).
     */
    public void build() {
        removeAllViews();
        wheels.clear();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(clamp(selectedTime));
        for (int i = 0; i < 6; i++) {
            values[i] = shown[i] ? c.get(FIELDS[i]) : (i == 2 ? 1 : 0);
        }
        for (int i = 0; i < 6; i++) {
            if (!shown[i]) {
                wheels.add(null);
                continue;
            }
            final int field = i;
            WheelView<Integer> wheel = new WheelView<>(getContext());
            wheel.setWheelSize(visibleNum);
            wheel.setWheelAdapter(new WheelAdapter<Integer>(getContext()) {
                @Override
                public String getItemText(Integer item) {
                    return field == 0 ? String.valueOf(item) : String.format(Locale.US, "%02d", field == 1 ? item + 1 : item);
                }
            });
            if (style != null) {
                wheel.setStyle(style);
            }
            wheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<Integer>() {
                @Override
                public void onItemSelected(int position, Integer item) {
                    if (!updating && item != null) {
                        values[field] = item;
                        refresh();
                    }
                }
            });
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            wheels.add(wheel);
        }
        refresh();
    }

    public long getSelectedTimeLong() {
        return clamp(compose());
    }

    private long compose() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[0], values[1], 1, values[3], values[4], values[5]);
        c.set(Calendar.DAY_OF_MONTH, Math.min(values[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTimeInMillis();
    }

    private long clamp(long time) {
        return Math.max(startTime, Math.min(endTime, time));
    }

    /**
     * Refills each wheel with the values allowed by the wheels before it.
     */
    private void refresh() {
        updating = true;
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int min;
            int max;
            if (i == 2) {
                Calendar m = Calendar.getInstance();
                m.clear();
                m.set(values[0], values[1], 1);
                min = 1;
                max = m.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                Calendar any = Calendar.getInstance();
                min = any.getActualMinimum(FIELDS[i]);
                max = any.getActualMaximum(FIELDS[i]);
                if (i == 0) {
                    min = start.get(Calendar.YEAR);
                    max = end.get(Calendar.YEAR);
                }
            }
            if (atStart) {
                min = Math.max(min, start.get(FIELDS[i]));
            }
            if (atEnd) {
                max = Math.min(max, end.get(FIELDS[i]));
            }
            if (max < min) {
                max = min;
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart = atStart && values[i] == start.get(FIELDS[i]);
            atEnd = atEnd && values[i] == end.get(FIELDS[i]);
            WheelView<Integer> wheel = wheels.size() > i ? wheels.get(i) : null;
            if (wheel != null) {
                ArrayList<Integer> list = new ArrayList<>();
                for (int v = min; v <= max; v++) {
                    list.add(v);
                }
                wheel.setSelection(values[i] - min);
                wheel.setWheelData(list);
                wheel.setSelection(values[i] - min);
            }
        }
        updating = false;
    }
}
