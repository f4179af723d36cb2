/*
 * Lays out up to six thumbnail images of a dynamic item in six fixed ImageView slots, sizes them
 * from the view's laid-out width, and opens either a large-picture page or an unlock dialog when a
 * slot is tapped. setImags stores the item and draws at once if a width is known; otherwise
 * onLayout draws it after the first layout pass. refreshImages picks one layout method by
 * thumbnail count, and each method sizes the slots, sets the container height, and loads plain or
 * blurred images depending on item.needShowLock(). Taps read imageCount, left by the last refresh,
 * to map the tapped slot back to an image index. Locked items go through BuyVideoDialog and
 * DynamicManager instead of opening the page.
 */
package com.bratetix.commonapp.widget.view.dynamic.sixpic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.shoufei.BuyVideoDialog;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.util.ListUtil;

/**
 * Acts as the click listener for its own slots; only slots that show an image get this listener,
 * and hidden ones have it removed, so taps on an empty slot do nothing.
 */
public class DynamicSixPicView extends RelativeLayout implements View.OnClickListener {


    /**
     * Slot references assigned once in initViews; slots 1 to 3 form the upper area and 4 to 6 the
     * lower row in the multi-row layouts, while the one- to three-image layouts use only slots 4
     * to 6.
     */
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public ImageView image4;
    public ImageView image5;
    public ImageView image6;
    /**
     * Rebuilt on every tap from item.imgs and the thumbnail list, then handed to the large-picture
     * page as the LIST extra.
     */
    private ArrayList<PicItem> picItems;
    private DynamicItem item;
    private Activity activity;
    /**
     * Width in pixels from the latest onLayout; it is zero until the first layout, and
     * refreshImages does nothing while it is zero because every slot size is derived from it.
     */
    private int viewWidth;
    /**
     * Set by setImags and cleared by refreshImages, so a refresh requested before the first layout
     * is completed by onLayout once a width exists.
     */
    private boolean needsRefresh = false;
    /**
     * Thumbnail count seen by the last refresh; onClick uses it to turn a slot id into an image
     * index, so it has to match what is currently drawn.
     */
    private int imageCount = 0;

    /**
     * The purchase helper and the dialog are both created on first need and then kept for the
     * lifetime of this view.
     */
    private DynamicManager photoBuyer;
    private BuyVideoDialog chargeDialog;
    /**
     * Item to buy when the dialog is confirmed; the dialog callback is created only once and reads
     * this field, so it targets the item from the most recent showUnlockDialog call rather than
     * the first one.
     */
    private DynamicItem pendingItem;


    /**
     * Every constructor ends in initViews, so the slots exist whether the view is created from
     * code or inflated from XML.
     */
    public DynamicSixPicView(Context context) {
        super(context);
        initViews();
    }

    public DynamicSixPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicSixPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument RelativeLayout constructor only exists from API 21, which the annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicSixPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Handles a tap on a slot: a locked item opens the unlock dialog and stops there, otherwise a
     * fresh picItems list is built and the large-picture page opens at the index the tapped slot
     * shows.
     */
    @Override
    public void onClick(View v) {
        // Without an activity there is nothing to start the large-picture page or the dialog from,
        // so the tap is ignored.
        if (activity == null) {
            return;
        }

        // ====== 核心拦截逻辑：检查是否需要支付解锁 ======
        if (item.needShowLock()) {
            showUnlockDialog(item); // 如果没买，弹窗提示解锁
            return; // 拦截成功，直接 return，绝不进入图片详情页
        }
        // ===============================================

        picItems = new ArrayList<>();
        // Each large image is paired with the thumbnail at the same index; get(i) requires the
        // thumbnail list to have at least as many entries as imgs.
        ArrayList<String> imgs = item.imgs;
        if (imgs != null && imgs.size() != 0) {
            for (int i = 0; i < imgs.size(); i++) {
                String thum = item.getImgs_thumb().get(i);
                PicItem itemPic = new PicItem();
                itemPic.large = imgs.get(i);
                itemPic.thum = thum;
                picItems.add(itemPic);
            }
        }
        // The outer switch only filters for the six slot ids; the inner switch maps each slot to
        // the image index it shows in the current layout.
        switch (v.getId()) {
            case R.id.iv_img1:
            case R.id.iv_img2:
            case R.id.iv_img3:
            case R.id.iv_img4:
            case R.id.iv_img5:
            case R.id.iv_img6:
                // Slots 1 and 2 show images 0 and 1 whenever they are visible, and slot 3 shows
                // image 2 only in the six-image layout, so their indexes never depend on
                // imageCount.
                switch (v.getId()) {
                    case R.id.iv_img1:
                        openLargePic(0);
                        break;
                    case R.id.iv_img2:
                        openLargePic(1);
                        break;
                    case R.id.iv_img3:
                        openLargePic(2);
                        break;
                    case R.id.iv_img4:
                        // Slot 4 holds image 0 when one to three images share a single row, image
                        // 2 when the four- or five-image layouts place two images above it, and
                        // image 3 in the six-image layout.
                        if (imageCount == 1 || imageCount == 2 || imageCount == 3) {
                            openLargePic(0);
                        } else if (imageCount == 4 || imageCount == 5) {
                            openLargePic(2);
                        } else {
                            openLargePic(3);
                        }
                        break;
                    case R.id.iv_img5:
                        // Slot 5 holds image 1 in the two- and three-image rows, image 3 in the
                        // four- and five-image layouts, and image 4 when six images are shown.
                        if (imageCount == 2 || imageCount == 3) {
                            openLargePic(1);
                        } else if (imageCount == 4 || imageCount == 5) {
                            openLargePic(3);
                        } else {
                            openLargePic(4);
                        }
                        break;
                    case R.id.iv_img6:
                        // Slot 6 holds image 2 in the three-image row, image 4 in the five-image
                        // layout and image 5 with six images; in the other layouts it is hidden
                        // and has no listener.
                        if (imageCount == 3) {
                            openLargePic(2);
                        } else if (imageCount == 5) {
                            openLargePic(4);
                        } else {
                            openLargePic(5);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Records the laid-out width and finishes a refresh that setImags could not do yet.
     * refreshImages clears needsRefresh before it changes layout params, so the layout pass those
     * changes request comes back here without drawing again.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = getWidth();
        if (needsRefresh) {
            refreshImages();
        }
    }

    /**
     * Has to be set before taps do anything: onClick ignores taps while it is null, openLargePic
     * starts the page from it, and payToView casts it to BaseActivity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Binds an item; draws immediately if a width is already known, otherwise refreshImages
     * returns early and the set flag lets onLayout draw once the view has a width.
     */
    public void setImags(DynamicItem item) {
        this.item = item;
        this.needsRefresh = true;
        refreshImages();
    }

    /**
     * Inflates the layout into this view itself with attachToRoot true, so the six ImageViews
     * become its children and can be looked up by id here.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_sixpic, this, true);
        image1 = findViewById(R.id.iv_img1);
        image2 = findViewById(R.id.iv_img2);
        image3 = findViewById(R.id.iv_img3);
        image4 = findViewById(R.id.iv_img4);
        image5 = findViewById(R.id.iv_img5);
        image6 = findViewById(R.id.iv_img6);
    }

    private void refreshImages() {
        // With a zero width every slot size would come out zero or negative, e.g. (0 - 10) / 2 =
        // -5, so the refresh waits and needsRefresh stays set for onLayout.
        if (viewWidth == 0) {
            return;
        }
        // Cleared before the show methods call setLayoutParams, which requests another layout; if
        // it were still set, onLayout would redraw again.
        needsRefresh = false;
        imageCount = 0;
        // Only the thumbnail list decides the layout and the URLs shown; a null or empty list
        // counts as zero images and hides every slot.
        ArrayList<String> arrayList = item.getImgs_thumb();
        if (!ListUtil.isEmptyOrNull(arrayList)) {
            imageCount = arrayList.size();
        }
        if (imageCount == 0) {
            hideAllImages();
        } else if (imageCount == 1) {
            showOneImage(arrayList);
        } else if (imageCount == 2) {
            showTwoImages(arrayList);
        } else if (imageCount == 3) {
            showThreeImages(arrayList);
        } else if (imageCount == 4) {
            showFourImages(arrayList);
        } else if (imageCount == 5) {
            showFiveImages(arrayList);
        } else if (imageCount >= 6) {
            showSixImages(arrayList);
        }
    }

    /**
     * One image fills slot 4 as a square of the full width while the other five slots get zero
     * size, so the container is as tall as it is wide, e.g. 1080 px wide gives a 1080 px tall
     * view.
     */
    private void showOneImage(ArrayList<String> imgs) {
        Resources resources = getContext().getResources();
        int space_size = resources.getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image1.setLayoutParams(layoutParams);

        layoutParams = image2.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image2.setLayoutParams(layoutParams);

        layoutParams = image3.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image3.setLayoutParams(layoutParams);

        layoutParams = image4.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = layoutParams.width;
        image4.setLayoutParams(layoutParams);

        layoutParams = image5.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image5.setLayoutParams(layoutParams);

        layoutParams = image6.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image6.setLayoutParams(layoutParams);

        // The container height is set explicitly from the slot sizes, so the view's height always
        // matches the grid just drawn.
        layoutParams = getLayoutParams();
        layoutParams.height = image4.getLayoutParams().height;
        setLayoutParams(layoutParams);

        // needShowLock is read once per refresh and decides whether every visible slot uses the
        // blurred loader.
        boolean shouldApplyBlur = item.needShowLock();

        // Hidden slots are cleared from the loader, emptied and lose their listener, so no image
        // or tap target from an earlier item stays on them.
        ImageLoader.clear(image1);
        image1.setImageBitmap(null);
        image1.setVisibility(GONE);
        image1.setOnClickListener(null);

        ImageLoader.clear(image2);
        image2.setImageBitmap(null);
        image2.setVisibility(GONE);
        image2.setOnClickListener(null);

        ImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(GONE);
        image3.setOnClickListener(null);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(0)));
        } else {
            // When the previous draw of this item was blurred, the slot is cleared first, so the
            // plain image is loaded into an emptied slot rather than over the blurred one.
            if (item.is_last_blur) {
                ImageLoader.clear(image4);
            }
            // Slots always load from the thumbnail list through ApiUrls.imageUrl, while the list
            // that onClick passes to the large-picture page comes from item.imgs.
            ImageLoader.loadImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(0)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);

        ImageLoader.clear(image5);
        image5.setImageBitmap(null);
        image5.setVisibility(GONE);
        image5.setOnClickListener(null);

        ImageLoader.clear(image6);
        image6.setImageBitmap(null);
        image6.setVisibility(GONE);
        image6.setOnClickListener(null);

        // The blur state is stored on the item itself, so the next refresh of the same item knows
        // whether its slots last showed blurred images.
        if (shouldApplyBlur) {
            item.is_last_blur = true;
        } else {
            item.is_last_blur = false;
        }
    }

    /**
     * Two images side by side in slots 4 and 5, each a square of (viewWidth - space) / 2; 1080 px
     * wide with a 10 px space gives 535 px squares and a 535 px tall view.
     */
    private void showTwoImages(ArrayList<String> imgs) {
        Resources resources = getContext().getResources();
        int space_size = resources.getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image1.setLayoutParams(layoutParams);

        layoutParams = image2.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image2.setLayoutParams(layoutParams);

        layoutParams = image3.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image3.setLayoutParams(layoutParams);

        layoutParams = image4.getLayoutParams();
        layoutParams.width = (viewWidth - space_size) / 2;
        layoutParams.height = layoutParams.width;
        image4.setLayoutParams(layoutParams);

        layoutParams = image5.getLayoutParams();
        layoutParams.width = image4.getLayoutParams().width;
        layoutParams.height = image4.getLayoutParams().height;
        image5.setLayoutParams(layoutParams);

        layoutParams = image6.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image6.setLayoutParams(layoutParams);

        layoutParams = getLayoutParams();
        layoutParams.height = image4.getLayoutParams().height;
        setLayoutParams(layoutParams);

        boolean shouldApplyBlur = item.needShowLock();

        ImageLoader.clear(image1);
        image1.setImageBitmap(null);
        image1.setVisibility(GONE);
        image1.setOnClickListener(null);

        ImageLoader.clear(image2);
        image2.setImageBitmap(null);
        image2.setVisibility(GONE);
        image2.setOnClickListener(null);

        ImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(GONE);
        image3.setOnClickListener(null);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(0)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image4);
            }
            ImageLoader.loadImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(0)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(1)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image5);
            }
            ImageLoader.loadImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(1)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);

        ImageLoader.clear(image6);
        image6.setImageBitmap(null);
        image6.setVisibility(GONE);
        image6.setOnClickListener(null);

        if (shouldApplyBlur) {
            item.is_last_blur = true;
        } else {
            item.is_last_blur = false;
        }
    }

    /**
     * Three images in one row across slots 4 to 6, each a square of (viewWidth - 2 spaces) / 3;
     * 1080 px wide with a 10 px space gives 1060 / 3 = 353 px after integer division, and the view
     * is 353 px tall.
     */
    private void showThreeImages(ArrayList<String> imgs) {
        Resources resources = getContext().getResources();
        int space_size = resources.getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image1.setLayoutParams(layoutParams);

        layoutParams = image2.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image2.setLayoutParams(layoutParams);

        layoutParams = image3.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image3.setLayoutParams(layoutParams);

        layoutParams = image4.getLayoutParams();
        layoutParams.width = (viewWidth - (space_size * 2)) / 3;
        layoutParams.height = layoutParams.width;
        image4.setLayoutParams(layoutParams);

        layoutParams = image5.getLayoutParams();
        layoutParams.width = image4.getLayoutParams().width;
        layoutParams.height = image4.getLayoutParams().height;
        image5.setLayoutParams(layoutParams);

        layoutParams = image6.getLayoutParams();
        layoutParams.width = image4.getLayoutParams().width;
        layoutParams.height = image4.getLayoutParams().height;
        image6.setLayoutParams(layoutParams);

        layoutParams = getLayoutParams();
        layoutParams.height = image4.getLayoutParams().height;
        setLayoutParams(layoutParams);

        boolean shouldApplyBlur = item.needShowLock();

        ImageLoader.clear(image1);
        image1.setImageBitmap(null);
        image1.setVisibility(GONE);
        image1.setOnClickListener(null);

        ImageLoader.clear(image2);
        image2.setImageBitmap(null);
        image2.setVisibility(GONE);
        image2.setOnClickListener(null);

        ImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(GONE);
        image3.setOnClickListener(null);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(0)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image4);
            }
            ImageLoader.loadImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(0)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(1)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image5);
            }
            ImageLoader.loadImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(1)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image6, ApiUrls.imageUrl(imgs.get(2)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image6);
            }
            ImageLoader.loadImage(getContext(), image6, ApiUrls.imageUrl(imgs.get(2)));
        }
        image6.setVisibility(VISIBLE);
        image6.setOnClickListener(this);

        if (shouldApplyBlur) {
            item.is_last_blur = true;
        } else {
            item.is_last_blur = false;
        }
    }

    /**
     * Four images as a two-by-two grid in slots 1, 2, 4 and 5 with slots 3 and 6 hidden; 1080 px
     * and a 10 px space give 535 px cells and a height of 535 + 10 + 535 = 1080.
     */
    private void showFourImages(ArrayList<String> imgs) {
        Resources resources = getContext().getResources();
        int space_size = resources.getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        layoutParams.width = (viewWidth - space_size) / 2;
        layoutParams.height = layoutParams.width;
        image1.setLayoutParams(layoutParams);

        layoutParams = image2.getLayoutParams();
        layoutParams.width = image1.getLayoutParams().width;
        layoutParams.height = image1.getLayoutParams().height;
        image2.setLayoutParams(layoutParams);

        layoutParams = image3.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image3.setLayoutParams(layoutParams);

        layoutParams = image4.getLayoutParams();
        layoutParams.width = image1.getLayoutParams().width;
        layoutParams.height = image1.getLayoutParams().height;
        image4.setLayoutParams(layoutParams);

        layoutParams = image5.getLayoutParams();
        layoutParams.width = image4.getLayoutParams().width;
        layoutParams.height = image4.getLayoutParams().height;
        image5.setLayoutParams(layoutParams);

        layoutParams = image6.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image6.setLayoutParams(layoutParams);

        layoutParams = getLayoutParams();
        // Height is the top row plus one gap plus the bottom row, the same formula the five- and
        // six-image layouts use.
        layoutParams.height = image1.getLayoutParams().height + space_size + image4.getLayoutParams().height;
        setLayoutParams(layoutParams);

        boolean shouldApplyBlur = item.needShowLock();

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image1, ApiUrls.imageUrl(imgs.get(0)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image1);
            }
            ImageLoader.loadImage(getContext(), image1, ApiUrls.imageUrl(imgs.get(0)));
        }
        image1.setVisibility(VISIBLE);
        image1.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image2, ApiUrls.imageUrl(imgs.get(1)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image2);
            }
            ImageLoader.loadImage(getContext(), image2, ApiUrls.imageUrl(imgs.get(1)));
        }
        image2.setVisibility(VISIBLE);
        image2.setOnClickListener(this);

        // Slot 3 stays hidden here, so images 2 and 3 land in slots 4 and 5, which is why onClick
        // maps slot 4 to index 2 when imageCount is 4.
        ImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(GONE);
        image3.setOnClickListener(null);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(2)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image4);
            }
            ImageLoader.loadImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(2)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(3)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image5);
            }
            ImageLoader.loadImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(3)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);

        ImageLoader.clear(image6);
        image6.setImageBitmap(null);
        image6.setVisibility(GONE);
        image6.setOnClickListener(null);

        if (shouldApplyBlur) {
            item.is_last_blur = true;
        } else {
            item.is_last_blur = false;
        }
    }

    /**
     * Five images: two halves on top in slots 1 and 2 and three thirds below in slots 4 to 6; 1080
     * px with a 10 px space gives 535 px on top, 353 px below and a height of 535 + 10 + 353 =
     * 898.
     */
    private void showFiveImages(ArrayList<String> imgs) {
        Resources resources = getContext().getResources();
        int space_size = resources.getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        layoutParams.width = (viewWidth - space_size) / 2;
        layoutParams.height = layoutParams.width;
        image1.setLayoutParams(layoutParams);

        layoutParams = image2.getLayoutParams();
        layoutParams.width = image1.getLayoutParams().width;
        layoutParams.height = image1.getLayoutParams().height;
        image2.setLayoutParams(layoutParams);

        layoutParams = image3.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        image3.setLayoutParams(layoutParams);

        layoutParams = image4.getLayoutParams();
        // The lower row uses the three-column size on its own, independent of the upper row's
        // half-width cells, so the two rows have different cell sizes.
        layoutParams.width = (viewWidth - (space_size * 2)) / 3;
        layoutParams.height = layoutParams.width;
        image4.setLayoutParams(layoutParams);

        layoutParams = image5.getLayoutParams();
        layoutParams.width = image4.getLayoutParams().width;
        layoutParams.height = image4.getLayoutParams().height;
        image5.setLayoutParams(layoutParams);

        layoutParams = image6.getLayoutParams();
        layoutParams.width = image4.getLayoutParams().width;
        layoutParams.height = image4.getLayoutParams().height;
        image6.setLayoutParams(layoutParams);

        layoutParams = getLayoutParams();
        layoutParams.height = image1.getLayoutParams().height + space_size + image4.getLayoutParams().height;
        setLayoutParams(layoutParams);

        boolean shouldApplyBlur = item.needShowLock();

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image1, ApiUrls.imageUrl(imgs.get(0)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image1);
            }
            ImageLoader.loadImage(getContext(), image1, ApiUrls.imageUrl(imgs.get(0)));
        }
        image1.setVisibility(VISIBLE);
        image1.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image2, ApiUrls.imageUrl(imgs.get(1)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image2);
            }
            ImageLoader.loadImage(getContext(), image2, ApiUrls.imageUrl(imgs.get(1)));
        }
        image2.setVisibility(VISIBLE);
        image2.setOnClickListener(this);

        ImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(GONE);
        image3.setOnClickListener(null);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(2)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image4);
            }
            ImageLoader.loadImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(2)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(3)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image5);
            }
            ImageLoader.loadImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(3)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);

        // Image 4 goes to slot 6, matching onClick's mapping of slot 6 to index 4 when imageCount
        // is 5.
        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image6, ApiUrls.imageUrl(imgs.get(4)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image6);
            }
            ImageLoader.loadImage(getContext(), image6, ApiUrls.imageUrl(imgs.get(4)));
        }
        image6.setVisibility(VISIBLE);
        image6.setOnClickListener(this);

        if (shouldApplyBlur) {
            item.is_last_blur = true;
        } else {
            item.is_last_blur = false;
        }
    }

    /**
     * Six images: a large square in slot 1, slots 2 and 3 stacked beside it, and three equal
     * squares below in slots 4 to 6.
     */
    private void showSixImages(ArrayList<String> imgs) {
        Resources resources = getContext().getResources();
        int space_size = resources.getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams layoutParams = image1.getLayoutParams();
        // Slot 1 takes 56 percent of the width left after one gap, truncated by the int cast; 1080
        // px with a 10 px space gives 1070 × 0.56 = 599.2, so 599 px.
        layoutParams.width = (int) ((viewWidth - (space_size)) * 0.56f);
        layoutParams.height = layoutParams.width;
        image1.setLayoutParams(layoutParams);

        layoutParams = image2.getLayoutParams();
        // Slots 2 and 3 take the remaining width and split the big square's height around one gap:
        // 1080 - 599 - 10 = 471 px wide and (599 - 10) / 2 = 294 px tall each.
        layoutParams.width = ((viewWidth - image1.getLayoutParams().width) - space_size);
        layoutParams.height = (image1.getLayoutParams().height - space_size) / 2;
        image2.setLayoutParams(layoutParams);

        layoutParams = image3.getLayoutParams();
        layoutParams.width = image2.getLayoutParams().width;
        layoutParams.height = image2.getLayoutParams().height;
        image3.setLayoutParams(layoutParams);

        layoutParams = image4.getLayoutParams();
        // The bottom row is three squares of (1080 - 20) / 3 = 353 px, so the whole view is 599 +
        // 10 + 353 = 962 px tall.
        layoutParams.width = (viewWidth - (space_size * 2)) / 3;
        layoutParams.height = layoutParams.width;
        image4.setLayoutParams(layoutParams);

        layoutParams = image5.getLayoutParams();
        layoutParams.width = image4.getLayoutParams().width;
        layoutParams.height = image4.getLayoutParams().height;
        image5.setLayoutParams(layoutParams);

        layoutParams = image6.getLayoutParams();
        layoutParams.width = image4.getLayoutParams().width;
        layoutParams.height = image4.getLayoutParams().height;
        image6.setLayoutParams(layoutParams);

        layoutParams = getLayoutParams();
        layoutParams.height = image1.getLayoutParams().height + space_size + image4.getLayoutParams().height;
        setLayoutParams(layoutParams);

        boolean shouldApplyBlur = item.needShowLock();

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image1, ApiUrls.imageUrl(imgs.get(0)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image1);
            }
            ImageLoader.loadImage(getContext(), image1, ApiUrls.imageUrl(imgs.get(0)));
        }
        image1.setVisibility(VISIBLE);
        image1.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image2, ApiUrls.imageUrl(imgs.get(1)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image2);
            }
            ImageLoader.loadImage(getContext(), image2, ApiUrls.imageUrl(imgs.get(1)));
        }
        image2.setVisibility(VISIBLE);
        image2.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image3, ApiUrls.imageUrl(imgs.get(2)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image3);
            }
            ImageLoader.loadImage(getContext(), image3, ApiUrls.imageUrl(imgs.get(2)));
        }
        image3.setVisibility(VISIBLE);
        image3.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(3)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image4);
            }
            ImageLoader.loadImage(getContext(), image4, ApiUrls.imageUrl(imgs.get(3)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(4)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image5);
            }
            ImageLoader.loadImage(getContext(), image5, ApiUrls.imageUrl(imgs.get(4)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);

        if (shouldApplyBlur) {
            ImageLoader.loadBlurImage(getContext(), image6, ApiUrls.imageUrl(imgs.get(5)));
        } else {
            if (item.is_last_blur) {
                ImageLoader.clear(image6);
            }
            ImageLoader.loadImage(getContext(), image6, ApiUrls.imageUrl(imgs.get(5)));
        }
        image6.setVisibility(VISIBLE);
        image6.setOnClickListener(this);

        if (shouldApplyBlur) {
            item.is_last_blur = true;
        } else {
            item.is_last_blur = false;
        }
    }

    /**
     * With zero images every slot is cleared, hidden and loses its listener; slot sizes and the
     * container height are left as the previous layout set them.
     */
    private void hideAllImages() {
        ImageLoader.clear(image1);
        image1.setImageBitmap(null);
        image1.setVisibility(GONE);
        image1.setOnClickListener(null);

        ImageLoader.clear(image2);
        image2.setImageBitmap(null);
        image2.setVisibility(GONE);
        image2.setOnClickListener(null);

        ImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(GONE);
        image3.setOnClickListener(null);

        ImageLoader.clear(image4);
        image4.setImageBitmap(null);
        image4.setVisibility(GONE);
        image4.setOnClickListener(null);

        ImageLoader.clear(image5);
        image5.setImageBitmap(null);
        image5.setVisibility(GONE);
        image5.setOnClickListener(null);

        ImageLoader.clear(image6);
        image6.setImageBitmap(null);
        image6.setVisibility(GONE);
        image6.setOnClickListener(null);
    }

    /**
     * Sends the tapped index and the picItems list built in onClick to the page registered as
     * LARGEPICACTIVITY, started from the activity given to setActivity, so picItems has to be
     * filled before this call.
     */
    private void openLargePic(int position) {
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        intent.putExtra("LIST", picItems);
        PageRegistry.getActivity("LARGEPICACTIVITY").start(activity, intent);
    }

    /**
     * Builds the DynamicManager with the application instance on first purchase and reuses it
     * afterwards; the activity has to be a BaseActivity, or the cast throws ClassCastException.
     */
    private void payToView(DynamicItem item) {
        if (photoBuyer == null) {
            photoBuyer = new DynamicManager(App.getInstance());
        }
        photoBuyer.buyPhoto((BaseActivity) activity, item.id, item.photo_cost);
    }

    /**
     * The dialog and its callback are built only once per view; later calls just update
     * pendingItem and the cost shown, so a reused view always buys the item it currently displays.
     */
    private void showUnlockDialog(DynamicItem item) {
        pendingItem = item;
        if (chargeDialog == null) {
            chargeDialog = new BuyVideoDialog(activity);
            chargeDialog.setCallback(new BuyVideoDialog.BuyVideoCallback() {
                @Override
                public void onConfirm() {
                    payToView(pendingItem);
                }
            });
        }
        chargeDialog.setType(1);
        chargeDialog.setCost(item.photo_cost);
        chargeDialog.show();
    }
}
