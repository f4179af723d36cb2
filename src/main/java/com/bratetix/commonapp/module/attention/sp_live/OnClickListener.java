package com.bratetix.commonapp.module.attention.sp_live;

import android.view.View;

/**
 * The click listener of the followed-live cards, a View.OnClickListener.
 */
public interface OnClickListener extends View.OnClickListener {
}
