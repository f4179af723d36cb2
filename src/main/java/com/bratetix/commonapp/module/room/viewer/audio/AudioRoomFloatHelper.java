package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.util.ImageLoader;

/**
 * The floating window of a kept audio room or voice call: a cover and a name over other apps.
 * A tap goes back to the room, through RoomService when it runs, else AudioRoomManager.
 */
public class AudioRoomFloatHelper {
    private static View floatView;

    public static void addFloatView(final Context context, String picPath, String name) {
        removeFloatView(context);
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.view_audio_room_float, null);
        ImageLoader.loadImage(context, (ImageView) view.findViewById(R.id.iv_cover), picPath);
        ((TextView) view.findViewById(R.id.tv_name)).setText(name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().backToRoom(v.getContext());
                } else {
                    AudioRoomManager.getInstance().backToRoom(v.getContext());
                }
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        wm.addView(view, lp);
        floatView = view;
    }

    public static void removeFloatView(Context context) {
        if (floatView == null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            wm.removeView(floatView);
        } catch (IllegalArgumentException e) {
            // Already gone with its window.
        }
        floatView = null;
    }
}
