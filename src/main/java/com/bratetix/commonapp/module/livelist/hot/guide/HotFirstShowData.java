package com.bratetix.commonapp.module.livelist.hot.guide;

import android.view.View;

/**
 * The first item of the hot list has been shown for the first time: the guide points at
 * firstItemView.
 */
public class HotFirstShowData {
    public View firstItemView;
}
