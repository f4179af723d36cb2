package com.bratetix.commonapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.ProgressCallback;
import lib.okhttp.simple.SimpleHttpClient;

/**
 * Loads images into views with Glide. The first argument is whatever the caller has at hand: an
 * Activity, a support Fragment, a Context or a View. A model is a url, a file path, a File, a
 * Uri or a drawable resource id. A load for a page that is already gone is dropped.
 */
public class ImageLoader {
    private static SimpleHttpClient downloader;

    public static void loadImage(Object context, ImageView view, Object model) {
        DrawableTypeRequest<?> request = request(context, view, model);
        if (request != null) {
            request.into(view);
        }
    }

    public static void load(Object context, ImageView view, Object model, int placeholder) {
        DrawableTypeRequest<?> request = request(context, view, model);
        if (request != null) {
            request.placeholder(placeholder).error(placeholder).into(view);
        }
    }

    /**
     * A chat file: a local path for what the user sent, a web address for what was received.
     */
    public static void loadFile(Object context, ImageView view, String path) {
        loadImage(context, view, path);
    }

    /**
     * Without the cross-fade, which round avatar views don't draw well.
     */
    public static void loadAvatar(Object context, ImageView view, String url) {
        DrawableTypeRequest<?> request = request(context, view, url);
        if (request != null) {
            request.dontAnimate().into(view);
        }
    }

    public static void loadBlurImage(Object context, ImageView view, String url) {
        blurred(context, view, url, 8);
    }

    public static void loadBackground(Object context, ImageView view, String url) {
        blurred(context, view, url, 8);
    }

    /**
     * A picture the viewer has not unlocked is shown too blurred to make out.
     */
    public static void loadLockedImage(Object context, ImageView view, String url) {
        blurred(context, view, url, 24);
    }

    /**
     * Downloads the image first, reporting the bytes to progress, then shows the file; the
     * listener hears how the load ended (a failed download as onException).
     */
    @SuppressWarnings("unchecked")
    public static void loadImageWithProgress(final Object context, final ImageView view, final String url,
                                             final ProgressCallback progress, final RequestListener listener) {
        final Context appContext = view.getContext().getApplicationContext();
        final File file = new File(new File(appContext.getCacheDir(), "largepic"), String.valueOf(url).hashCode() + ".img");
        final Handler main = new Handler(Looper.getMainLooper());
        synchronized (ImageLoader.class) {
            if (downloader == null) {
                downloader = new SimpleHttpClient();
            }
        }
        downloader.download(url, file.getAbsolutePath(), new ProgressCallback() {
            @Override
            public void onProgress(long current, long total, boolean done) {
                if (progress != null) {
                    progress.onProgress(current, total, done);
                }
            }

            @Override
            public void onFinish(String filepath) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        DrawableTypeRequest<?> request = request(context, view, file);
                        if (request != null) {
                            request.listener(listener).into(view);
                        }
                    }
                });
            }

            @Override
            public void onFailure(CallMessage message, final Throwable e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onException(e instanceof Exception ? (Exception) e : new Exception(e), url, null, true);
                        }
                    }
                });
            }
        });
    }

    public static void clear(View view) {
        if (view != null) {
            Glide.clear(view);
        }
    }

    public static void resetImage(ImageView view) {
        if (view != null) {
            Glide.clear(view);
            view.setImageDrawable(null);
        }
    }

    private static void blurred(Object context, ImageView view, String url, int factor) {
        DrawableTypeRequest<?> request = request(context, view, url);
        if (request != null) {
            request.bitmapTransform(new Blur(view.getContext(), factor)).into(view);
        }
    }

    /**
     * Null when there is nothing to load into or the page is gone.
     */
    private static DrawableTypeRequest<?> request(Object context, ImageView view, Object model) {
        if (view == null) {
            return null;
        }
        RequestManager manager = manager(context, view);
        if (manager == null) {
            return null;
        }
        if (model instanceof Integer) {
            return manager.load((Integer) model);
        } else if (model instanceof File) {
            return manager.load((File) model);
        } else if (model instanceof Uri) {
            return manager.load((Uri) model);
        }
        return manager.load(model == null ? null : String.valueOf(model));
    }

    private static RequestManager manager(Object context, View view) {
        try {
            if (context instanceof FragmentActivity) {
                return Glide.with((FragmentActivity) context);
            } else if (context instanceof Activity) {
                return Glide.with((Activity) context);
            } else if (context instanceof Fragment) {
                return Glide.with((Fragment) context);
            } else if (context instanceof android.app.Fragment) {
                return Glide.with((android.app.Fragment) context);
            } else if (context instanceof Context) {
                return Glide.with((Context) context);
            } else if (context instanceof View) {
                return Glide.with(((View) context).getContext());
            }
            return Glide.with(view.getContext());
        } catch (IllegalArgumentException e) {
            // the activity or fragment is destroyed or not attached
            return null;
        }
    }

    /**
     * Blurs by shrinking the picture by factor and drawing it back at full size with filtering.
     */
    private static class Blur extends BitmapTransformation {
        private final int factor;

        Blur(Context context, int factor) {
            super(context);
            this.factor = factor;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = Math.max(1, toTransform.getWidth() / factor);
            int h = Math.max(1, toTransform.getHeight() / factor);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            Bitmap out = Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
            if (small != out && small != toTransform) {
                small.recycle();
            }
            return out;
        }

        @Override
        public String getId() {
            return "ImageLoader.Blur" + factor;
        }
    }
}
