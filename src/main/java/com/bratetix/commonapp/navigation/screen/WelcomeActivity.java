package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.welcome.WelcomeImgCache;
import com.bratetix.commonapp.module.message.LoginSessionHelper;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.launcher.ImgItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * Welcome screen shown by LauncherActivity, which finishes behind it, when the server's welcome
 * pictures are stored in WelcomeImgCache. Each picture shows until a tap or for two seconds; after
 * the last it goes on the way LauncherActivity does without a welcome: to login, or home.
 */
public class WelcomeActivity extends BaseActivity {

    private final Handler handler = new Handler();
    private ImageView picture;
    private ArrayList<ImgItem> images;
    private int shown = -1;
    private boolean isNext;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNextImage();
        }
    };

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextImage();
            }
        });
        setContentView(picture);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        images = WelcomeImgCache.getCache(getApplication());
        showNextImage();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }

    private void showNextImage() {
        handler.removeCallbacks(next);
        shown++;
        if (images == null || shown >= images.size()) {
            doNextActivity();
            return;
        }
        ImageLoader.loadImage(this, picture, images.get(shown).img);
        handler.postDelayed(next, 2000);
    }

    private void doNextActivity() {
        if (isNext) {
            return;
        }
        isNext = true;
        if (!UserOperator.checkUserValid(getApplication(), false)) {
            PageRegistry.getActivity(PageRegistry.LOGIN_ACTIVITY).start(this, null);
        } else {
            LoginSessionHelper.openHomeOrLogin(this, UserCache.getInstance().getCache());
        }
        finish();
    }
}
