package com.melsaria.rphy.pickme.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishPicActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishVideoActivity;
import com.bratetix.commonapp.module.identy.merge.TaskCenterActivity;
import com.bratetix.commonapp.module.identy.merge.UnionBindingActivity;
import com.bratetix.commonapp.module.identy.merge.assist.AutoReplySetActivity;
import com.bratetix.commonapp.module.identy.merge.auth.ProfileAuthEditActivity;
import com.bratetix.commonapp.module.personal.ContactInformationActivity;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.dialog.ExplainDialog;

/**
 * Hub for the verification tasks. onResumed switches which rows are visible according to whether
 * the user is verified.
 */
public class NewMergeAuthActivity extends BaseRouterActivity {

    private ImageView iv_back;
    private RelativeLayout rl_union_binding;
    private RelativeLayout rl_task_center;
    private RelativeLayout rl_auth_data;
    private RelativeLayout rl_auth_contact;
    private RelativeLayout rl_auth_photo;
    private RelativeLayout rl_auth_video;
    private RelativeLayout rl_auto_reply_setting;
    private RelativeLayout rl_fast_certification;
    private ExplainDialog explainTipDialog;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newmerge_auth);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        rl_union_binding = findViewById(R.id.rl_union_binding);
        rl_task_center = findViewById(R.id.rl_task_center);
        rl_auth_data = findViewById(R.id.rl_auth_data);
        rl_auth_contact = findViewById(R.id.rl_auth_contact);
        rl_auth_photo = findViewById(R.id.rl_auth_photo);
        rl_auth_video = findViewById(R.id.rl_auth_video);
        rl_auto_reply_setting = findViewById(R.id.rl_auto_reply_setting);
        rl_fast_certification = findViewById(R.id.rl_fast_certification);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        rl_union_binding.setOnClickListener(this);
        rl_task_center.setOnClickListener(this);
        rl_auth_data.setOnClickListener(this);
        rl_auth_contact.setOnClickListener(this);
        rl_auth_photo.setOnClickListener(this);
        rl_auth_video.setOnClickListener(this);
        rl_auto_reply_setting.setOnClickListener(this);
        rl_fast_certification.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The flag is saved as soon as the tip is shown, before it is closed, so the tip appears
        // at most once even if the user leaves without closing it. Renaming the key would show the
        // tip again.
        boolean ishowed = (boolean) PrefUtil.get("anthor_tip_ishowed", false);
        if (!ishowed) {
            showExTip();
            PrefUtil.put("anthor_tip_ishowed", true);
        }
    }

    /**
     * The dialog is created once and reused. Closing it also finishes this screen.
     */
    private void showExTip() {
        if (explainTipDialog == null) {
            explainTipDialog = new ExplainDialog(this);
            explainTipDialog.setListener(new ExplainDialog.ExplainListener() {
                @Override
                public void onClose() {
                    super.onClose();
                    NewMergeAuthActivity.this.finish();
                }
            });
        }
        explainTipDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back: // 返回头部按钮
                finish();
                break;
            case R.id.rl_union_binding: // 渠道绑定
                goToUnionBinding();
                break;
            case R.id.rl_task_center: // 任务中心
                goToTaskCenter();
                break;
            case R.id.rl_auth_data: // 补充资料
                goToEditData();
                break;
            case R.id.rl_auth_contact: // 编辑联系方式
                goToEditContact();
                break;
            case R.id.rl_auth_photo: // 发图片
                goToUpPhotos();
                break;
            case R.id.rl_auth_video: // 发视频
                goToUpVideos();
                break;
            case R.id.rl_auto_reply_setting: // 自动回复设置
                goSetReply();
                break;
            // This row is visible only to unverified users (see onResumed), and it opens without a
            // request code.
            case R.id.rl_fast_certification:
                Intent intent = new Intent();
                intent.setClass(NewMergeAuthActivity.this, FastCertificationActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void goSetReply() {
        Intent intent = new Intent();
        intent.setClass(NewMergeAuthActivity.this, AutoReplySetActivity.class);
        // Request code 0x22 is 34, so it stays distinct from the 30 to 33 used by the other edit
        // screens.
        startActivityForResult(intent, 0x22);
    }

    private void goToUpVideos() {
        Intent intent = new Intent();
        intent.setClass(NewMergeAuthActivity.this, PublishVideoActivity.class);
        intent.putExtra("MODE", PublishVideoActivity.VIDEO_MODE_AUTH);
        startActivityForResult(intent, 33);
    }

    private void goToUpPhotos() {
        Intent intent = new Intent();
        intent.setClass(NewMergeAuthActivity.this, PublishPicActivity.class);
        intent.putExtra("MODE", PublishPicActivity.PIC_MODE_AUTH);
        startActivityForResult(intent, 32);
    }

    private void goToEditContact() {
        Intent intent = new Intent();
        intent.setClass(NewMergeAuthActivity.this, ContactInformationActivity.class);
        startActivityForResult(intent, 31);
    }

    private void goToEditData() {
        Intent intent = new Intent();
        intent.setClass(NewMergeAuthActivity.this, ProfileAuthEditActivity.class);
        startActivityForResult(intent, 30);
    }

    private void goToTaskCenter() {
        Intent intent = new Intent();
        intent.setClass(NewMergeAuthActivity.this, TaskCenterActivity.class);
        startActivity(intent);
    }

    private void goToUnionBinding() {
        Intent intent = new Intent();
        intent.setClass(NewMergeAuthActivity.this, UnionBindingActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // This runs on every resume, so a verification finished on another screen updates the rows
        // when the user comes back. Task center and union binding show only when the user is
        // verified, and fast certification only when not; the two states never overlap.
        if (UserCache.getInstance().isVerified()) {
            rl_task_center.setVisibility(View.VISIBLE);
            rl_union_binding.setVisibility(View.VISIBLE);
            rl_fast_certification.setVisibility(View.GONE);
        } else {
            rl_task_center.setVisibility(View.GONE);
            rl_union_binding.setVisibility(View.GONE);
            rl_fast_certification.setVisibility(View.VISIBLE);
        }
    }
}
