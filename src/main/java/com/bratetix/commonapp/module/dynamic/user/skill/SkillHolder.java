/*
 * Holds the child views of one skill row, looked up once by id when the holder is built, so
 * binding code can fill them without repeated lookups. The footer layout is also wrapped in this
 * holder.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.layout.AttrRelativeLayout;

import lib.shapeview.ImageRatingBar;

public class SkillHolder extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_skillname;
    public TextView tv_price;
    public TextView tv_balancename;//余额
    public TextView tv_num;
    public TextView tv_unit;//单位
    public TextView tv_jie_num;
    public TextView tv_pingfen;
    public ImageRatingBar irb_pingfen;
    public TextView tv_xiadan;
    public AttrRelativeLayout attrRL;

    public SkillHolder(@NonNull View itemView) {
        // findViewById returns null for an id the inflated layout lacks, so footer holders get
        // all-null fields. That is also why the adapters null-check tv_jie_num, irb_pingfen and
        // attrRL.
        super(itemView);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_skillname = itemView.findViewById(R.id.tv_skillname);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_balancename = itemView.findViewById(R.id.tv_balancename);
        tv_num = itemView.findViewById(R.id.tv_num);
        tv_unit = itemView.findViewById(R.id.tv_unit);
        tv_jie_num = itemView.findViewById(R.id.tv_jie_num);
        tv_pingfen = itemView.findViewById(R.id.tv_pingfen);
        tv_xiadan = itemView.findViewById(R.id.tv_xiadan);
        attrRL = itemView.findViewById(R.id.attrRL);
        irb_pingfen = itemView.findViewById(R.id.irb_pingfen);
    }
}
