/*
 * Abstract view base that adds an empty click handler to AbsView. Subclasses can pass this view as
 * a click listener and override onClick only where needed. The four constructors forward
 * unchanged.
 */
package com.bratetix.commonbase.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bratetix.commonbase.ui.core.AbsView;

public abstract class BaseView extends AbsView implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
