package com.bratetix.commonbase.application.base;

import android.app.Application;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bratetix.commonbase.application.abs.AbsApp;

/**
 * Adds to AbsApp the static access that libraries use, and pauses the room's audio while a phone
 * call rings or is going on.
 */
public abstract class BaseApp extends AbsApp {

    private static BaseApp app;
    private boolean pausedByCall;

    public static BaseApp getApp() {
        return app;
    }

    public static Application getBaseApplication() {
        return app;
    }

    @Override
    public void onCreate() {
        app = this;
        super.onCreate();
        listenPhoneCalls();
    }

    /**
     * Stops the sound of the room the user is in, if any.
     */
    public void pauseRoomAudio() {
    }

    public void resumeRoomAudio() {
    }

    private void listenPhoneCalls() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return;
            }
            tm.listen(new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        if (pausedByCall) {
                            pausedByCall = false;
                            resumeRoomAudio();
                        }
                    } else if (!pausedByCall) {
                        pausedByCall = true;
                        pauseRoomAudio();
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            // Without the phone-state permission the room audio simply keeps playing.
        }
    }
}
