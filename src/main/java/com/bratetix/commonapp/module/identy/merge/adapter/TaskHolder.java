package com.bratetix.commonapp.module.identy.merge.adapter;

// SKELETON
public class TaskHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    public TaskHolder(android.view.View v) { super(v); }
}
