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
import com.bratetix.commonapp.module.fate.FatePullActivity;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.util.PrefUtil;

/**
 * Same floating button as the call variant, except a tap opens the pull screen. Listeners are
 * attached only when a client binds, after onCreate has added the view.
 */
public class FloatPullWindowService extends Service implements View.OnTouchListener{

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
        // TYPE_APPLICATION_OVERLAY is mandatory for overlays from API 26. Older versions take
        // TYPE_PHONE. Both depend on the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The button never takes focus, and touches outside it go to the windows behind.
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
                // Local coordinates are compared, so even a 1 px shift between press and release
                // marks the gesture as a drag.
                if (Math.abs(downLocalX - localX) >= 1 || Math.abs(downLocalY - localY) >= 1) {
                    moved = true;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {

                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // The window follows the finger, so only screen coordinates show the drag. A
                // finger that stays within the touch slop of the press still taps.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(pressRawX - rawX) > slop || Math.abs(pressRawY - rawY) > slop) {
                    moved = true;
                }
                // x is measured from the right edge because of RIGHT gravity, so the sign is
                // flipped. If the finger moves 30 px right, x drops by 30 and the window follows
                // to the right.
                layoutParams.x += (downRawX - rawX);
                layoutParams.y += (rawY - downRawY);
                LogUtil.log("FloatingListener() onTouch",rawX,downRawX,rawY,downRawY);
                windowManager.updateViewLayout(floatView, layoutParams); //刷新显示
                // Later moves are measured from this event, not from the original press.
                downRawX = rawX;
                downRawY = rawY;
            }
            break;
        }
     // True only after a dragged release; it then swallows the UP so the click listener stays
     // silent.
     return moved;
    }

    private void setupListeners() {
        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With this preference true, a tap shows a hint instead of opening the page.
                if ((Boolean) PrefUtil.get("isfatestart", false)) {
                    Toast.makeText(FloatPullWindowService.this, "Go to another page and click on the float window", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(FloatPullWindowService.this, FatePullActivity.class);
                    // Needed because the activity is started from a service, not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FloatPullWindowService.this.startActivity(intent);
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

    public FloatPullWindowService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        setupListeners();
        return new FloatPullBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        attachFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatView != null) {
            // Without removeView the window would stay on screen after the service is gone.
            // Setting floatView to null stops a second removal.
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class FloatPullBinder extends Binder {
        public FloatPullWindowService getService(){
            return FloatPullWindowService.this;
        }
    }
}
