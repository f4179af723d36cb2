/*
 * Shows a notice card for a one-to-one invite, filled from a "MODE" int and an "extraMap" JSON
 * string (userid, title, content) in the launching intent. onGetIntent must run before
 * onSetContentView, because the mode it stores decides whether the invite layout is set. After the
 * views are found and filled, the card slides down from above. Closing goes through the overridden
 * finish(), which plays a slide-up, and only the end or cancel of that slide reaches
 * super.finish(). Tapping the backdrop closes the card, and tapping the card opens the inviter's
 * detail page.
 */
package com.bratetix.commonapp.widget.activity.notify;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyActivity extends BaseTransActivity {
    public static int MODE_1V1_INVITE = 1;
    private View parentCL;
    private View contentView;
    private TextView tv_go;
    private TextView tv_name;
    private TextView tv_content;
    private ImageView iv_avatar;

    private int mMode;
    private String mRemoteID;
    private String mTitle;
    private String mContent;

    /**
     * Stays true until the slide-in ends or is cancelled. While it is true, animateHide returns at
     * once, so a backdrop tap or finish() during the first 500 ms is dropped.
     */
    private boolean isShowing = true;
    /**
     * Set once the slide-out starts, so a later finish() call does not restart it.
     */
    private boolean isHideing = false;
    private long dur = 500;


    /**
     * Moves the card up by its own height, so a 400-pixel card ends at -400. Both onAnimationEnd
     * and onAnimationCancel end the activity, so an interrupted slide still closes the screen.
     */
    private void animateHide() {
        if (isShowing) {
            return;
        }
        isHideing = true;
        contentView.animate()
                .translationY(-contentView.getHeight())
                .setDuration(dur)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        contentView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        realfinish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        realfinish();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
    }

    private void animateShow() {
        // Places the card 1920 pixels above its resting place before it slides to 0.
        contentView.setTranslationY(-1920f);
        contentView.animate()
                .translationY(0f)
                .setDuration(dur)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        contentView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isShowing = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        isShowing = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
    }

    /**
     * Calls the base finish directly and skips the animated override below.
     */
    private void realfinish() {
        super.finish();
    }

    /**
     * Points the caller's intent at this screen, so its MODE and extraMap extras come along. A
     * null intent becomes a blank one, which gives the default mode and no invite data.
     */
    public static void startFrom(Context ctx, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(ctx, NotifyActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Passes the inviter's id and avatar URL to the page registered as "OTOINVITEDETAILACTIVITY",
     * then closes this card through the animated finish().
     */
    private void toSeeOtoUser() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRemoteID);
        intent.putExtra("THISCOVER", ApiUrls.avatarUrl(mRemoteID, null));
        PageRegistry.getActivity("OTOINVITEDETAILACTIVITY").start(this, intent);
        finish();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // optString returns "" for a missing key, so a missing title or content keeps the layout's
        // own text.
        if (!StringUtil.isEmptyOrNull(mContent)) {
            tv_content.setText(mContent);
        }

        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_name.setText(mTitle);
        }

        ImageLoader.loadAvatar(this, iv_avatar, ApiUrls.avatarUrl(mRemoteID, null));

        animateShow();
    }


    @Override
    public void finish() {
        if (isHideing) {
            return;
        }
        animateHide();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.parentCL:
                animateHide();
                break;
            case R.id.contentView:
                toSeeOtoUser();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentCL = findViewById(R.id.parentCL);
        contentView = findViewById(R.id.contentView);
        tv_go = (TextView) findViewById(R.id.tv_go);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // When there is no MODE extra, the invite mode is used.
        mMode = intent.getIntExtra("MODE", MODE_1V1_INVITE);
        String extra = intent.getStringExtra("extraMap");
        if (extra == null) {
            return;
        }
        // If extraMap is malformed, id, title and content all stay null.
        try {
            JSONObject jsonObject = new JSONObject(extra);
            mRemoteID = jsonObject.optString("userid");
            mTitle = jsonObject.optString("title");
            mContent = jsonObject.optString("content");
        } catch (JSONException e) {
            //解析失败
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        // Any other mode sets no layout at all.
        if (mMode == MODE_1V1_INVITE) {
            setContentView(R.layout.notify_onetoone_invite);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        contentView.setOnClickListener(this);
        parentCL.setOnClickListener(this);
    }
}
