package com.bratetix.commonapp.widget.dialog.emoji;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.flavors.EmojiSvgaFactory;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.ui.base.BaseDialog;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * A bottom sheet of the bundled animated emoji; tapping one reports it and closes the sheet.
 */
public class EmojiSvgaListDialog extends BaseDialog {
    private static final int COLUMNS = 5;

    private GridLayout grid;
    private EmojiSvgaListener listener;

    public EmojiSvgaListDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(EmojiSvgaListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        grid = new GridLayout(getContext());
        grid.setColumnCount(COLUMNS);
        grid.setBackgroundColor(Color.WHITE);
        int pad = DisplayUtil.dip2px(10, getContext());
        grid.setPadding(pad, pad, pad, pad);
        setContentView(grid);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ArrayList<EmojiSvgaItem> items = EmojiSvgaFactory.getEmojiList(getContext().getResources());
        int cell = (getContext().getResources().getDisplayMetrics().widthPixels - grid.getPaddingLeft() - grid.getPaddingRight()) / COLUMNS;
        for (final EmojiSvgaItem item : items) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int pad = DisplayUtil.dip2px(8, getContext());
            view.setPadding(pad, pad, pad, pad);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cell;
            lp.height = cell;
            grid.addView(view, lp);
            ImageLoader.loadImage(getContext(), view, "file:///android_asset/" + item.pngassetspath);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    if (listener != null) {
                        listener.onEmojiSelected(item);
                    }
                }
            });
        }
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(1f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }
}
