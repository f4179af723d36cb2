package com.bratetix.commonapp.module.dynamic.adapter;

// SKELETON
public class LikeHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    public LikeHolder(android.view.View v) { super(v); }
}
