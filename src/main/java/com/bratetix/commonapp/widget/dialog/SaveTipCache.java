/*
 * Saves two values for tips, each in its own private SharedPreferences file that holds one key of
 * the same name. One is a flag for whether the room guide tip should show, and the other is a time
 * stored for the camera reverse tip. The read methods return defaults when nothing has been saved.
 */
package com.bratetix.commonapp.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class SaveTipCache implements Serializable {
    public static boolean getShowGuideTip(Application app) {
        SharedPreferences pref = app.getSharedPreferences("show_room_guide_tip", Context.MODE_PRIVATE);
        // Defaults to true, so the tip shows until false has been saved.
        return pref.getBoolean("show_room_guide_tip", true);
    }

    public static void saveShowGuideTip(Application app, boolean show) {
        SharedPreferences pref = app.getSharedPreferences("show_room_guide_tip", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("show_room_guide_tip", show);
            // commit() writes synchronously. Any exception is caught and ignored, so the method
            // returns normally whether or not the save worked.
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static void saveCameraReverseTipTime(Application app, long time) {
        SharedPreferences pref = app.getSharedPreferences("show_camera_reverse_tip", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("show_camera_reverse_tip", time);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static long getShowCameraReverseTipTime(Application app) {
        SharedPreferences pref = app.getSharedPreferences("show_camera_reverse_tip", Context.MODE_PRIVATE);
        // With nothing saved, the result is one day before now: 24 * 60 * 60 * 1000 = 86,400,000
        // ms, which fits in an int without overflow.
        return pref.getLong("show_camera_reverse_tip", System.currentTimeMillis() - 24 * 60 * 60 * 1000);
    }


}
