package lib.viewpager.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of page transformers: each page is first reset (no translation, scale 1, alpha 1), then
 * onTransform sets its look for its position (0 is the current page, -1 and 1 its neighbours).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0);
        page.setTranslationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
        onTransform(page, position);
    }
}
