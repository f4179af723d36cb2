package com.bratetix.commonapp.widget.view.dynamic.ninepic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.shoufei.BuyVideoDialog;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.LargePicActivity;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Up to nine thumbnails of a post in a grid of square cells: one picture takes a 2x2 cell block,
 * four pictures sit 2 by 2, any other count 3 per row. A tap opens the large picture viewer at
 * that picture. A paid post that the user has not bought shows its pictures blurred, and a tap
 * offers to unlock it instead.
 */
public class DynamicNinePicView extends ViewGroup implements View.OnClickListener {
    private static final int MAX = 9;

    private final ImageView[] images = new ImageView[MAX];
    private int cellSize;
    private int count;
    private int columns = 3;
    private int space;
    private DynamicItem item;
    private Activity activity;
    private DynamicManager photoBuyer;
    private BuyVideoDialog chargeDialog;

    public DynamicNinePicView(Context context) {
        super(context);
        init();
    }

    public DynamicNinePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicNinePicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        space = getResources().getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);
        for (int i = 0; i < MAX; i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(this);
            view.setVisibility(GONE);
            images[i] = view;
            addView(view);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * picSize is the side of one grid cell in pixels.
     */
    public void bindData(int picSize, DynamicItem item) {
        this.item = item;
        this.cellSize = picSize;
        ArrayList<String> thumbs = item == null ? null : item.getImgs_thumb();
        count = thumbs == null ? 0 : Math.min(thumbs.size(), MAX);
        columns = count == 4 ? 2 : 3;
        boolean blur = item != null && item.needShowLock();
        for (int i = 0; i < MAX; i++) {
            ImageView view = images[i];
            if (i < count) {
                view.setVisibility(VISIBLE);
                String url = ApiUrls.imageUrl(thumbs.get(i));
                if (blur) {
                    ImageLoader.loadBlurImage(getContext(), view, url);
                } else {
                    if (item.is_last_blur) {
                        ImageLoader.clear(view);
                    }
                    ImageLoader.loadImage(getContext(), view, url);
                }
            } else {
                ImageLoader.clear(view);
                view.setImageDrawable(null);
                view.setVisibility(GONE);
            }
        }
        if (item != null) {
            item.is_last_blur = blur;
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    private int cell() {
        if (cellSize > 0) {
            return cellSize;
        }
        int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : getWidth();
        return width / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = cellSize > 0 ? cellSize : width / 3;
        int height = 0;
        if (count == 1) {
            int big = size * 2;
            images[0].measure(MeasureSpec.makeMeasureSpec(big, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(big, MeasureSpec.EXACTLY));
            height = big;
        } else if (count > 1) {
            int inner = size - space;
            for (int i = 0; i < count; i++) {
                images[i].measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY));
            }
            int rows = (count + columns - 1) / columns;
            height = rows * size;
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (count == 1) {
            ImageView view = images[0];
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            return;
        }
        int size = cell();
        for (int i = 0; i < count; i++) {
            ImageView view = images[i];
            int x = left + (i % columns) * size;
            int y = top + (i / columns) * size;
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    @Override
    public void onClick(View v) {
        if (activity == null || item == null) {
            return;
        }
        if (item.needShowLock()) {
            showUnlockDialog();
            return;
        }
        ArrayList<String> imgs = item.imgs;
        ArrayList<String> thumbs = item.getImgs_thumb();
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        ArrayList<PicItem> pics = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            PicItem pic = new PicItem();
            pic.large = imgs.get(i);
            pic.thum = thumbs != null && i < thumbs.size() ? thumbs.get(i) : imgs.get(i);
            pics.add(pic);
        }
        Intent intent = new Intent(activity, LargePicActivity.class);
        // the index comes from the array: Glide keeps its request in the view's tag
        intent.putExtra("POSITION", Arrays.asList(images).indexOf(v));
        intent.putExtra("LIST", pics);
        activity.startActivity(intent);
    }

    private void showUnlockDialog() {
        final DynamicItem target = item;
        if (chargeDialog == null) {
            chargeDialog = new BuyVideoDialog(activity);
        }
        chargeDialog.setCallback(new BuyVideoDialog.BuyVideoCallback() {
            @Override
            public void onConfirm() {
                if (photoBuyer == null) {
                    photoBuyer = new DynamicManager(App.getInstance());
                }
                photoBuyer.buyPhoto((BaseActivity) activity, target.id, target.photo_cost);
            }
        });
        chargeDialog.setType(1);
        chargeDialog.setCost(target.photo_cost);
        chargeDialog.show();
    }
}
