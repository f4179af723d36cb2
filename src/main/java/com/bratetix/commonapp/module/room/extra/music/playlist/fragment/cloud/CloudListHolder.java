package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Row of a cloud song: name, singer and the download status icon. The loading footer row has
 * none of them.
 */
public class CloudListHolder extends RecyclerView.ViewHolder {
    public TextView tv_music;
    public TextView tv_singer;
    public ImageView iv_status;

    public CloudListHolder(View itemView) {
        super(itemView);
        tv_music = (TextView) itemView.findViewById(R.id.tv_music);
        tv_singer = (TextView) itemView.findViewById(R.id.tv_singer);
        iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
    }
}
