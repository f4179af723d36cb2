package com.bratetix.commonapp.navigation.screen;

import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.skilluser.view.SkillTypeAdapter;
import com.bratetix.commonapp.module.skilluser.view.SkillTypeItem;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;

/**
 * Every skill type, opened from the "more" tile of the type grid with the whole list in SKILLTYPES.
 * A tile opens the providers of that type.
 */
public class SkillTypesMoreActivity extends BaseRouterActivity {
    private static final int SPAN = 4;

    private ArrayList<SkillEditItem> types;
    private MyRecyclerView rv_list;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        types = (ArrayList<SkillEditItem>) intent.getSerializableExtra("SKILLTYPES");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skilltypes_more);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        ArrayList<SkillTypeItem> items = new ArrayList<>();
        if (types != null) {
            for (SkillEditItem skill : types) {
                SkillTypeItem item = new SkillTypeItem();
                item.skill = skill;
                items.add(item);
            }
        }
        SkillTypeAdapter adapter = new SkillTypeAdapter(this, items);
        adapter.setActivity(this);
        rv_list.setLayoutManager(new GridLayoutManager(this, SPAN));
        rv_list.setAdapter(adapter);
    }
}
