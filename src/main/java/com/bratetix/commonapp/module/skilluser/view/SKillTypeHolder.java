package com.bratetix.commonapp.module.skilluser.view;

// SKELETON
public class SKillTypeHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    public SKillTypeHolder(android.view.View v) { super(v); }
}
