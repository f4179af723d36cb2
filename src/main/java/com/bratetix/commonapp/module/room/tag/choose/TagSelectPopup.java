package com.bratetix.commonapp.module.room.tag.choose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * The start-show tag list as a popup under a view.
 */
public class TagSelectPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    private final Context context;
    private final ArrayList<TagItem> tags = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private TagSelectListener listener;
    private String pid;

    public TagSelectPopup(Context context) {
        super(context);
        this.context = context;
        ListView lv = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        setContentView(lv);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Shown under anchor with the given offsets in dp; the popup is as wide as anchor less
     * marginDp on each side.
     */
    public void showBelow(View anchor, int xOffDp, int yOffDp, int marginDp) {
        float d = context.getResources().getDisplayMetrics().density;
        setWidth(anchor.getWidth() - (int) (2 * marginDp * d));
        // The list arrives as a StartShowTagStatus event that the host passes to setTags.
        new TagListPresenter(((android.app.Activity) context).getApplication()).loadStartShowTags(pid);
        showAsDropDown(anchor, (int) ((xOffDp + marginDp) * d), (int) (yOffDp * d));
    }

    public void setTags(ArrayList<TagItem> list) {
        tags.clear();
        adapter.clear();
        if (list != null) {
            for (TagItem item : list) {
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
