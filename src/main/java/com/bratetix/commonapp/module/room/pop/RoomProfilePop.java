package com.bratetix.commonapp.module.room.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

/**
 * The room's introduction in a popup of a fixed width under (or over) a view.
 */
public class RoomProfilePop extends PopupWindow {
    private final TextView tv_intro;

    public RoomProfilePop(Context context, int width) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_room_profile, null), width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_intro = (TextView) getContentView().findViewById(R.id.tv_intro);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setRoomIntro(String intro) {
        if (StringUtil.isEmptyOrNull(intro)) {
            tv_intro.setText(R.string.room_intro_empty);
        } else {
            tv_intro.setText(intro);
        }
    }

    /**
     * Shows the popup at anchor; position 1 puts it below, anything else above it.
     */
    public void showAt(View anchor, int xoff, int yoff, int position) {
        if (position == 1) {
            showAsDropDown(anchor, xoff, yoff, Gravity.START);
        } else {
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, xoff, yoff - anchor.getHeight() - getContentView().getMeasuredHeight(), Gravity.START);
        }
    }
}
