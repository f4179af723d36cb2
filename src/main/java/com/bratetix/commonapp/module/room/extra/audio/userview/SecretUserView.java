package com.bratetix.commonapp.module.room.extra.audio.userview;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;

/**
 * The two seats of a secret (1v1) audio chat: the user on seat 0 and the anchor on seat 1, shown
 * with the seat logic of AudioAUserView in their own layout.
 */
public class SecretUserView extends AudioAUserView {

    public SecretUserView(Context context) {
        super(context);
    }

    public SecretUserView(Context context, boolean nullRoot) {
        super(context, nullRoot);
    }

    public SecretUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_secret_user_view;
    }

    @Override
    protected AudioAUserView newDetachedCopy() {
        return new SecretUserView(getContext(), false);
    }

    @Override
    public SecretUserView copyView() {
        return (SecretUserView) super.copyView();
    }

    @Override
    public int getMaxIndex() {
        return 2;
    }

    public static class SecretUserListener extends SeatListener {
    }
}
