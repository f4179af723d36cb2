/*
 * Abstract dialog base that adds an empty click handler to AbsDialog. Subclasses can register the
 * dialog as a view click listener and override onClick only when they need it. The constructors
 * pass their arguments straight through.
 */
package com.bratetix.commonbase.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;

import com.bratetix.commonbase.ui.core.AbsDialog;

public abstract class BaseDialog extends AbsDialog implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * The protected constructor is only available to subclasses, which can fix cancelability and a
     * cancel listener at creation.
     */
    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


}
