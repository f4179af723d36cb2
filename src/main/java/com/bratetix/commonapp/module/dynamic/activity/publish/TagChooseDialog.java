package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.ui.base.BaseDialog;

import java.util.ArrayList;

/**
 * Single choice of a publish tag. Tapping a tag reports it at once; confirm closes the dialog.
 */
public class TagChooseDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private ListView tagList;
    private TextView confirmView;
    private ArrayList<TagItem> tags = new ArrayList<>();
    private TagSelectListener listener;

    public TagChooseDialog(Context context) {
        super(context);
    }

    /**
     * Read when the dialog shows, so the caller's list may still fill later.
     */
    public void setTags(ArrayList<TagItem> tags) {
        this.tags = tags;
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tag_choose);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagList = (ListView) findViewById(R.id.lv_tag);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        setWindowSize(1.0f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        tagList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        tagList.setOnItemClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        ArrayList<String> names = new ArrayList<>();
        for (TagItem item : tags) {
            names.add(item.name);
        }
        tagList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onTagSelected(tags.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
            listener.onTagConfirm();
        }
    }

    /**
     * Empty defaults; callers override what they handle.
     */
    public static class TagSelectListener {
        public void onTagSelected(TagItem item) {
        }

        public void onConfirm() {
        }

        public void onTagConfirm() {
        }
    }
}
