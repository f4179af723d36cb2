package lib.wheelview.one.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One row of a WheelView: a centred line of text.
 */
public class WheelItem extends TextView {

    public WheelItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(16);
    }
}
