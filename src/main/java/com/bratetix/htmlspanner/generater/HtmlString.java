package com.bratetix.htmlspanner.generater;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.LruCache;

import com.bratetix.commonbase.application.base.BaseApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds a line of HTML from texts and pictures and turns it into a Spannable. toSpannable loads
 * the network pictures on the calling thread, so call it off the main thread.
 */
public class HtmlString {

    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private final StringBuilder html = new StringBuilder();

    /**
     * Adds HTML as it is.
     */
    public HtmlString appendString(String s) {
        if (s != null) {
            html.append(s);
        }
        return this;
    }

    public HtmlString appendTxt(HtmlText text) {
        html.append(text.toString());
        return this;
    }

    public HtmlString appendImg(HtmlImage image) {
        html.append(image.toString());
        return this;
    }

    @Override
    public String toString() {
        return html.toString();
    }

    public Spannable toSpannable() {
        Spanned spanned = Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadImage(source);
            }
        }, null);
        return new SpannableString(spanned);
    }

    static String packSource(HtmlImage image) {
        return TextUtils.htmlEncode(nz(image.type) + "|" + nz(image.width) + "|" + nz(image.height) + "|" + nz(image.src));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int parse(String s) {
        try {
            return Math.max(0, (int) Float.parseFloat(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Drawable loadImage(String source) {
        String[] parts = source.split("\\|", 4);
        String type = parts.length > 0 ? parts[0] : "";
        int w = parts.length > 1 ? parse(parts[1]) : 0;
        int h = parts.length > 2 ? parse(parts[2]) : 0;
        String src = parts.length > 3 ? parts[3] : "";
        Drawable drawable = null;
        if (!TextUtils.isEmpty(src)) {
            try {
                if ("res".equals(type)) {
                    Resources res = BaseApp.getApp() != null ? BaseApp.getApp().getResources() : Resources.getSystem();
                    drawable = res.getDrawable(Integer.parseInt(src), null);
                } else {
                    Bitmap bitmap = download(src);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
                    }
                }
            } catch (Exception ignore) {
                drawable = null;
            }
        }
        if (drawable == null) {
            drawable = new ColorDrawable(Color.TRANSPARENT);
        }
        if (w <= 0) {
            w = Math.max(0, drawable.getIntrinsicWidth());
        }
        if (h <= 0) {
            h = Math.max(0, drawable.getIntrinsicHeight());
        }
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    private static Bitmap download(String url) throws Exception {
        Bitmap cached = BITMAPS.get(url);
        if (cached != null) {
            return cached;
        }
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
            if (bitmap != null) {
                BITMAPS.put(url, bitmap);
            }
            return bitmap;
        } finally {
            response.close();
        }
    }
}
