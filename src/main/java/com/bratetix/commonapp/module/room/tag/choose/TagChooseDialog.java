package com.bratetix.commonapp.module.room.tag.choose;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.taglist.StartShowTagStatus;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.ui.base.BaseDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Lists the start-show tags (under pid when one is set) and hands the one tapped to the
 * listener.
 */
public class TagChooseDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private TagSelectListener listener;
    private String pid;
    private final ArrayList<TagItem> tags = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public TagChooseDialog(Context context) {
        super(context);
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_room_list);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        ListView lv = (ListView) findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        setWindowSize(1f, 0.5f, Gravity.BOTTOM);
    }

    @Override
    public void show() {
        super.show();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        new TagListPresenter(getActivity().getApplication()).loadStartShowTags(pid);
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTags(StartShowTagStatus status) {
        tags.clear();
        adapter.clear();
        if (status.tags != null) {
            for (TagItem item : status.tags) {
                tags.add(item);
                adapter.add(item.name);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            TagItem item = tags.get(position);
            listener.onTagSelected(item.name, item.id);
        }
    }
}
