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
import com.bratetix.commonapp.module.oto.call.activity.OtoReceiveActivity;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.util.PrefUtil;

/**
 * Floating button that reopens the incoming-call screen on tap. The view is attached in onCreate,
 * and listeners are attached in onBind, after the view exists.
 */
public class FloatReceiveWindowService extends Service implements  View.OnTouchListener{

    private String label;
    private String caption;
   private View floatView;
    private ImageView imageView;
    private WindowManager windowManager;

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
        // API 26 and above require TYPE_APPLICATION_OVERLAY for overlays, and earlier versions use
        // TYPE_PHONE. The overlay permission is needed in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Focus stays with the app underneath, and touches outside the button pass through to it.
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
                // Press and release positions that differ by at least one local pixel mean the
                // user dragged rather than tapped.
                if (Math.abs(downLocalX - localX) >= 1 || Math.abs(downLocalY - localY) >= 1) {
                    moved = true;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {

                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // The window follows the finger, so local coordinates barely change; screen
                // coordinates show the drag. A finger that stays within the touch slop of the
                // press still taps.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(pressRawX - rawX) > slop || Math.abs(pressRawY - rawY) > slop) {
                    moved = true;
                }
                // RIGHT gravity measures x from the right edge, so a finger moving left by 15 px
                // raises x by 15. y is measured from the top and moves with the finger.
                layoutParams.x += (downRawX - rawX);
                layoutParams.y += (rawY - downRawY);
                LogUtil.log("FloatingListener() onTouch",rawX,downRawX,rawY,downRawY);
                windowManager.updateViewLayout(floatView, layoutParams); //刷新显示
                // Measure the next step from here so the deltas do not pile up.
                downRawX = rawX;
                downRawY = rawY;
            }
            break;
        }
     // True on a dragged UP consumes the event, so no click follows. DOWN returns false so taps
     // still register.
     return moved;
    }

    private void setupListeners() {
        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this preference is true, a tap only shows a hint.
                if ((Boolean) PrefUtil.get("isfatestart", false)) {
                    Toast.makeText(FloatReceiveWindowService.this, "Go to another page and click on the float window", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(FloatReceiveWindowService.this, OtoReceiveActivity.class);
                    // A service must add NEW_TASK to start an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FloatReceiveWindowService.this.startActivity(intent);
                }

            }
        });
    }
    private void attachFloatView() {
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.x = 10;
        layoutParams.y = 120;
        layoutInflater = LayoutInflater.from(getApplication());
        floatView = layoutInflater.inflate(R.layout.service_floatview, null);
        windowManager.addView(floatView, layoutParams);//建立view
    }

    public FloatReceiveWindowService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        setupListeners();
        return new FloatReceiveBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        attachFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove the overlay window before the service goes away. The null check prevents a second
        // removeView.
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class FloatReceiveBinder extends Binder {
        public FloatReceiveWindowService getService(){
            return FloatReceiveWindowService.this;
        }

    }
}
