/*
 * Shows a radar-style screen that tells the user how many people are nearby, using say_hi_num from
 * TxtCache, while a Lottie animation plays and a background image spins. The base activity's hooks
 * split the setup: the layout is set, the views are found, the listeners are attached, and then
 * the text and animations start. The setup relies on onFindView having run before the other hooks.
 * Both the skip and confirm buttons close the screen and post a SyHiData event. Confirm first asks
 * UserOperator to say hi.
 */
package com.bratetix.commonapp.module.home.leida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.user.UserOperator;
import com.melsaria.rphy.pickme.bean.SyHiData;

import org.greenrobot.eventbus.EventBus;

public class LeiDaActivity extends BaseRouterActivity {
    private TextView tv_user_tip;
    private TextView tv_skip;
    private TextView tv_confirm;
    private LottieAnimationView lotView;
    private ImageView iv_lot_bg;

    /**
     * Reuses a caller's intent so its extras are kept and only retargets it to this activity; a
     * null intent gets a fresh, empty one.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, LeiDaActivity.class);
        } else {
            intent.setClass(context, LeiDaActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_leida);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_user_tip = (TextView) findViewById(R.id.tv_user_tip);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        lotView = (LottieAnimationView) findViewById(R.id.lotView);
        iv_lot_bg = (ImageView) findViewById(R.id.iv_lot_bg);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_skip.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        try {
            if (tv_user_tip != null) {
                // The resource string is a format pattern filled with the cached count; if
                // formatting throws, the catch falls back to plain concatenation of the count and
                // a fixed English suffix.
                tv_user_tip.setText(String.format(getResources().getString(R.string.leida_users_tip_num), TxtCache.getCache(getApplication()).say_hi_num));
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_user_tip.setText(TxtCache.getCache(getApplication()).say_hi_num + "\t anchors nearby");
        }
        if (lotView != null) {
            lotView.playAnimation();
        }
        if (iv_lot_bg != null) {
            // 36000 degrees over 300000 ms is 100 turns in 5 minutes, one turn every 3 seconds at
            // constant linear speed; 36000 is a whole number of turns, so each infinite restart at
            // 0 shows no jump.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 36000f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            //设置为循环
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setDuration(300000);
            // 设置重复次数为-1，表示一直循环
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            // These set the view's own property pivot in pixels; the RotateAnimation keeps its own
            // centre, given relative to the view as 0.5, 0.5.
            iv_lot_bg.setPivotX(0.5f);
            iv_lot_bg.setPivotY(0.5f);
            iv_lot_bg.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_skip:
                // finish only schedules the close, so the event posted after it is still
                // delivered.
                finish();
                EventBus.getDefault().post(new SyHiData());
                break;
            case R.id.tv_confirm:
                sayHi();
                EventBus.getDefault().post(new SyHiData());
                break;
        }
    }

    /**
     * The say-hi call is started and the screen closes at once, without waiting for any result.
     */
    private void sayHi() {
        UserOperator operator = new UserOperator(getApplication());
        operator.sayHi();
        finish();
    }
}
