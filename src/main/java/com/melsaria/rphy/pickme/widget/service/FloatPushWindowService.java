package com.melsaria.rphy.pickme.widget.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.fate.FatePushActivity;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.util.PrefUtil;
import com.melsaria.rphy.pickme.widget.receiver.HomeReceiver;

/**
 * Floating-button service for the push screen. Only onCreate and onDestroy manage the Home
 * receiver. onBind hands out the binder and adds no view or listeners; onDestroy removes the view.
 */
public class FloatPushWindowService extends Service implements View.OnTouchListener{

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
    private HomeReceiver homeReceiver;

    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater layoutInflater;

    private WindowManager.LayoutParams createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // Below API 24, overlays use TYPE_PHONE only when SYSTEM_ALERT_WINDOW is granted.
            // Otherwise they use TYPE_TOAST, which those versions accept without the overlay
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                Context context = getApplicationContext();
                int result = context.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW,
                        context.getPackageName());
                boolean canDrawOverlays = result == PackageManager.PERMISSION_GRANTED;
                if(canDrawOverlays){
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }
        // The button does not steal focus, and touches outside it fall through to the app beneath.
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
                // A difference of one pixel or more in local position between press and release is
                // treated as a drag.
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
                // With RIGHT gravity x grows as the finger moves left. Going from raw x 300 to 290
                // adds 10 to x.
                layoutParams.x += (downRawX - rawX);
                layoutParams.y += (rawY - downRawY);
                LogUtil.log("FloatingListener() onTouch",rawX,downRawX,rawY,downRawY);
                windowManager.updateViewLayout(floatView, layoutParams); //刷新显示
                // Keep the deltas incremental by measuring each MOVE from the previous one.
                downRawX = rawX;
                downRawY = rawY;
            }
            break;
        }
     // True after a drag, which consumes the UP and keeps the click from firing.
     return moved;
    }

    private void setupListeners() {
        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the mode flag is read but the push page opens either way
                ((Boolean) PrefUtil.get("isfatestart", false)).booleanValue();
                Intent intent = new Intent(FloatPushWindowService.this, FatePushActivity.class);
                // Starting an activity from a service context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FloatPushWindowService.this.startActivity(intent);

            }
        });
    }
    private void attachFloatView() {
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        // With CENTER_VERTICAL, y is an offset from the screen's vertical centre. 120 places the
        // button 120 px below it, and 10 px in from the right edge.
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.x = 10;
        layoutParams.y = 120;
        layoutInflater = LayoutInflater.from(getApplication());
        floatView = layoutInflater.inflate(R.layout.service_floatview, null);
        windowManager.addView(floatView, layoutParams);//建立view
    }

    public FloatPushWindowService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return new FloatPushBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        homeReceiver = new HomeReceiver();
        // This broadcast is sent when system dialogs are asked to close, for example on a Home key
        // press.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate and must be unregistered here, or the
        // registration outlives the service.
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class FloatPushBinder extends Binder {
        public FloatPushWindowService getService(){
            return FloatPushWindowService.this;
        }

        /**
         * Shows the floating button, once.
         */
        public void attach() {
            if (floatView == null) {
                attachFloatView();
                setupListeners();
            }
        }
    }
}
