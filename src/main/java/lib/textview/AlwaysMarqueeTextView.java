package lib.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls (marquee) whenever it is too long, whether or not it has focus.
 * stopMarquee halts it until the next startMarquee.
 */
public class AlwaysMarqueeTextView extends TextView {

    public interface MarqueeListener {
        void onMarqueeStart();

        void onMarqueeStop();
    }

    /**
     * The same listener under the other name that callers use.
     */
    public interface AniListener extends MarqueeListener {
    }

    private boolean marquee = true;
    private MarqueeListener listener;

    public AlwaysMarqueeTextView(Context context) {
        this(context, null);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void setMarqueeListener(MarqueeListener listener) {
        this.listener = listener;
    }

    /**
     * A TextView runs its marquee only while focused; this one reports focus while the marquee
     * is on.
     */
    @Override
    public boolean isFocused() {
        return marquee;
    }

    public void startMarquee() {
        marquee = true;
        setSelected(true);
        // the ellipsize type is set again so that the marquee restarts
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        if (listener != null) {
            listener.onMarqueeStart();
        }
    }

    public void stopMarquee() {
        marquee = false;
        setSelected(false);
        setEllipsize(TextUtils.TruncateAt.END);
        if (listener != null) {
            listener.onMarqueeStop();
        }
    }

    public void release() {
        listener = null;
        marquee = false;
        setSelected(false);
    }
}
