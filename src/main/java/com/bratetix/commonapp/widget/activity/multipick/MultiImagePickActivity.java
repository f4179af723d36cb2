package com.bratetix.commonapp.widget.activity.multipick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * Picks up to "COUNT" pictures from the phone, newest first, in a grid with the chosen ones
 * numbered. The pictures in the "PICS" extra start chosen; "done" hands the chosen paths back in
 * "PICS".
 */
public class MultiImagePickActivity extends BaseTitleActivity {
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private int maxCount = 1;
    private RecyclerView grid;
    private TextView backView;
    private TextView doneView;

    /** The extra that carries the paths in and out. */
    protected String pathsKey() {
        return "PICS";
    }

    protected Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        maxCount = Math.max(1, intent.getIntExtra("COUNT", 1));
        ArrayList<String> preset = intent.getStringArrayListExtra(pathsKey());
        if (preset != null) {
            for (String path : preset) {
                if (path != null && !chosen.contains(path) && chosen.size() < maxCount) {
                    chosen.add(path);
                }
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(12, this);
        bar.setPadding(pad, pad, pad, pad);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        backView = new TextView(this);
        backView.setText("\u2190");
        backView.setTextColor(Color.WHITE);
        backView.setTextSize(20);
        bar.addView(backView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        doneView = new TextView(this);
        doneView.setTextColor(Color.WHITE);
        bar.addView(doneView);
        grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        loadMedia();
        grid.setAdapter(new PickAdapter());
        showDone();
    }

    private void loadMedia() {
        paths.clear();
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = getContentResolver().query(mediaUri(), columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            // Without the storage permission the grid stays empty.
        }
    }

    private void showDone() {
        doneView.setText(getResources().getString(R.string.pick_done, chosen.size(), maxCount));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backView) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v == doneView) {
            Intent data = new Intent();
            data.putStringArrayListExtra(pathsKey(), new ArrayList<>(chosen));
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void toggle(String path) {
        if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (chosen.size() < maxCount) {
            chosen.add(path);
        } else {
            showToastShort(getResources().getString(R.string.pick_max, maxCount));
            return;
        }
        grid.getAdapter().notifyDataSetChanged();
        showDone();
    }

    private class PickAdapter extends RecyclerView.Adapter<PickHolder> {
        @Override
        public PickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PickHolder(parent);
        }

        @Override
        public void onBindViewHolder(PickHolder holder, int position) {
            final String path = paths.get(position);
            ImageLoader.loadFile(MultiImagePickActivity.this, holder.image, path);
            int index = chosen.indexOf(path);
            holder.mark.setText(index < 0 ? "" : String.valueOf(index + 1));
            holder.mark.setBackgroundColor(index < 0 ? 0x55000000 : 0xFFFF4081);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }

    private static class PickHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView mark;

        PickHolder(ViewGroup parent) {
            super(new FrameLayout(parent.getContext()));
            FrameLayout cell = (FrameLayout) itemView;
            int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            int pad = DisplayUtil.dip2px(1, parent.getContext());
            cell.setPadding(pad, pad, pad, pad);
            image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mark = new TextView(parent.getContext());
            mark.setTextColor(Color.WHITE);
            mark.setGravity(Gravity.CENTER);
            int markSize = DisplayUtil.dip2px(22, parent.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END);
            lp.setMargins(pad * 4, pad * 4, pad * 4, pad * 4);
            cell.addView(mark, lp);
        }
    }
}
