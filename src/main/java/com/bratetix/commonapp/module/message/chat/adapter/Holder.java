package com.bratetix.commonapp.module.message.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Shared by every chat row layout; a view that the layout lacks stays null.
 */
public class Holder extends RecyclerView.ViewHolder {
    public ImageView iv_avatar;
    public TextView tv_time;
    public View v_resend;
    public View bubbleLL;
    public TextView tv_text;
    public ImageView iv_pic;
    public ImageView iv_video;
    public TextView tv_interval;
    public ImageView iv_voice;
    public ImageView iv_anim;
    public TextView tv_btn;
    public TextView tv_extra_name;
    public TextView tv_validtime;
    public TextView tv_price;
    public TextView tv_intro;

    public Holder(View itemView) {
        super(itemView);
        iv_avatar = itemView.findViewById(R.id.iv_avatar);
        tv_time = itemView.findViewById(R.id.tv_time);
        v_resend = itemView.findViewById(R.id.v_resend);
        bubbleLL = itemView.findViewById(R.id.bubbleLL);
        tv_text = itemView.findViewById(R.id.tv_text);
        iv_pic = itemView.findViewById(R.id.iv_pic);
        iv_video = itemView.findViewById(R.id.iv_video);
        tv_interval = itemView.findViewById(R.id.tv_interval);
        iv_voice = itemView.findViewById(R.id.iv_voice);
        iv_anim = itemView.findViewById(R.id.iv_anim);
        tv_btn = itemView.findViewById(R.id.tv_btn);
        tv_extra_name = itemView.findViewById(R.id.tv_extra_name);
        tv_validtime = itemView.findViewById(R.id.tv_validtime);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_intro = itemView.findViewById(R.id.tv_intro);
    }
}
