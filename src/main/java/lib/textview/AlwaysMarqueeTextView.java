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

    /**
     * The type of the gift-text marquee listeners that the match screens declare.
     */
    public interface MarqueeListener {
    }

    private boolean marquee = true;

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
    }

    public void stopMarquee() {
        marquee = false;
        setSelected(false);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void release() {
        marquee = false;
        setSelected(false);
    }
}
