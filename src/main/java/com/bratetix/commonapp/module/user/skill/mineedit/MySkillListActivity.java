/*
 * Shows a grouped list of skill entries and reloads it each time the screen resumes. refreshData
 * makes sure the list and adapter exist, then asks a reused SkillDataLoader for the skill types.
 * The loader answers by posting SkillTypesData on EventBus, which onSkillResult receives on the
 * main thread and copies into the list backing the adapter. The activity stays subscribed from
 * onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.user.skill.mineedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySkillListActivity extends BaseRouterActivity {

    private MySkillListAdapter mAdapter;

    private ImageView iv_back;
    private TextView tv_title;
    private MyRecyclerView rv_skills;
    /**
     * The same list object is handed to the adapter, so results are copied into it in place rather
     * than replacing it.
     */
    private ArrayList<SkillEditItem> mSkills;
    private String mTitle;
    private SkillDataLoader skillHelper;

    private void initList() {
        if (mSkills == null) {
            mSkills = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new MySkillListAdapter(this, mSkills);
            mAdapter.setActivity(this);
            rv_skills.setLayoutManager(new LinearLayoutManager(this));
            rv_skills.setAdapter(mAdapter);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribed for the activity's whole life. The matching unregister in onDestroy stops
        // EventBus from holding and calling a destroyed activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_skills = findViewById(R.id.rv_skills);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Optional title. When it is absent or empty, the layout's own title text stays.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }
    }


    @Override
    protected void onResumed() {
        super.onResumed();
        // Reloads on every resume, so changes made on the pages opened from this list show up on
        // return.
        refreshData();

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skill_edit);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
    }

    /**
     * EventBus matches subscribers by event type, so a SkillTypesData posted by any loader arrives
     * here. A null or empty result leaves the rows already shown untouched, which covers the
     * loader's failure posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillResult(SkillTypesData data) {
        if (!ListUtil.isEmptyOrNull(data.skills)) {
            mSkills.clear();
            mSkills.addAll(data.skills);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * initList runs first so mSkills and mAdapter exist before a result can arrive. The loader is
     * created once and reused on later resumes.
     */
    public void refreshData() {
        initList();
        if (skillHelper == null) {
            skillHelper = new SkillDataLoader(getApplication());
        }
        skillHelper.loadSkillTypes(this);
    }
}
