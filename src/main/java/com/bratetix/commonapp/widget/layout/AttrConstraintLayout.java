/*
 * Wraps ConstraintLayout so that each instance owns an AttrHelper filled from its XML attributes
 * and style, and exposes it through AttrsProvider.
 */
package com.bratetix.commonapp.widget.layout;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class AttrConstraintLayout extends ConstraintLayout implements AttrsProvider {
    /**
     * The code-only constructor loads no attributes, so attrHelper keeps whatever a fresh
     * AttrHelper holds.
     */
    public AttrConstraintLayout(Context context) {
        super(context);
        init();
    }

    private AttrHelper attrHelper=new AttrHelper();
    @Override
    public AttrHelper getAttrs() {
        return attrHelper;
    }

    public AttrConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attrHelper.loadAttrs(context, attrs, 0, 0);
        init();
    }

    public AttrConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attrHelper.loadAttrs(context, attrs, defStyleAttr, 0);
        init();
    }

    /**
     * Only the three-argument super constructor is called, so defStyleRes reaches attrHelper but
     * not ConstraintLayout itself.
     */
    public AttrConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        attrHelper.loadAttrs(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }
}
