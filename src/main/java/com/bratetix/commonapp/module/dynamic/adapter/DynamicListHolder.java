/*
 * Looks up, once per inflated row, every child view that any dynamic-list layout may contain, and
 * exposes them as public fields for DynamicListAdapter to fill and wire. findViewById returns null
 * for ids a layout does not have, so which fields are set depends on the inflated layout, and
 * callers must null-check each field.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.dynamic.sixpic.DynamicSixPicView;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.LivingGifView;
import com.bratetix.commonapp.widget.view.user.UserRoleView;

public class DynamicListHolder extends RecyclerView.ViewHolder {


    /**
     * Text and icon variants of the report and delete buttons. The adapter sets visibility and
     * listeners on whichever variants the layout has.
     */
    public TextView tv_report;//举报按钮
    public TextView tv_delete;//删除按钮
    public ImageView iv_report;//举报按钮 (只有图片)
    public ImageView iv_delete;//删除按钮 (只有图片)

    /**
     * The like toggle. Its id routes taps to the like action.
     */
    public ImageView iv_like;
    public LinearLayout likeLL;
    public TextView tv_likenum;

    public LinearLayout commentLL;
    public TextView tv_commentnum;

    public ImageView iv_cover;
    public RelativeLayout coverRL;

    public ImageView iv_vip_lock;

    public TextView tv_viewnum;

    /**
     * Lays out the post's pictures at the size the adapter passes in.
     */
    public DynamicNinePicView ninepicView;

    public AvatarView avatarView;
    public GenderView iv_gender;
    /**
     * Shows the follow state. Its id routes taps to follow or unfollow.
     */
    public FollowView iv_status;
    public LevelView levelView;
    public LevelView levelViewAnchor;
    public TextView tv_name;
    public TextView tv_time;
    public UserRoleView iv_role;


    public TextView tv_content;
    public ImageView iv_likestatus;
    public DynamicSixPicView sixpicView;
    public TextView tv_skill;
    public TextView tv_price;
    public ImageView iv_lock;
    /**
     * Wraps the skill and price texts so the adapter can hide them together.
     */
    public LinearLayout ll_skill_order;
    public LinearLayout ll_avatar_right;

    /**
     * Present only in the advert banner layout.
     */
    public HotBannerView advbanner;

    public ImageView iv_collect;
    public LinearLayout collectLL;
    public TextView tv_collectstatus;

    public View auditView;

    public LivingGifView livingGifView;
    public TextView tv_unlock;

    /**
     * Some lookups cast and others rely on generic inference. Casting null succeeds, so a missing
     * id leaves the field null, but a view of a different type under a matching id would throw
     * ClassCastException.
     */
    public DynamicListHolder(View itemView) {
        super(itemView);
        iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        tv_viewnum = (TextView) itemView.findViewById(R.id.tv_viewnum);
        iv_vip_lock = (ImageView) itemView.findViewById(R.id.iv_vip_lock);
        avatarView =  itemView.findViewById(R.id.avatarView);
        ll_avatar_right = itemView.findViewById(R.id.ll_avatar_right);
        tv_likenum =  itemView.findViewById(R.id.tv_likenum);
        tv_commentnum = (TextView) itemView.findViewById(R.id.tv_commentnum);
        iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
        likeLL = (LinearLayout) itemView.findViewById(R.id.likeLL);
        iv_likestatus = itemView.findViewById(R.id.iv_likestatus);
        tv_content = itemView.findViewById(R.id.tv_content);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_gender =  itemView.findViewById(R.id.iv_gender);
        levelView =  itemView.findViewById(R.id.levelView);
        levelViewAnchor =  itemView.findViewById(R.id.levelViewAnchor);
        tv_time =  itemView.findViewById(R.id.tv_time);
        tv_report = (TextView) itemView.findViewById(R.id.tv_report);
        tv_delete = itemView.findViewById(R.id.tv_delete);
        iv_report = (ImageView) itemView.findViewById(R.id.iv_report);
        iv_delete =  itemView.findViewById(R.id.iv_delete);
        ninepicView =  itemView.findViewById(R.id.ninepicView);
        coverRL =  itemView.findViewById(R.id.coverRL);
        commentLL =  itemView.findViewById(R.id.commentLL);
        sixpicView =  itemView.findViewById(R.id.sixpicView);
        iv_lock = (ImageView) itemView.findViewById(R.id.iv_lock);
        iv_status =  itemView.findViewById(R.id.iv_status);
        ll_skill_order =  itemView.findViewById(R.id.ll_skill_order);
        tv_skill =  itemView.findViewById(R.id.tv_skill);
        tv_price =  itemView.findViewById(R.id.tv_price);
        iv_role =  itemView.findViewById(R.id.iv_role);
        advbanner =  itemView.findViewById(R.id.advbanner);
        iv_collect =  itemView.findViewById(R.id.iv_collect);
        collectLL =  itemView.findViewById(R.id.collectLL);
        tv_collectstatus =  itemView.findViewById(R.id.tv_collectstatus);
        livingGifView =  itemView.findViewById(R.id.livingGifView);
        tv_unlock =  itemView.findViewById(R.id.tv_unlock);
        auditView = itemView.findViewById(R.id.auditView);
    }
}
