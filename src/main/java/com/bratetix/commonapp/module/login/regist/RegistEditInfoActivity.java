/*
 * Profile screen shown after registration that collects avatar, birthday, gender, role, nickname
 * and tags into one UserSaveParams and saves it through UserOperator. Each avatar choice goes
 * through ImageCropActivity, and the cropped file is shown and uploaded right away through
 * UploadHelper, apart from the save. Tags are picked on another page and come back as an
 * AddZhuBoTagEvent. Gender starts as "1" with the male row highlighted, and the nickname field is
 * prefilled with a random entry from a string array. The screen closes on a NotifyUserData event,
 * but only after submit has been pressed.
 */
package com.bratetix.commonapp.module.login.regist;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.editinfo.picker.DatePickerDialog;
import com.bratetix.commonapp.module.editinfo.picker.GenderDialog;
import com.bratetix.commonapp.module.editinfo.picker.RoleDialog;
import com.bratetix.commonapp.module.user.AddZhuBoTagEvent;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoSourceDialog;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.config.StoragePaths;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistEditInfoActivity extends BaseTitleActivity {

    private RxPermissions rxPermissions;
    private ImageView iv_back;
    private TextView tv_submit;
    private DatePickerDialog mDateDialog;
    private GenderDialog mGenderDialog;
    private RoleDialog mRoleDialog;
    /**
     * Created in afterOnCreate; dialogs and click handlers write into it, and saveUserInfo reads
     * it.
     */
    private UserSaveParams saveParams;
    private UserOperator userHelper;

    private PhotoSourceDialog mPhotoTypeDialog;
    /**
     * Set by takeCamera and read when request 3 returns, so it must survive until the camera
     * result arrives.
     */
    private String mTakePhoto;

    private XfermodeImageView iv_avatar;
    private ImageView iv_addavatar;
    private RelativeLayout avatarRL;
    private TextView tv_birth;
    private LinearLayout birthLL;
    private TextView tv_gender;
    private LinearLayout genderLL;
    private TextView tv_role;
    private LinearLayout roleLL;
    private EditText et_nick;
    private LinearLayout biaoqianLL;
    private UploadHelper fileUpLoadHelper;
    private BiaoQianView biaoqianView;

    private LinearLayout maleLL;
    private LinearLayout femaleLL;
    private ImageView iv_male;
    private ImageView iv_female;
    private TextView tv_male;
    private TextView tv_female;

    private List<String> nicknames = new ArrayList<>();

    /**
     * Gates onUserInfoNotify so the screen closes only for notifications after a submit.
     */
    private boolean hasClickSubmit = false;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        // saveParams must exist before anything writes into it, including the gender default two
        // lines down.
        saveParams = new UserSaveParams();
        selectMaleView();
        // Matches what tapping the male row does, so the gender check in saveUserInfo passes
        // without any tap.
        saveParams.gender = "1";
        showNickName();
    }

    private void showNickName() {
        // nextInt(size) yields 0 to size-1, so with 5 names the index is 0 to 4; an empty array
        // leaves the nickname field untouched.
        nicknames = Arrays.asList(getResources().getStringArray(R.array.nick_name));
        Random random = new Random();
        if (nicknames != null && nicknames.size() > 0) {
            int index = random.nextInt(nicknames.size());
            et_nick.setText(nicknames.get(index));
        }
    }

    /**
     * Only RESULT_OK is handled. Code 3 crops the camera file at mTakePhoto, and code 2 turns the
     * album Uri into a file path and crops that. Code 7 is the crop result and carries the final
     * path in PICPATH.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                cropImage(mTakePhoto);
            } else if (requestCode == 2) {
                Uri uri = data.getData();
                String realpath = SysUtil.getRealpathFromUri(this, uri);
                cropImage(realpath);
            } else if (requestCode == 7) {
                String picPath = data.getStringExtra("PICPATH");
                // Hides the add placeholder and shows the avatar view in its place once an avatar
                // exists.
                iv_addavatar.setVisibility(View.INVISIBLE);
                iv_avatar.setVisibility(View.VISIBLE);
                ImageLoader.loadImage((Object) this, (ImageView) iv_avatar, picPath);
                upLoadAvatar(picPath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the layout has no back icon, back presses are ignored; otherwise normal back
        // handling runs.
        if (iv_back == null) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.avatarRL) {
            choosePic();

        } else if (i == R.id.birthLL) {
            showDateDialog();

        } else if (i == R.id.genderLL) {
            showGenderDialog();

        } else if (i == R.id.roleLL) {
            showRoleDialog();

        } else if (i == R.id.biaoqianLL) {
            Intent intent = new Intent();
            // The cached user's usernumber is passed to the tag page under the ROOMNUMBER key.
            intent.putExtra("ROOMNUMBER", UserCache.getInstance().getCache().usernumber);
            PageRegistry.getActivity("ADDYINXIANGACTIVITY").start(RegistEditInfoActivity.this, intent);
        } else if (i == R.id.tv_submit) {
            // Set before saving so a later NotifyUserData closes the screen.
            hasClickSubmit = true;
            saveUserInfo();
        } else if (i == R.id.maleLL) {
            selectMaleView();
            saveParams.gender = "1";
        } else if (i == R.id.femaleLL) {
            selectFemaleView();
            saveParams.gender = "0";
        }
    }

    private void selectFemaleView() {
        // Layouts without the gender rows skip the highlight update.
        if (femaleLL == null) {
            return;
        }
        iv_male.setSelected(false);
        tv_male.setSelected(false);

        iv_female.setSelected(true);
        tv_female.setSelected(true);
    }

    private void selectMaleView() {
        if (maleLL == null) {
            return;
        }
        iv_female.setSelected(false);
        tv_female.setSelected(false);

        iv_male.setSelected(true);
        tv_male.setSelected(true);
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
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_avatar = (XfermodeImageView) findViewById(R.id.iv_avatar);
        iv_addavatar = (ImageView) findViewById(R.id.iv_addavatar);
        avatarRL = (RelativeLayout) findViewById(R.id.avatarRL);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        birthLL = (LinearLayout) findViewById(R.id.birthLL);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        genderLL = (LinearLayout) findViewById(R.id.genderLL);
        tv_role = (TextView) findViewById(R.id.tv_role);
        roleLL = (LinearLayout) findViewById(R.id.roleLL);
        et_nick = (EditText) findViewById(R.id.et_nick);
        biaoqianLL = (LinearLayout) findViewById(R.id.biaoqianLL);
        biaoqianView = (BiaoQianView) findViewById(R.id.biaoqianView);
        maleLL = (LinearLayout) findViewById(R.id.maleLL);
        femaleLL = (LinearLayout) findViewById(R.id.femaleLL);
        iv_male = (ImageView) findViewById(R.id.iv_male);
        iv_female = (ImageView) findViewById(R.id.iv_female);
        tv_male = (TextView) findViewById(R.id.tv_male);
        tv_female = (TextView) findViewById(R.id.tv_female);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist_edit);
    }

    /**
     * Optional rows are null-checked because not every layout has them; avatarRL and tv_submit are
     * required.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
        avatarRL.setOnClickListener(this);
        if (birthLL != null) {
            birthLL.setOnClickListener(this);
        }
        if (genderLL != null) {
            genderLL.setOnClickListener(this);
        }
        if (roleLL != null) {
            roleLL.setOnClickListener(this);
        }
        if (biaoqianLL != null) {
            biaoqianLL.setOnClickListener(this);
        }
        if (maleLL != null) {
            maleLL.setOnClickListener(this);
        }
        if (femaleLL != null) {
            femaleLL.setOnClickListener(this);
        }
        tv_submit.setOnClickListener(this);
    }

    /**
     * Checks run in order: gender, then tags, then nickname. The first two only run when their
     * resource flags are on, and the tag check also needs the tag view. The first failure shows a
     * toast and stops the save, and birthday and role are never required.
     */
    private void saveUserInfo() {
        if (getResources().getBoolean(R.bool.flav_login_check_gender)) {
            if (StringUtil.isEmptyOrNull(saveParams.gender)) {
                showToastShort(getResources().getString(R.string.RegistEdit_txt_gender_tip));
                return;
            }
        }
        if (biaoqianView != null && getResources().getBoolean(R.bool.flav_login_check_biaoqian)) {
            if (!biaoqianView.isValid()) {
                showToastShort(getResources().getString(R.string.RegistEdit_txt_biaoqian_tip));
                return;
            }
        }
        String nick = et_nick.getText().toString();
        saveParams.nickname = nick;
        if (StringUtil.isEmptyOrNull(saveParams.nickname)) {
            showToastShort(getResources().getString(R.string.RegistEdit_txt_nick_hint));
            return;
        }
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.saveUserInfo(this, saveParams);
    }

    private void showRoleDialog() {
        // Each dialog is built once with its listener and reused on later taps.
        if (mRoleDialog == null) {
            mRoleDialog = new RoleDialog(this);
            mRoleDialog.setListener(new RoleDialog.RoleSelectListener() {
                @Override
                public void onRoleSelected(String role) {
                    // Only "0", "0.5" and "1" update the label, but any value is still stored in
                    // saveParams.role.
                    switch (role) {
                        case "0":
                            tv_role.setText(getResources().getString(R.string.filter_role_0));
                            break;
                        case "0.5":
                            tv_role.setText(getResources().getString(R.string.filter_role_0_5));
                            break;
                        case "1":
                            tv_role.setText(getResources().getString(R.string.filter_role_1));
                            break;
                    }
                    saveParams.role = role;
                }
            });
        }
        mRoleDialog.show();
    }

    private void showGenderDialog() {
        if (mGenderDialog == null) {
            mGenderDialog = new GenderDialog(this);
            mGenderDialog.setListener(new GenderDialog.GenderSelectListener() {
                @Override
                public void onGenderSelected(String gender) {

                    // Any value other than "1" shows the girl label.
                    if ("1".equals(gender)) {
                        tv_gender.setText(getResources().getString(R.string.gender_boy));
                    } else {
                        tv_gender.setText(getResources().getString(R.string.gender_girl));
                    }
                    saveParams.gender = gender;
                }
            });
        }
        mGenderDialog.show();
    }

    private void showDateDialog() {
        if (mDateDialog == null) {
            mDateDialog = new DatePickerDialog(this);
            mDateDialog.setDateCallback(new DatePickerDialog.DatePickCallback() {
                @Override
                public void onDateSelected(long timestamp, String date) {
                    tv_birth.setText(date);
                    // The formatted date string goes into the params as shown.
                    saveParams.birthday = date;
                }
            });
        }
        mDateDialog.show();
    }

    /**
     * Camera goes through the permission request first; album goes straight to the picker.
     */
    private void choosePhotoType() {
        if (mPhotoTypeDialog == null) {
            mPhotoTypeDialog = new PhotoSourceDialog(this);
            mPhotoTypeDialog.setListener(new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCameraClick() {
                    requestPermission();
                }

                @Override
                public void onAlbumClick() {
                    choosePic();
                }
            });
        }
        mPhotoTypeDialog.show();
    }

    private void choosePic() {
        // Request code 2 is matched in onActivityResult.
        SysUtil.choosePhoto(this, 2);
    }

    private void cropImage(String inputFile) {
        // The crop result returns under request code 7 with the output path in PICPATH.
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", inputFile);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 7);
    }

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Only a granted (true) result starts the camera; a denial or an error does nothing.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            takeCamera();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void takeCamera() {
        // The file name comes from the current time in milliseconds, so repeated shots get
        // distinct temporary files.
        mTakePhoto = StoragePaths.TEMP_DIR + DateUtil.getCurrentMS() + ".jpg";
        File imgFile = new File(mTakePhoto);
        SysUtil.startCamera(this, imgFile, 3);
    }

    /**
     * Tags selected on the page started from biaoqianLL; a null list leaves the tag view
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetZhuBoTag(AddZhuBoTagEvent event) {
        if (event.yxList != null) {
            biaoqianView.setYX(event.yxList);
        }
    }

    /**
     * Any notification before submit is ignored and the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoNotify(NotifyUserData event) {
        if (hasClickSubmit) {
            finish();
        }
    }

    /**
     * Runs as soon as a cropped avatar returns, independent of pressing submit; the helper is
     * created once and reused.
     */
    private void upLoadAvatar(String imgPath) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        fileUpLoadHelper.uploadAvatar(this, imgPath, false);
    }
}
