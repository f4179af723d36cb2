package com.bratetix.commonapp.module.record.oto;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecordHolder extends RecyclerView.ViewHolder {
    public RecordHolder(View itemView) {
        super(itemView);
    }
}
