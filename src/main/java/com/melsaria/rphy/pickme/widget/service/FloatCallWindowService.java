package com.melsaria.rphy.pickme.widget.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.oto.call.activity.OtoCallActivity;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.util.PrefUtil;

/**
 * Shows a draggable floating button over other apps. A tap opens the one-to-one call screen. The
 * view is added in onCreate and gets its listeners in onBind, which always runs after onCreate, so
 * floatView is set by then.
 */
public class FloatCallWindowService extends Service implements View.OnTouchListener{

    private String label;
    private String caption;
   private View floatView;
    private WindowManager windowManager;
   private ImageView imageView;

   private  int downLocalX;
    private  int downLocalY;
    private  int downRawX;
    private  int downRawY;
    private  int pressRawX;
    private  int pressRawY;

   private  int localX;
    private  int localY;
    private  int rawX;
    private  int rawY;
    private  boolean moved;

    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater layoutInflater;

    private WindowManager.LayoutParams createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY, and TYPE_PHONE is only
        // accepted below that. Either way the draw-over-other-apps permission is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_FOCUSABLE leaves keyboard focus with the app underneath. NOT_TOUCH_MODAL lets
        // touches outside the button reach that app.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                pressRawX = downRawX;
                pressRawY = downRawY;
                downLocalX = (int) event.getX();
                downLocalY = (int) event.getY();
            }
            break;
            case MotionEvent.ACTION_UP: {
                localX = (int) event.getX();
                localY = (int) event.getY();
                // Any change of one pixel or more in view-local position between DOWN and UP
                // counts as a drag.
                if (Math.abs(downLocalX - localX) >= 1 || Math.abs(downLocalY - localY) >= 1) {
                    moved = true;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {

                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // The window follows the finger, so screen position shows a drag that view-local
                // position does not. A finger that stays within the touch slop of the press taps.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(pressRawX - rawX) > slop || Math.abs(pressRawY - rawY) > slop) {
                    moved = true;
                }
                // Gravity is RIGHT, so x counts from the right edge. If the finger goes from raw x
                // 500 to 480, x grows by 20 and the window moves 20 px left. y counts from the top
                // and follows the finger directly.
                layoutParams.x += (downRawX - rawX);
                layoutParams.y += (rawY - downRawY);
                LogUtil.log("FloatingListener() onTouch",rawX,downRawX,rawY,downRawY);
                windowManager.updateViewLayout(floatView, layoutParams); //刷新显示
                // Reset the reference point so the next MOVE adds only its own step, not the whole
                // drag again.
                downRawX = rawX;
                downRawY = rawY;
            }
            break;
        }
     // Returning true on UP after a drag consumes the event, so no click fires. DOWN returns false
     // so the view still tracks taps.
     return moved;
    }

    private void setupListeners() {
        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While this flag is true a tap only shows a hint and opens nothing.
                if ((Boolean) PrefUtil.get("isfatestart", false)) {
                    Toast.makeText(FloatCallWindowService.this, "Go to another page and click on the float window", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(FloatCallWindowService.this, OtoCallActivity.class);
                    // A service is not an activity context, so starting an activity from it needs
                    // NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FloatCallWindowService.this.startActivity(intent);
                }

            }
        });
    }
    private void attachFloatView() {
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The button starts 10 px from the right edge and 120 px from the top.
        layoutParams.x = 10;
        layoutParams.y = 120;
        layoutInflater = LayoutInflater.from(getApplication());
        floatView = layoutInflater.inflate(R.layout.service_floatview, null);
        windowManager.addView(floatView, layoutParams);//建立view
    }

    public FloatCallWindowService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        setupListeners();
        return new FloatCallBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        attachFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove the overlay so it does not outlive the service. Clearing the field makes a
        // repeated destroy skip removeView.
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class FloatCallBinder extends Binder {

        /**
         * For clients in the same process: returns the running instance for direct calls.
         */
        public FloatCallWindowService getService(){
        return FloatCallWindowService.this;
    }

        public void showFloatWindow() {
            if (floatView != null) {
                floatView.setVisibility(View.VISIBLE);
            }
        }
    }

}
