/*
 * Wraps RelativeLayout so that each instance owns an AttrHelper filled from its XML attributes and
 * style, exposed through AttrsProvider.
 */
package com.bratetix.commonapp.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AttrRelativeLayout extends RelativeLayout implements AttrsProvider {
    /**
     * No AttributeSet is available here, so loadAttrs is not called and attrHelper keeps its fresh
     * state.
     */
    public AttrRelativeLayout(Context context) {
        super(context);
        init();
    }

    private AttrHelper attrHelper = new AttrHelper();

    @Override
    public AttrHelper getAttrs() {
        return attrHelper;
    }

    public AttrRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attrHelper.loadAttrs(context, attrs, 0, 0);
        init();
    }

    public AttrRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attrHelper.loadAttrs(context, attrs, defStyleAttr, 0);
        init();
    }

    /**
     * Unlike the constraint variant, defStyleRes is passed to both the RelativeLayout super
     * constructor and attrHelper.
     */
    public AttrRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        attrHelper.loadAttrs(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {


    }


}
