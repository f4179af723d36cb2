package lib.glide.memory;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Passes the system's memory warnings on to Glide's image caches.
 */
public class MemoryHelper {

    public static void onLowMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    public static void onTrimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }
}
