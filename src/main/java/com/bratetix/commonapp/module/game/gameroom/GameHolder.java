package com.bratetix.commonapp.module.game.gameroom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GameHolder extends RecyclerView.ViewHolder {
    public GameHolder(View itemView) {
        super(itemView);
    }
}
