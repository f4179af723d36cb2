/*
 * Holds direct references to the child views of one list row, so the list adapter can fill a row
 * without searching its view tree on every bind. One holder type serves every row layout the
 * adapter inflates, the loading footer included. The constructor looks up every id once. Any id
 * missing from the inflated layout leaves its field null, which is why the adapter tests each
 * field before using it. The fields are public and assigned only in the constructor, and the
 * adapter reads and drives them directly.
 */
package com.bratetix.commonapp.module.hot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.audio.type.VoiceTypeView;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;
import com.bratetix.commonapp.widget.view.live.LocationView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;

/**
 * One instance exists per inflated row, and the RecyclerView reuses it for many positions, so
 * whatever the adapter sets on these views stays until the next bind overwrites it.
 */
public class HotListHolder extends RecyclerView.ViewHolder {
    /**
     * These are the cover area views: the adapter resizes coverRL's height to the computed cover
     * width, loads the banner into iv_cover and passes four images to coverIconsView.
     */
    public CoverIconsView coverIconsView;
    public RelativeLayout coverRL;
    public ImageView iv_cover;

    /**
     * This is the viewer count group: the adapter switches numLL between visible and invisible
     * depending on whether the item is live, while tv_num receives the count in both cases.
     */
    public LinearLayout numLL;
    public TextView tv_num;
    public StatusView statusView;

    /**
     * These views show the anchor's profile: avatarView takes the avatar url, guizhu level and vip
     * data, and levelView takes rank_id.
     */
    public AvatarView avatarView;
    public LevelView levelView;
    public BiaoQianView biaoqianView;
    public VoiceTypeView voiceTypeView;

    public TextView tv_name;
    public LocationView tv_location;
    public GenderView iv_gender;

    /**
     * userRL gets its own click handling in the adapter, which always opens the anchor's user info
     * whatever the row-level click would do.
     */
    public RelativeLayout userRL;
    public LiveTitleView livetitleView;

    public TextView tv_gameshow_title;
    public LinearLayout gameshowHeadLL;
    public TextView tv_usernumber;
    public TextView tv_haomapre;

    public TextView tv_oto_status;
    public SummaryView tv_sumary;
    public TextView tv_price;

    public TextView tv_fannum;
    public GenderAgeView genderAgeView;
    public TextView tv_distance;

    public TextView tv_viewnum;
    public TextView tv_likenum;
    public TextView tv_commentnum;
    public ImageView iv_like;
    public ImageView iv_likestatus;
    public TextView tv_content;
    public TextView tv_time;
    public TextView tv_report;
    public TextView tv_delete;
    public DynamicNinePicView ninepicView;

    public ImageView iv_voice_party;

    public AttrConstraintLayout attrCL;
    public View v_bottom_space;
    public View v_right_space;
    public View v_left_space;
    public View v_top_space;

    /**
     * findViewById returns null for an id absent from the given layout, so a layout that lacks
     * some of these views still builds a holder; a cast fails only if a layout uses one of these
     * ids for a view of another class.
     */
    public HotListHolder(View itemView) {
        super(itemView);
        coverIconsView = (CoverIconsView) itemView.findViewById(R.id.coverIconsView);
        // Lookups without an explicit cast rely on findViewById's generic return type being
        // inferred from the field type, so a class mismatch surfaces as a ClassCastException at
        // this assignment.
        coverRL = itemView.findViewById(R.id.coverRL);
        iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);

        statusView = (StatusView) itemView.findViewById(R.id.statusView);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        biaoqianView = (BiaoQianView) itemView.findViewById(R.id.biaoqianView);
        voiceTypeView = (VoiceTypeView) itemView.findViewById(R.id.voiceTypeView);

        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_location = (LocationView) itemView.findViewById(R.id.tv_location);
        iv_gender = (GenderView) itemView.findViewById(R.id.iv_gender);
        // These are looked up later than they are declared; the order of lookups has no effect
        // because each call is independent of the others.
        numLL = itemView.findViewById(R.id.numLL);
        tv_num = (TextView) itemView.findViewById(R.id.tv_num);

        userRL = itemView.findViewById(R.id.userRL);
        livetitleView = itemView.findViewById(R.id.livetitleView);
        tv_gameshow_title = itemView.findViewById(R.id.tv_gameshow_title);

        gameshowHeadLL = itemView.findViewById(R.id.gameshowHeadLL);
        tv_usernumber = itemView.findViewById(R.id.tv_usernumber);
        tv_haomapre = itemView.findViewById(R.id.tv_haomapre);

        tv_oto_status = itemView.findViewById(R.id.tv_oto_status);
        tv_sumary = itemView.findViewById(R.id.tv_sumary);
        tv_price = itemView.findViewById(R.id.tv_price);

        tv_fannum = itemView.findViewById(R.id.tv_fannum);
        genderAgeView = itemView.findViewById(R.id.genderAgeView);
        tv_distance = itemView.findViewById(R.id.tv_distance);


        tv_viewnum = itemView.findViewById(R.id.tv_viewnum);
        tv_likenum = itemView.findViewById(R.id.tv_likenum);
        tv_commentnum = itemView.findViewById(R.id.tv_commentnum);
        iv_like = itemView.findViewById(R.id.iv_like);
        iv_likestatus = itemView.findViewById(R.id.iv_likestatus);
        tv_content = itemView.findViewById(R.id.tv_content);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_report = itemView.findViewById(R.id.tv_report);
        tv_delete = itemView.findViewById(R.id.tv_delete);
        ninepicView = itemView.findViewById(R.id.ninepicView);

        attrCL = itemView.findViewById(R.id.attrCL);
        v_bottom_space = itemView.findViewById(R.id.v_bottom_space);
        v_right_space = itemView.findViewById(R.id.v_right_space);
        v_left_space = itemView.findViewById(R.id.v_left_space);
        v_top_space = itemView.findViewById(R.id.v_top_space);

        iv_voice_party = itemView.findViewById(R.id.iv_voice_party);
    }
}
