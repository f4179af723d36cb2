package com.bratetix.commonapp.module.skilluser.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.util.ListUtil;

/**
 * Grid of skill types, SPAN to a row. With more types than fit in two rows the last tile is
 * "more", which opens the full list. Hidden while there are none.
 */
public class SkillTypesView extends FrameLayout {
    private static final int SPAN = 5;
    private static final int MAX_TILES = SPAN * 2;

    private MyRecyclerView recyclerView;
    private Activity activity;

    public SkillTypesView(Context context) {
        super(context);
        init();
    }

    public SkillTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkillTypesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        recyclerView = new MyRecyclerView(getContext());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * The activity that the tiles open pages from.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<SkillEditItem> list) {
        if (ListUtil.isEmptyOrNull(list)) {
            setVisibility(GONE);
            return;
        }
        ArrayList<SkillTypeItem> items = new ArrayList<>();
        boolean more = list.size() > MAX_TILES;
        int count = more ? MAX_TILES - 1 : list.size();
        for (int i = 0; i < count; i++) {
            SkillTypeItem item = new SkillTypeItem();
            item.skill = list.get(i);
            items.add(item);
        }
        if (more) {
            items.add(new SkillTypeItem());
        }
        SkillTypeAdapter adapter = new SkillTypeAdapter(getContext(), items);
        adapter.setActivity(activity);
        adapter.setRealList(list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN));
        recyclerView.setAdapter(adapter);
        setVisibility(VISIBLE);
    }
}
