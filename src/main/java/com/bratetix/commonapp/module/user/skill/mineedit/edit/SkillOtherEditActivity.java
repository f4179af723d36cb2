/*
 * Lets the user change only the price of one skill. The item arrives as the "SKILLTYPE" extra and
 * the page closes when it is missing. The skill name fills the title, a unit label is built from
 * the cached balance name, and the input starts with the current price. Saving sends the skill id
 * and the typed price through UserOperator.applySkill. The recheck row passes the same item to the
 * page registered as "SKILLUPACTIVITY" and closes this one.
 */
package com.bratetix.commonapp.module.user.skill.mineedit.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.skill.mineedit.up.UpSkillParams;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

import lib.util.StringUtil;

/**
 * 技能直接编辑类型
 */
public class SkillOtherEditActivity extends BaseRouterActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_priceunit;
    private TextView tv_help;
    private TextView tv_save;
    private EditText et_balance;
    private LinearLayout recheckLL;
    private UserOperator userHelper;
    /**
     * Last price text read by save, kept so applySkill gets the exact string that was validated.
     */
    private String mPrice;

    /**
     * Skill being edited, set from the "SKILLTYPE" extra in onGetIntent; afterOnCreate finishes
     * the page when the extra gave null.
     */
    private SkillEditItem mSkillType;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skillotheredit);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mSkillType == null) {
            finish();
            return;
        }
        if (tv_title != null) {
            tv_title.setText(mSkillType.skill_name);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_priceunit = (TextView) findViewById(R.id.tv_priceunit);

        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_save = (TextView) findViewById(R.id.tv_save);

        et_balance = (EditText) findViewById(R.id.et_balance);

        recheckLL = (LinearLayout) findViewById(R.id.recheckLL);

    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mSkillType = (SkillEditItem) intent.getSerializableExtra("SKILLTYPE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getApplication());
        // The label is the balance name, a slash, then unit_num and price_unit joined with no
        // space; with unit_num "30" and price_unit "min" it reads "<balance name>/30min".
        tv_priceunit.setText(cache.k_balance_name + "/" + mSkillType.unit_num + mSkillType.price_unit);

        // Pre-fills the current price, so saving without typing resends the same value.
        et_balance.setText(mSkillType.price);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        recheckLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_help:
                // Help opens only when the item has a skill_img value, which is passed as "URL" to
                // the page registered as "WEBACTIVITY"; otherwise the tap does nothing.
                if (!StringUtil.isEmptyOrNull(mSkillType.skill_img)) {
                    Intent help = new Intent();
                    help.putExtra("URL", mSkillType.skill_img);
                    PageRegistry.getActivity("WEBACTIVITY").start(SkillOtherEditActivity.this, help);
                }
                break;
            case R.id.tv_save:
                save();
                break;
            // Hands the same item under the same "SKILLTYPE" key to the full upload page, then
            // finishes, so pressing back there does not return here.
            case R.id.recheckLL:
                Intent intent = new Intent();
                intent.putExtra("SKILLTYPE", mSkillType);
                PageRegistry.getActivity("SKILLUPACTIVITY").start(SkillOtherEditActivity.this, intent);

                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops with a toast when the price is empty; otherwise sends only the skill id and price,
     * with no media. The UserOperator is created on the first save and reused after that.
     */
    private void save() {
        mPrice = et_balance.getText().toString();
        if (StringUtil.isEmptyOrNull(mPrice)) {
            showToastShort(getResources().getString(R.string.skill_edit_detail_price_txt));
            return;
        }
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        UpSkillParams upSkillParams = new UpSkillParams();
        upSkillParams.skilltype = mSkillType.id;
        upSkillParams.skillprice = mPrice;
        userHelper.applySkill(this, upSkillParams);
        dismissProgress();
    }

}
