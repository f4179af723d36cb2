package com.bratetix.commonapp.module.common.adapter;

/**
 * The one row of EmptyDataAdapter. type 0 is shown before the first result arrives (loading),
 * type 1 after a load came back empty.
 */
public class EmptyData {
    public static final int TYPE_LOADING = 0;
    public static final int TYPE_EMPTY = 1;

    public int type;

    public EmptyData() {
        this(TYPE_LOADING);
    }

    public EmptyData(int type) {
        this.type = type;
    }
}
