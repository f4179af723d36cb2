/*
 * A full-screen overlay that walks the user through three guide images, one per tap anywhere on
 * it. The host first calls positionGuides with up to three target views, which places each image
 * by translation and shows the first. Each tap then swaps to the next image and reports onNext, or
 * onFinish from the third tap on, to the listener set with setListener. The overlay itself starts
 * invisible and nothing here shows it, so the host has to make it visible.
 */
package com.bratetix.commonapp.module.oto.user.guide;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

public class OtoUserGuideView extends RelativeLayout implements View.OnClickListener {

    private ImageView firstGuideImage; //引导页的第一页
    private ImageView secondGuideImage; // 引导页的第二页
    private ImageView thirdGuideImage; //引导页的第三页

    /**
     * Tap count at which onFinish replaces onNext; onClick only has image swaps for the first two
     * taps, so raising this needs matching branches there.
     */
    private int totalSteps = 3; //引导界面一共3页
    /**
     * Taps so far; it is never reset here, so taps after the third keep counting and keep
     * reporting onFinish.
     */
    private int stepCount = 0;
    private GuideListener listener;

    public OtoUserGuideView(Context context) {
        super(context);
        initView();
    }

    public OtoUserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OtoUserGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OtoUserGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Shared by every constructor: the layout is inflated with this view as parent, so the three
     * images become children of the overlay, and the whole overlay becomes the tap target.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_otouser_guide, this, true);
        firstGuideImage = (ImageView) view.findViewById(R.id.iv_guide_1);
        secondGuideImage = (ImageView) view.findViewById(R.id.iv_guide_2);
        thirdGuideImage = (ImageView) view.findViewById(R.id.iv_guide_3);
        setOnClickListener(this);
        setVisibility(INVISIBLE);
    }

    /**
     * 根据已设置好的控件位置，定位引导页
     */
    public void positionGuides(View... views) {
        if (views != null) {
            int length = views.length;
            if (length > 0) {
                View v1 = views[0];
                float v1_top_y = DisplayUtil.getViewTopY(v1);
                // Puts the first image's right edge on the overlay's horizontal centre: width 1080
                // and image width 300 give 540 - 300 = 240. Both widths are 0 before layout, so
                // this must run after the overlay and images are measured.
                float first_guide_x = getWidth() / 2 - firstGuideImage.getWidth();
                if (first_guide_x < 0) {
                    first_guide_x = 0f;
                }
                firstGuideImage.setTranslationX(first_guide_x);
                // Lifts the image by its own height so its bottom edge sits at v1's top Y.
                firstGuideImage.setTranslationY(v1_top_y - firstGuideImage.getHeight());
            }
            if (length > 1) {
                View v2 = views[1];
                float v2_bottom = DisplayUtil.getViewBottomY(v2);
                // Puts the second image to the left of v2 and just below it; v2 at left 100 with
                // image width 300 gives -200, clamped to 0 to keep it on screen.
                float second_guide_x = DisplayUtil.getViewLeftX(v2) - secondGuideImage.getWidth();
                if (second_guide_x < 0) {
                    second_guide_x = 0f;
                }
                secondGuideImage.setTranslationX(second_guide_x);
                secondGuideImage.setTranslationY(v2_bottom);
            }
            if (length > 2) {
                View v3 = views[2];
                float v3_top_y = DisplayUtil.getViewTopY(v3);
                // Only the vertical position is set; the third image keeps the horizontal position
                // it has in the layout.
                thirdGuideImage.setTranslationY(v3_top_y - thirdGuideImage.getHeight());
            }
        }
        // Runs even with no views passed, so the first image appears at its layout position in
        // that case.
        firstGuideImage.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // First tap (1) swaps image one for two; second tap (2) swaps two for three; later taps
        // change no images.
        stepCount++;
        if (stepCount == 1) {
            firstGuideImage.setVisibility(INVISIBLE);
            secondGuideImage.setVisibility(VISIBLE);
        } else if (stepCount == 2) {
            secondGuideImage.setVisibility(INVISIBLE);
            thirdGuideImage.setVisibility(VISIBLE);
        }
        if (listener != null) {
            // With totalSteps 3, taps 1 and 2 report onNext and tap 3 and every later one report
            // onFinish; without a listener, taps only swap images.
            if (stepCount >= totalSteps) {
                listener.onFinish();
            } else {
                listener.onNext();
            }
        }

    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callback
     * they need.
     */
    public static class GuideListener {
        public void onNext() {

        }

        public void onFinish() {

        }
    }
}
