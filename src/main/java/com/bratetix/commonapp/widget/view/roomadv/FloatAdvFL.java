/*
 * Places promotional images at fractional positions over its own area, in one of two modes, and
 * turns taps on them into navigation or listener callbacks. showFloatAdvs adds one ImageView per
 * ad, moved into place by translation. showBannerAdvs, which setAdvs also calls, groups the ads by
 * position and puts each group in a ConvenientBanner whose pages BannerAdapter binds from sizes
 * computed beforehand. Both modes send taps to handleAdvClick, which reads the activity and
 * listener set through the setters. loadTuiGuang fetches an ad list separately and always posts a
 * TuiGuangData through EventBus, whether the request succeeds or fails.
 */
package com.bratetix.commonapp.widget.view.roomadv;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.home.TuiGuangData;
import com.bratetix.commonapp.pojo.home.TuiguangResponse;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseBannerAdapter;
import com.bratetix.commonbase.config.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.DisplayUtil;
import lib.util.IntentUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.banner.adapter.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class FloatAdvFL extends FrameLayout {


    /**
     * Used only as the starting context for the ranklist and in-app web pages, so setActivity must
     * be called before such an ad can be tapped.
     */
    private BaseActivity activity;
    private ArrayList<RoomAdv> advList;
    private int styleDimension;
    /**
     * Receives game and panel actions from handleAdvClick; while it is null those ad types do
     * nothing when tapped.
     */
    private AdvListener listener;

    /**
     * This constructor skips readAttributes, so styleDimension stays 0 instead of the -1 default.
     */
    public FloatAdvFL(@NonNull Context context) {
        super(context);
    }

    /**
     * Lays each ad out on its own, with no grouping or paging. The width is img_w_scale times the
     * screen width, and the height is that width divided by uimgh. For example, 0.5 and "2" on a
     * 1080-pixel screen give 540 by 270.
     */
    public void showFloatAdvs(ArrayList<RoomAdv> advs) {
        this.advList = advs;
        // This runs before the empty check, so passing null or an empty list clears any ads
        // already shown.
        removeAllViews();
        DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getContext());
        int realWidth = displayMetrics.widthPixels;
        int realHeight = DisplayUtil.getScreenHeight(getContext());
        if (advList == null || advList.size() == 0) {
            return;
        }
        for (RoomAdv adv : advList) {
            String img_w_scale = adv.img_w_scale;
            String uimgh = adv.uimgh;
            if (StringUtil.isEmptyOrNull(img_w_scale)) {
                // With the defaults, an ad is full-width and its height is one hundredth of its
                // width.
                img_w_scale = "1";
            }
            if (StringUtil.isEmptyOrNull(uimgh)) {
                uimgh = "100";
            }
            float img_w_scaleValue = Float.valueOf(img_w_scale);
            float uimghValue = Float.valueOf(uimgh);
            int w = (int) (img_w_scaleValue * realWidth);
            int h = (int) (w / uimghValue);
            ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
            addView(imageView, layoutParams);
            ImageLoader.loadImage(getContext(), imageView, adv.img);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAdvClick(adv);
                }
            });

            String x = adv.x;
            String y = adv.y;
            if (StringUtil.isEmptyOrNull(x)) {
                x = "0";
            }
            if (StringUtil.isEmptyOrNull(y)) {
                y = "0";
            }
            float xValue = Float.valueOf(x);
            float yValue = Float.valueOf(y);
            float setX = xValue * realWidth;
            // The vertical fraction is measured against a 16:9 height derived from the width, not
            // the real screen height. For example, y 0.5 on a 1080-wide screen gives 960.
            float setY = yValue * (realWidth * 16f / 9f);
            // The ad is kept from running past the right and bottom edges. For example, x 0.9 with
            // w 540 gives 972, which is clamped to 540. If w is wider than the screen, the clamp
            // makes the offset negative.
            if (setX + w > realWidth) {
                setX = realWidth - w;
            }
            if (setY + h > realHeight) {
                setY = realHeight - h;
            }
            // Translation rather than layout margins places the view, because FrameLayout draws
            // every child from the top-left corner.
            imageView.setTranslationX(setX);
            imageView.setTranslationY(setY);
        }


    }


    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(AdvListener listener) {
        this.listener = listener;
    }

    public FloatAdvFL(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public FloatAdvFL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FloatAdvFL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Uses the banner mode, not showFloatAdvs.
     */
    public void setAdvs(ArrayList<RoomAdv> advs) {
        showBannerAdvs(advs);
    }

    /**
     * banners and bannerAdapters keep references to the views and adapters built by the latest
     * showBannerAdvs call, and each call empties them again.
     */
    private ArrayList<ConvenientBanner> banners;
    private ArrayList<BannerAdapter> bannerAdapters;
    private HashMap<String, ArrayList<RoomAdv>> advGroups;
    /**
     * Extra space under each banner's images, 8dp, computed once on first use and shared with
     * onBindViewHolder.
     */
    private int bottomMargin;

    public void showBannerAdvs(ArrayList<RoomAdv> advs) {
        // This measures the layout's own height, not the screen. It is needed for clamping, so the
        // call is retried every 1000 until the view has been laid out.
        int realHeight = getHeight();
        if (realHeight <= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBannerAdvs(advs);
                }
            }, 1000);
            return;
        }
        if (bottomMargin == 0) {
            bottomMargin = DisplayUtil.dip2px(8, getContext());
        }
        // A new map on each call, so groups from an earlier list never mix with the new one.
        advGroups = new HashMap<>();
        this.advList = advs;
        if (bannerAdapters == null) {
            bannerAdapters = new ArrayList<>();
        }
        if (banners == null) {
            banners = new ArrayList<>();
        }
        for (ConvenientBanner banner : banners) {
        }
        banners.clear();
        for (BannerAdapter adapter : bannerAdapters) {
        }
        bannerAdapters.clear();
        // Detaching the old banners stops their turning (ConvenientBanner.onDetachedFromWindow).
        removeAllViews();


        if (advList == null || advList.size() == 0) {
            return;
        }
        // ads sharing the same position are shown together in one banner
        for (RoomAdv adv : advList) {
            // The key joins the raw x and y strings. Only ads whose strings match exactly share a
            // banner, so "0.5" and "0.50" stay apart.
            String key = adv.x + adv.y;
            ArrayList<RoomAdv> values = advGroups.get(key);
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(adv);
            advGroups.put(key, values);
        }


        DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getContext());
        int realWidth = displayMetrics.widthPixels;
        // HashMap iteration order is unspecified, so banners are added, and overlap, in an order
        // unrelated to the input list.
        Iterator<ArrayList<RoomAdv>> iterator = advGroups.values().iterator();
        while (iterator.hasNext()) {
            ArrayList<RoomAdv> subList = iterator.next();
            // maxW and maxH collect the largest page size so that every page fits. setX and setY
            // are overwritten on each pass, so the banner takes the clamped position of the
            // group's last ad.
            int maxW = 0, maxH = 0, setX = 0, setY = 0;
            float img_w_scaleValue = 0, uimghValue = 0;
            for (RoomAdv adv : subList) {
                String img_w_scale = adv.img_w_scale;
                String uimgh = adv.uimgh;
                if (StringUtil.isEmptyOrNull(img_w_scale)) {
                    img_w_scale = "1";
                }
                if (StringUtil.isEmptyOrNull(uimgh)) {
                    uimgh = "100";
                }

                img_w_scaleValue = Float.valueOf(img_w_scale);
                uimghValue = Float.valueOf(uimgh);
                int w = (int) (img_w_scaleValue * realWidth);
                // The computed sizes are stored on the ad itself because BannerAdapter reads
                // w_real, h_real and the in_*_real values later.
                adv.w_real = w;
                if (!StringUtil.isEmptyOrNull(adv.in_txt)) {
                    try {
                        // The text box coordinates are given against an image width of or_w and
                        // are scaled to the drawn width. For example, or_w "750" and w 540 give
                        // rate 0.72, so an in_x of "100" becomes 72.
                        float rate = w / Float.valueOf(adv.or_w);
                        adv.in_x_real = Float.valueOf(adv.in_x) * rate;
                        adv.in_y_real = Float.valueOf(adv.in_y) * rate;
                        adv.in_w_real = Float.valueOf(adv.in_w) * rate;
                        adv.in_h_real = Float.valueOf(adv.in_h) * rate;
                        adv.in_t_size_real = Float.valueOf(adv.in_t_size) * rate;
                    } catch (Exception e) {
                        // If any text field is missing or not a number, the text is cleared, so
                        // the overlay is hidden instead of being drawn half-scaled.
                        adv.in_txt = null;
                    }
                }
                int h = (int) (w / uimghValue);
                adv.h_real = h;
                if (w > maxW) {
                    maxW = w;
                }
                if (h > maxH) {
                    maxH = h;
                }

                String x = adv.x;
                String y = adv.y;
                if (StringUtil.isEmptyOrNull(x)) {
                    x = "0";
                }
                if (StringUtil.isEmptyOrNull(y)) {
                    y = "0";
                }

                float xValue = Float.valueOf(x);
                float yValue = Float.valueOf(y);
                float realX = xValue * realWidth;
                int barHeight = DisplayUtil.getViewTopY(FloatAdvFL.this);
                // As in showFloatAdvs, y is a fraction of a 16:9 height, but here the value from
                // getViewTopY for this view is subtracted first.
                float realY = yValue * (realWidth * 16f / 9f - barHeight);
                if (realX + w > realWidth) {
                    realX = realWidth - w;
                }
                // This clamps against the layout height read at the top of the method, not the
                // screen height.
                if (realY + h > realHeight) {
                    realY = realHeight - h;
                }

                setX = (int) realX;
                setY = (int) realY;
            }
            ConvenientBanner banner = new ConvenientBanner(getContext());
            // The extra bottomMargin height matches the bottom margin that onBindViewHolder gives
            // each page's image.
            LayoutParams layoutParams = new LayoutParams(maxW, maxH + bottomMargin);
            layoutParams.topMargin = setY;
            layoutParams.leftMargin = setX;
            banner.setLayoutParams(layoutParams);
            addView(banner);

            BannerAdapter adapter = new BannerAdapter(getContext(), subList);
            banner.setAdapter(adapter);
            // A single ad gets no indicator and no turning. Two or more get a looping banner with
            // dot indicators that starts turning with an interval of 5000.
            if (subList.size() == 1) {
                banner.setPageIndicatorVisible(false);
            } else {
                banner.setPageIndicatorOrientation(ConvenientBanner.PageIndicatorOrientation.HORIZONTAL);
                banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                banner.setPageIndicatorVisible(true);
                banner.setPageIndicatorMargin(5);
                banner.setPageIndicator(new int[]{R.drawable.shape_indicator_no_floatadv, R.drawable.shape_indicator_on_floatadv}, subList.size()); //设置本地指示器资源
                banner.setCanLoop(true);
                banner.startTurning(5000);
            }

            banners.add(banner);
            bannerAdapters.add(adapter);
        }
    }


    /**
     * Binds one page per ad in a group. It relies on w_real, h_real and the in_*_real values that
     * showBannerAdvs has already filled in, so it must not be given ads that did not pass through
     * that method.
     */
    private class BannerAdapter extends BaseBannerAdapter<BannerViewHolder, RoomAdv> {

        public BannerAdapter(Context context, ArrayList<RoomAdv> datas) {
            super(context, datas);
        }

        @Override
        public void onBindViewHolder(BannerViewHolder holder, int position) {
            RoomAdv adv = getItem(position);
            // The cast requires iv_pic and tv_content in layout_roomadv_banneritem to be direct
            // children of a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.width = (int) adv.w_real;
            layoutParams.height = (int) adv.h_real;
            layoutParams.bottomMargin = bottomMargin;
            ImageLoader.loadImage(getContext(), holder.image, adv.img);
            if (!StringUtil.isEmptyOrNull(adv.in_txt)) {
                holder.content.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
                layoutParams2.width = (int) adv.in_w_real;
                layoutParams2.height = (int) adv.in_h_real;
                layoutParams2.leftMargin = (int) adv.in_x_real;
                layoutParams2.topMargin = (int) adv.in_y_real;
                holder.content.setText(adv.in_txt);
                // The text size is given in pixels because in_t_size_real has already been scaled
                // to the drawn image.
                holder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, adv.in_t_size_real);
            } else {
                // INVISIBLE rather than GONE keeps the view in the layout while hiding it.
                holder.content.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAdvClick(adv);
                }
            });
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.layout_roomadv_banneritem, parent, false);
        }

        @Override
        public BannerViewHolder createViewHolder(ViewGroup parent, View itemView, int position) {
            return new BannerViewHolder(itemView);
        }
    }

    /**
     * Caches the image and overlay text views of one inflated banner page.
     */
    private class BannerViewHolder extends ViewHolder {

        public ImageView image;
        public TextView content;

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_pic);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }


    /**
     * Reads fafl_style_size into styleDimension, which is -1 when the attribute is not set.
     */
    private void readAttributes(Context context, AttributeSet attrs, int deStyleAttr, int deStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FloatAdvFL, deStyleAttr, deStyleRes);
        styleDimension = ta.getDimensionPixelSize(R.styleable.FloatAdvFL_fafl_style_size, -1);
        ta.recycle();
    }

    private TuiGuangData tuiGuangData;

    /**
     * Dispatches on app_open. Any value not listed, including null, falls through to the in-app
     * web page. The browser and web cases do nothing for an empty address. The other cases need
     * either listener or activity to be set.
     */
    private void handleAdvClick(RoomAdv adv) {
        UserCache cache = UserCache.getInstance().getCache();

        if ("browser".equals(adv.app_open)) {//外部浏览器 app_open browser address
            if (StringUtil.isEmptyOrNull(adv.address)) {
                return;
            }
            // The user token is added only for addresses that ApiUrls.isAppUrl accepts, so it is
            // not sent to outside sites.
            Intent browser = IntentUtil.getExplorerIntent(ApiUrls.isAppUrl(adv.address) ? UrlBuilder.appendToken(adv.address, cache.token) : adv.address);
            getContext().startActivity(browser);
        } else if ("opengame".equals(adv.app_open)) {//开放游戏
            if (listener != null) {
                listener.onOpenGame();
            }
        } else if ("emoji_svga".equals(adv.app_open)) {//emoji_svga
            if (listener != null) {
                listener.onEmojiSvga();
            }
        } else if ("openshouhu".equals(adv.app_open)) {//openshouhu
            if (listener != null) {
                listener.onOpenShouhu();
            }
        } else if ("openguizu".equals(adv.app_open)) {//openguizu
            if (listener != null) {
                listener.onOpenGuizu();
            }
        } else if ("game_url".equals(adv.app_open)) {//game_url
            if (listener != null) {
                // web_h_w is passed on as game_h_w, and its positive value is what isBottomGame
                // tests.
                GameInfo gameInfo = new GameInfo();
                gameInfo.game_tag = "url";
                gameInfo.game_url = adv.address;
                gameInfo.game_h_w = adv.web_h_w;
                listener.onGame(gameInfo);
            }
        } else if ("game_choujiang".equals(adv.app_open)) {//game_choujiang
            if (listener != null) {
                GameInfo gameInfo = new GameInfo();
                // With no address, the built-in choujiang tag is used. With an address, it is
                // handled as a url game instead. The zadan case below follows the same rule.
                if (StringUtil.isEmptyOrNull(adv.address)) {
                    gameInfo.game_tag = "choujiang";
                } else {
                    gameInfo.game_tag = "url";
                    gameInfo.game_url = adv.address;
                }
                listener.onGame(gameInfo);
            }
        } else if ("game_shaizi".equals(adv.app_open)) {//game_shaizi
            if (listener != null) {
                GameInfo gameInfo = new GameInfo();
                gameInfo.game_tag = "shaizi";
                listener.onGame(gameInfo);
            }
        } else if ("game_zadan".equals(adv.app_open)) {//game_zadan
            if (listener != null) {
                GameInfo gameInfo = new GameInfo();
                if (StringUtil.isEmptyOrNull(adv.address)) {
                    gameInfo.game_tag = "zadan";
                } else {
                    gameInfo.game_tag = "url";
                    gameInfo.game_url = adv.address;
                }
                listener.onGame(gameInfo);
            }
        } else if ("ranklist".equals(adv.app_open)) {//ranklist
            PageRegistry.getActivity("RANKLISTACTIVITY").start(activity, null);

        } else {//应用内浏览器
            if (StringUtil.isEmptyOrNull(adv.address)) {
                return;
            }
            Intent intent = new Intent();
            // Only URL carries the token. SHAREURL keeps the plain address.
            intent.putExtra("URL", ApiUrls.isAppUrl(adv.address) ? UrlBuilder.appendToken(adv.address, cache.token) : adv.address);
            intent.putExtra("SHAREPIC", adv.img);
            intent.putExtra("SHAREURL", adv.address);
            PageRegistry.getActivity("WEBACTIVITY").start(activity, intent);
        }
    }

    /**
     * Each call creates a new tuiGuangData with an empty list, so subscribers receive an empty
     * list when the request fails or the code is not "200".
     */
    public void loadTuiGuang(final Application app) {
        tuiGuangData = new TuiGuangData();
        tuiGuangData.img_list = new ArrayList<>();
        String url = ApiUrls.apiBaseUrl + "v4/indextip/list?";
        HttpHelper.getInstance(app).get(url, null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                super.onFailure(message, e);
                EventBus.getDefault().post(tuiGuangData);
            }

            @Override
            public void onSuccess(CallMessage message, String json) {
                super.onSuccess(message, json);

                try {
                    TuiguangResponse response = new Gson().fromJson(json, TuiguangResponse.class);
                    // When code is "200", response.data replaces the list as it is. If data is
                    // absent, img_list becomes null instead of empty.
                    if (response.getCode().equals("200")) {
                        ArrayList<RoomAdv> data = response.data;
                        tuiGuangData.img_list = data;
                    }
                } catch (Exception e) {
                    // A JSON parse error is reported, and the event is still posted below, so
                    // subscribers always get a reply.
                    HttpHelper.getInstance(app).reportJsonError(message, json);
                }
                EventBus.getDefault().post(tuiGuangData);
            }
        });
    }


    /**
     * Describes a game to open. It is Serializable so that it can be put into Intent or Bundle
     * extras.
     */
    public static class GameInfo implements Serializable {
        public String game_tag;
        public String game_url;
        public String game_h_w;

        /**
         * Returns 0 when game_h_w is empty or not a number, so isBottomGame is false in those
         * cases.
         */
        public float getGameHW() {
            if (StringUtil.isEmptyOrNull(game_h_w)) {
                return 0;
            }
            try {
                return Float.valueOf(game_h_w);
            } catch (Exception e) {
                return 0;
            }
        }

        public boolean isBottomGame() {
            return getGameHW() > 0;
        }
    }


    /**
     * A concrete class with empty default methods, so callers override only the callbacks they
     * need.
     */
    public static class AdvListener {

        public void onOpenGame() {

        }

        public void onGame(GameInfo gameInfo) {

        }

        public void onEmojiSvga() {

        }

        public void onOpenShouhu() {

        }

        public void onOpenGuizu() {

        }
    }
}
