package com.bratetix.commonapp.navigation.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.dynamic.user.skill.UserSkillListData;
import com.bratetix.commonapp.module.dynamic.user.skill.comment.SkillCommentListData;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillCommentItem;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One user's skill of one type: its price, rating and orders, then the comments of its orders.
 * Callers pass USERID and the skill as SKILLINFO, or only its type as SKILLTYPE.
 */
public class UserSkillDetailActivity extends BaseRouterActivity {
    private static final int COMMENT_PAGE_SIZE = 20;

    private String userId;
    private String skillType;

    private TextView tv_skillname;
    private TextView tv_price;
    private TextView tv_pingfen;
    private TextView tv_ordernum;
    private TextView tv_comment_empty;
    private LinearLayout commentLL;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        userId = intent.getStringExtra("USERID");
        SkillEditItem skill = (SkillEditItem) intent.getSerializableExtra("SKILLINFO");
        skillType = skill != null ? skill.getSkillType() : intent.getStringExtra("SKILLTYPE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userskill_detail);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_skillname = findViewById(R.id.tv_skillname);
        tv_price = findViewById(R.id.tv_price);
        tv_pingfen = findViewById(R.id.tv_pingfen);
        tv_ordernum = findViewById(R.id.tv_ordernum);
        tv_comment_empty = findViewById(R.id.tv_comment_empty);
        commentLL = findViewById(R.id.commentLL);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        SkillDataLoader loader = new SkillDataLoader(getApplication());
        loader.loadUserSkills(userId, skillType);
        loader.loadSkillComments(0, COMMENT_PAGE_SIZE, skillType, userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSkills(UserSkillListData data) {
        if (!userId.equals(data.userid) || ListUtil.isEmptyOrNull(data.list)) {
            return;
        }
        SkillEditItem skill = data.list.get(0);
        tv_skillname.setText(skill.skill_name);
        tv_price.setText(skill.getSkillInfo(getResources(), TxtCache.getCache(getApplication()).k_balance_name));
        tv_pingfen.setText(getString(R.string.skill_detail_pingfen, skill.getShowPingFen()));
        tv_ordernum.setText(getString(R.string.skill_detail_ordernum, skill.ordernum == null ? "0" : skill.ordernum));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillComments(SkillCommentListData data) {
        if (!userId.equals(data.userid)) {
            return;
        }
        commentLL.removeAllViews();
        if (data.list != null) {
            for (SkillCommentItem item : data.list) {
                TextView line = new TextView(this);
                line.setText(getString(R.string.skill_detail_comment, item.nickname, item.pingfen, item.content));
                commentLL.addView(line);
            }
        }
        tv_comment_empty.setVisibility(commentLL.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
