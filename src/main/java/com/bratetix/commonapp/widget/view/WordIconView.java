package com.bratetix.commonapp.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The placeholder icon of a button whose art is missing, in a layout that sets the button's word
 * over it in their parent: the screen's code shows and hides the icon, and the word with it.
 */
public class WordIconView extends ImageView {

    public WordIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a change before the window was attached reached no onVisibilityChanged
        onVisibilityChanged(this, getVisibility());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // its own visibility: at attach time visibility holds its hidden parents' too
        if (changedView == this && getParent() instanceof View) {
            ((View) getParent()).setVisibility(getVisibility());
        }
    }
}
