/*
 * Shows four verification rows (ID data, contact details, photos, video), each drawn from an
 * AuthStatusResponse passed in the launching intent. Tapping a row opens its editor for a result,
 * using request codes 30 to 33. On RESULT_OK the matching status field is marked as under review
 * locally, and checkStatus redraws all four rows. The activity is registered with EventBus for its
 * whole life, but its subscriber method has an empty body. checkStatus dereferences mAuthStatus
 * without a null check, so the "AUTHSTATUS" extra must be present.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishPicActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishVideoActivity;
import com.bratetix.commonapp.module.identy.merge.auth.ProfileAuthEditActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnchorAuthenticationActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private ConstraintLayout cl_auth_data;
    private ConstraintLayout cl_auth_contact;
    private ConstraintLayout cl_auth_photo;
    private ConstraintLayout cl_auth_video;
    private TextView tv_status_data;
    private TextView tv_status_contact;
    private TextView tv_status_photo;
    private TextView tv_status_video;
    private ImageView iv_status_data;
    private ImageView iv_status_contact;
    private ImageView iv_status_photo;
    private ImageView iv_status_video;
    private ImageView iv_arrow_data;
    private ImageView iv_arrow_contact;
    private ImageView iv_arrow_photo;
    private ImageView iv_arrow_video;
    /**
     * The status object from the intent, updated in place by onActivityResult; the rows reflect
     * these local changes and are never re-read from the intent.
     */
    private AuthStatusResponse mAuthStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister(this) in onDestroy; change both together.
        EventBus.getDefault().register(this);
        // Registering before super.onCreate means an event posted while the base class sets up
        // already reaches onUserNotify.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchor_authentication);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        cl_auth_data = (ConstraintLayout) findViewById(R.id.cl_auth_data);
        cl_auth_contact = (ConstraintLayout) findViewById(R.id.cl_auth_contact);
        cl_auth_photo = (ConstraintLayout) findViewById(R.id.cl_auth_photo);
        cl_auth_video = (ConstraintLayout) findViewById(R.id.cl_auth_video);
        tv_status_data = (TextView) findViewById(R.id.tv_status_data);
        tv_status_contact = (TextView) findViewById(R.id.tv_status_contact);
        tv_status_photo = (TextView) findViewById(R.id.tv_status_photo);
        tv_status_video = (TextView) findViewById(R.id.tv_status_video);
        iv_status_data = (ImageView) findViewById(R.id.iv_status_data);
        iv_status_contact = (ImageView) findViewById(R.id.iv_status_contact);
        iv_status_photo = (ImageView) findViewById(R.id.iv_status_photo);
        iv_status_video = (ImageView) findViewById(R.id.iv_status_video);
        iv_arrow_data = (ImageView) findViewById(R.id.iv_arrow_data);
        iv_arrow_contact = (ImageView) findViewById(R.id.iv_arrow_contact);
        iv_arrow_photo = (ImageView) findViewById(R.id.iv_arrow_photo);
        iv_arrow_video = (ImageView) findViewById(R.id.iv_arrow_video);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The back button has no null check, unlike the rows, so the layout must contain iv_back.
        // Rows are optional, and checkStatus skips the same missing rows.
        iv_back.setOnClickListener(this);
        if (cl_auth_data != null) {
            cl_auth_data.setOnClickListener(this);
        }
        if (cl_auth_contact != null) {
            cl_auth_contact.setOnClickListener(this);
        }
        if (cl_auth_photo != null) {
            cl_auth_photo.setOnClickListener(this);
        }
        if (cl_auth_video != null) {
            cl_auth_video.setOnClickListener(this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // First draw of all rows from the status that onGetIntent stored.
        checkStatus();
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // The extra must be a serialized AuthStatusResponse; any other type fails the cast, and a
        // missing extra leaves the field null.
        mAuthStatus = (AuthStatusResponse) intent.getSerializableExtra("AUTHSTATUS");
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through with no action after the base class has handled the
        // click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cl_auth_data:
                goToEditData();
                break;
            case R.id.cl_auth_contact:
                goToEditContact();
                break;
            case R.id.cl_auth_photo:
                goToUpPhotos();
                break;
            case R.id.cl_auth_video:
                goToUpVideos();
                break;
        }
    }

    //去编辑证件
    private void goToEditData() {
        Intent intent = new Intent();
        intent.setClass(this, ProfileAuthEditActivity.class);
        // Request code 30 is what onActivityResult maps to setDataAuthing; codes 30 to 33 must
        // stay in step with the branches there.
        startActivityForResult(intent, 30);
    }

    //去填写联系方式
    private void goToEditContact() {
        Intent intent = new Intent();
        intent.setClass(this, ContactInformationActivity.class);
        startActivityForResult(intent, 31);
    }

    //去上传相片
    private void goToUpPhotos() {
        Intent intent = new Intent();
        intent.setClass(this, PublishPicActivity.class);
        // The MODE extra tells the shared publishing screen to run its verification variant rather
        // than a normal post.
        intent.putExtra("MODE", PublishPicActivity.PIC_MODE_AUTH);//认证时的动态发布
        startActivityForResult(intent, 32);
    }

    //去上传视频
    private void goToUpVideos() {
        Intent intent = new Intent();
        intent.setClass(this, PublishVideoActivity.class);
        intent.putExtra("MODE", PublishVideoActivity.VIDEO_MODE_AUTH);//认证时的动态发布
        startActivityForResult(intent, 33);
    }


    @Override
    protected void onResumed() {
        // Nothing refreshes on resume, so rows change only through onActivityResult.
        super.onResumed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled editor, leaves the status untouched and skips
        // the redraw. For example, returning from the contact screen (code 31) with RESULT_OK
        // marks contact as under review, and its row then shows selected text with the icon and
        // arrow hidden.
        if (resultCode == RESULT_OK) {
            if (requestCode == 30) {
                mAuthStatus.setDataAuthing();
            } else if (requestCode == 31) {
                mAuthStatus.setContactAuthing();
            } else if (requestCode == 32) {
                mAuthStatus.setPhotoAuthing();
            } else if (requestCode == 33) {
                mAuthStatus.setVideoAuthing();
            }
            // Redraws all four rows, not just the one that changed.
            checkStatus();
        }
    }

    //数据回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNotify(NotifyUserData notifyData) {
    }

    /**
     * Every row uses the same four-way choice, tested in order: authed, failed, under review,
     * otherwise. The first match wins, so a value matching several predicates shows as authed.
     * Authed shows a selected icon with no text or arrow. Failed shows unselected status text and
     * an arrow. Under review shows selected status text with no icon or arrow. Anything else shows
     * an unselected icon and an arrow. The four blocks are copies, so a change to the mapping has
     * to be made in each.
     */
    private void checkStatus() {
        // This null check matches the one in onSetListener. The row's text and image views are
        // assumed present whenever the container is.
        if (cl_auth_data != null) {
            //判断证件
            String nag_pass = mAuthStatus.nag_pass;
            if (mAuthStatus.isAuthed(nag_pass)) {
                tv_status_data.setVisibility(View.INVISIBLE);
                iv_status_data.setSelected(true);
                iv_status_data.setVisibility(View.VISIBLE);
                iv_arrow_data.setVisibility(View.GONE);
            } else if (mAuthStatus.isAuthFail(nag_pass)) {
                tv_status_data.setSelected(false);
                tv_status_data.setText(mAuthStatus.getAuth_Txt(getResources(), nag_pass));
                tv_status_data.setVisibility(View.VISIBLE);
                iv_status_data.setVisibility(View.INVISIBLE);
                // The arrow is only a visual hint: the row's click listener stays set in every
                // state, so even an authed row still opens its editor.
                iv_arrow_data.setVisibility(View.VISIBLE);
            } else if (mAuthStatus.isAuthing(nag_pass)) {
                tv_status_data.setSelected(true);
                tv_status_data.setText(mAuthStatus.getAuth_Txt(getResources(), nag_pass));
                tv_status_data.setVisibility(View.VISIBLE);
                iv_status_data.setVisibility(View.INVISIBLE);
                iv_arrow_data.setVisibility(View.GONE);
            } else {
                tv_status_data.setVisibility(View.INVISIBLE);
                iv_status_data.setSelected(false);
                iv_status_data.setVisibility(View.VISIBLE);
                iv_arrow_data.setVisibility(View.VISIBLE);
            }
        }

        if (cl_auth_contact != null) {
            //判断联系方式
            String ne_pass = mAuthStatus.ne_pass;
            if (mAuthStatus.isAuthed(ne_pass)) {
                tv_status_contact.setVisibility(View.INVISIBLE);
                iv_status_contact.setSelected(true);
                iv_status_contact.setVisibility(View.VISIBLE);
                iv_arrow_contact.setVisibility(View.GONE);
            } else if (mAuthStatus.isAuthFail(ne_pass)) {
                tv_status_contact.setSelected(false);
                tv_status_contact.setText(mAuthStatus.getAuth_Txt(getResources(), ne_pass));
                tv_status_contact.setVisibility(View.VISIBLE);
                iv_status_contact.setVisibility(View.INVISIBLE);
                iv_arrow_contact.setVisibility(View.VISIBLE);
            } else if (mAuthStatus.isAuthing(ne_pass)) {
                tv_status_contact.setSelected(true);
                tv_status_contact.setText(mAuthStatus.getAuth_Txt(getResources(), ne_pass));
                tv_status_contact.setVisibility(View.VISIBLE);
                iv_status_contact.setVisibility(View.INVISIBLE);
                iv_arrow_contact.setVisibility(View.GONE);
            } else {
                tv_status_contact.setVisibility(View.INVISIBLE);
                iv_status_contact.setSelected(false);
                iv_status_contact.setVisibility(View.VISIBLE);
                iv_arrow_contact.setVisibility(View.VISIBLE);
            }
        }

        if (cl_auth_photo != null) {

            //判断相片
            String photo_pass = mAuthStatus.photo_pass;
            if (mAuthStatus.isAuthed(photo_pass)) {
                tv_status_photo.setVisibility(View.INVISIBLE);
                iv_status_photo.setSelected(true);
                iv_status_photo.setVisibility(View.VISIBLE);
                iv_arrow_photo.setVisibility(View.GONE);
            } else if (mAuthStatus.isAuthFail(photo_pass)) {
                tv_status_photo.setSelected(false);
                tv_status_photo.setText(mAuthStatus.getAuth_Txt(getResources(), photo_pass));
                tv_status_photo.setVisibility(View.VISIBLE);
                iv_status_photo.setVisibility(View.INVISIBLE);
                iv_arrow_photo.setVisibility(View.VISIBLE);
            } else if (mAuthStatus.isAuthing(photo_pass)) {
                tv_status_photo.setSelected(true);
                tv_status_photo.setText(mAuthStatus.getAuth_Txt(getResources(), photo_pass));
                tv_status_photo.setVisibility(View.VISIBLE);
                iv_status_photo.setVisibility(View.INVISIBLE);
                iv_arrow_photo.setVisibility(View.GONE);
            } else {
                tv_status_photo.setVisibility(View.INVISIBLE);
                iv_status_photo.setSelected(false);
                iv_status_photo.setVisibility(View.VISIBLE);
                iv_arrow_photo.setVisibility(View.VISIBLE);
            }
        }
        if (cl_auth_video != null) {
            //判断视频
            String video_pass = mAuthStatus.video_pass;
            if (mAuthStatus.isAuthed(video_pass)) {
                tv_status_video.setVisibility(View.INVISIBLE);
                iv_status_video.setSelected(true);
                iv_status_video.setVisibility(View.VISIBLE);
                iv_arrow_video.setVisibility(View.GONE);
            } else if (mAuthStatus.isAuthFail(video_pass)) {
                tv_status_video.setSelected(false);
                tv_status_video.setText(mAuthStatus.getAuth_Txt(getResources(), video_pass));
                tv_status_video.setVisibility(View.VISIBLE);
                iv_status_video.setVisibility(View.INVISIBLE);
                iv_arrow_video.setVisibility(View.VISIBLE);
            } else if (mAuthStatus.isAuthing(video_pass)) {
                tv_status_video.setSelected(true);
                tv_status_video.setText(mAuthStatus.getAuth_Txt(getResources(), video_pass));
                tv_status_video.setVisibility(View.VISIBLE);
                iv_status_video.setVisibility(View.INVISIBLE);
                iv_arrow_video.setVisibility(View.GONE);
            } else {
                tv_status_video.setVisibility(View.INVISIBLE);
                iv_status_video.setSelected(false);
                iv_status_video.setVisibility(View.VISIBLE);
                iv_arrow_video.setVisibility(View.VISIBLE);
            }
        }
    }

}
