/*
 * Drives an identity-verification form that gathers a name, a phone number with an SMS code, an ID
 * number and type, bank and agent choices and up to three photos, then sends them to the
 * userVerify endpoint. Photos picked from the album or camera are kept as source paths, each
 * paired with a temp output path. On submit they are compressed on a background thread and
 * uploaded. Two other flows hand off to IdentityHelper for certification or a face-check token,
 * before or after the upload. Which flow runs depends on the views the layout contains and on
 * whether the photo section is hidden. EventBus delivers SMS code status and verification results
 * on the main thread.
 */
package com.bratetix.commonapp.module.identy;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.dialog.PhotoSourceDialog;
import com.bratetix.commonbase.config.StoragePaths;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.ProgressCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.IdcardUtils;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own TextWatcher, so every edit in a watched field re-runs checkSubmit; clicks from
 * all wired views are routed through onClick.
 */
public class IdentityActivity extends BaseTitleActivity implements TextWatcher {

    private EditText et_name;
    private EditText et_mobile;
    private EditText et_code;
    private EditText et_identify;
    private EditText et_name_1;
    private EditText et_name_2;
    /**
     * Only its presence matters: when the layout has this view, the face check runs before the
     * upload instead of after it.
     */
    private View checkAliBefore;

    private ImageView iv_back;
    private ImageView iv_id_1;
    private ImageView iv_id_2;
    private ImageView iv_gh;
    private TextView tv_sendcode;
    private TextView tv_submit;
    private SmsCodeSender mobileCodeHelper;
    private PhotoSourceDialog mPhotoTypeDialog;
    /**
     * Source paths of the chosen images for the hand-held ID, ID and gh slots; each has a
     * photo_out_* path that receives the compressed copy.
     */
    private String photo_1;
    private String photo_2;
    private String photo_gh;
    private EditText et_count;
    private TextView tv_bank;
    private EditText et_swift_code;
    private LinearLayout bankLL;
    /**
     * Sent as banktype; starts at "0" in afterOnCreate and is replaced by the CODE extra from the
     * bank chooser.
     */
    private String banktype;
    private String agentid;
    private TextView tv_up;
    private TextView tv_zima;
    /**
     * Taken from the ZIMARESULT extra and checked in onResumed when the helper reports a return.
     */
    private boolean isZiMaPassed = false;
    private LinearLayout upphotoLL;
    private LinearLayout agentLL;
    private TextView tv_agent;
    private LinearLayout idtypeLL;
    private String idtype;
    private TextView tv_idtype;

    /**
     * TAG_OP_ID_1 and TAG_OP_ID_2 mark which photo slot a camera shot fills, TAG_OP_ZIMA means a
     * granted camera permission continues the submit flow, and TAG_OP_NULL means no pending
     * action.
     */
    private static final int TAG_OP_ZIMA = 0;
    private static final int TAG_OP_ID_1 = 1;
    private static final int TAG_OP_ID_2 = 2;
    private static final int TAG_OP_NULL = -1;

    private RxPermissions rxPermissions;
    /**
     * Photo slot being filled, set by takePhoto1 and takePhoto2 and read when the camera result
     * with request code 3 arrives.
     */
    private int mOpTag = TAG_OP_NULL;
    /**
     * Action to run once camera permission is granted; reset to TAG_OP_NULL after every permission
     * answer.
     */
    private int mPerTag = TAG_OP_NULL;
    /**
     * Built by submit and held until uploadInfo sends it, which may happen only after compression
     * or the face-check event.
     */
    private RequestParam mSubmitParams;
    /**
     * Progress label that uploadInfo reuses as the prefix of the upload percentage.
     */
    private String tip1;

    private RelativeLayout ivid1RL;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Set here and in onNewIntent, so the next onResumed sees the result carried by the newest
        // intent.
        isZiMaPassed = intent.getBooleanExtra("ZIMARESULT", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isZiMaPassed = intent.getBooleanExtra("ZIMARESULT", false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_identity);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_id_1 = (ImageView) findViewById(R.id.iv_id_1);
        iv_id_2 = (ImageView) findViewById(R.id.iv_id_2);
        iv_gh = (ImageView) findViewById(R.id.iv_gh);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name_1 = (EditText) findViewById(R.id.et_name_1);
        et_name_2 = (EditText) findViewById(R.id.et_name_2);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        et_identify = (EditText) findViewById(R.id.et_identify);
        tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_count = (EditText) findViewById(R.id.et_count);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_swift_code = (EditText) findViewById(R.id.et_swift_code);
        bankLL = (LinearLayout) findViewById(R.id.bankLL);
        agentLL = (LinearLayout) findViewById(R.id.agentLL);
        tv_agent = (TextView) findViewById(R.id.tv_agent);
        tv_up = (TextView) findViewById(R.id.tv_up);
        tv_zima = (TextView) findViewById(R.id.tv_zima);
        upphotoLL = (LinearLayout) findViewById(R.id.upphotoLL);
        idtypeLL = (LinearLayout) findViewById(R.id.idtypeLL);
        tv_idtype = (TextView) findViewById(R.id.tv_idtype);
        ivid1RL = (RelativeLayout) findViewById(R.id.ivid1RL);
        v_alirpb = findViewById(R.id.v_alirpb);
        v_zima = findViewById(R.id.v_zima);
        checkAliBefore=findViewById(R.id.checkAliBefore);
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        if (ivid1RL != null) {
            ViewGroup.LayoutParams layoutParams = ivid1RL.getLayoutParams();
            // A zero width means the view is not measured yet, so the resize is skipped. Otherwise
            // the height follows the width at 0.726, e.g. a width of 1000 px gives a height of 726
            // px.
            if (ivid1RL.getWidth() != 0) {
                layoutParams.height = (int) (ivid1RL.getWidth() * 0.726f);
                ivid1RL.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Nothing happens while no helper exists. With one, a reported return either queries the
        // certification or shows a failure toast, depending on isZiMaPassed.
        if (identityHelper != null && identityHelper.consumeAlipayReturn()) {
            if (isZiMaPassed) {
                identityHelper.queryCertification(this);
            } else {
                showToastShort("认证失败");
            }
        }
    }

    private IdentityHelper identityHelper;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mobileCodeHelper == null) {
            mobileCodeHelper = new SmsCodeSender(getApplication());
        }
        // Resumed here and stopped in onDestroy.
        mobileCodeHelper.resumeCountdown();
        // The bank row starts disabled with a fixed label and banktype "0", so that default is
        // submitted unless a bank chooser result replaces it.
        if (bankLL != null) {
            bankLL.setEnabled(false);
        }
        if (tv_bank != null) {
            tv_bank.setText("支付宝");
        }
        banktype = "0";
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // iv_back and tv_submit are wired without null checks, so the layout must contain them;
        // all the other views are optional.
        iv_back.setOnClickListener(this);
        if (tv_sendcode != null) {
            tv_sendcode.setOnClickListener(this);
        }
        if (iv_id_1 != null) {
            iv_id_1.setOnClickListener(this);
        }
        if (iv_id_2 != null) {
            iv_id_2.setOnClickListener(this);
        }
        if (iv_gh != null) {
            iv_gh.setOnClickListener(this);
        }
        tv_submit.setOnClickListener(this);
        if (et_code != null) {
            et_code.addTextChangedListener(this);
        }

        if (et_identify != null) {
            et_identify.addTextChangedListener(this);
        }
        if (et_mobile != null) {
            et_mobile.addTextChangedListener(this);
        }
        if (et_name != null) {
            et_name.addTextChangedListener(this);
        }
        if (et_name_1 != null) {
            et_name_1.addTextChangedListener(this);
        }
        if (et_name_2 != null) {
            et_name_2.addTextChangedListener(this);
        }
        if (et_count != null) {
            et_count.addTextChangedListener(this);
        }

        if (bankLL != null) {
            bankLL.setOnClickListener(this);
        }
        if (agentLL != null) {
            agentLL.setOnClickListener(this);
        }
        if (tv_zima != null) {
            tv_zima.setOnClickListener(this);
        }
        if (tv_up != null) {
            tv_up.setOnClickListener(this);
        }
        if (idtypeLL != null) {
            idtypeLL.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each wired view id maps to one action; any other id gets only the base class handling.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sendcode:
                sendCode();
                break;
            case R.id.iv_id_1:
                takePhoto1();
                break;
            case R.id.iv_id_2:
                takePhoto2();
                break;
            case R.id.iv_gh:
                takePhotoGH();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.bankLL:
                chooseBank();
                break;
            case R.id.agentLL:
                chooseAgent();
                break;
            case R.id.tv_zima:
                zimaClick();
                break;
            case R.id.tv_up:
                upClick();
                break;
            case R.id.idtypeLL:
                chooseIdType();
                break;
        }
    }

    /**
     * 选择证件
     */
    private void chooseIdType() {
        // Request code 18; onActivityResult stores the CODE extra in idtype and shows the NAME
        // extra.
        startActivityForResult(new Intent(this, IdTypeChooseActivity.class), 18);
    }

    /**
     * 选择代理
     */
    private void chooseAgent() {
        // Request code 11; onActivityResult stores the CODE extra in agentid and shows the NAME
        // extra.
        startActivityForResult(new Intent(this, AgentChooseActivity.class), 11);
    }

    /**
     * 选择银行卡
     */
    private void chooseBank() {
        // Request code 10; onActivityResult replaces banktype and the bank label.
        startActivityForResult(new Intent(this, BankChooseActivity.class), 10);
    }

    /**
     * With upphotoLL visible, isZiMa and isRPB both return false, so a later submit compresses and
     * uploads the photos.
     */
    private void upClick() {
        if (upphotoLL != null) {
            upphotoLL.setVisibility(View.VISIBLE);
        }
        if (tv_submit != null) {
            tv_submit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding upphotoLL makes isZiMa or isRPB true when their marker views exist, which sends
     * submit through the camera permission and IdentityHelper. INVISIBLE keeps the section's space
     * in the layout. Submission starts at once because checkSubmit returns true.
     */
    private void zimaClick() {
        if (upphotoLL != null) {
            upphotoLL.setVisibility(View.INVISIBLE);
        }
        if (tv_submit != null) {
            tv_submit.setVisibility(View.INVISIBLE);
        }
        if (checkSubmit()) {
            submit();
        }
    }

    /**
     * 选择照片
     */
    private void takePhotoGH() {
        // Request code 21 fills photo_gh; mOpTag stays unchanged because only the camera result
        // reads it.
        SysUtil.choosePhoto(this, 21);
    }

    /**
     * 选择本人手持证件照
     */
    private void takePhoto1() {
        // The tag serves the camera path; an album result with code 12 fills slot 1 directly.
        mOpTag = TAG_OP_ID_1;
        SysUtil.choosePhoto(this, 12);
    }

    /**
     * Builds the source dialog once and reuses it. Camera copies the slot from mOpTag into mPerTag
     * and asks for permission, so onPermissionOk opens the camera. Album picks with code 12 or 13
     * by slot. With mOpTag at TAG_OP_NULL, album does nothing and camera leaves mPerTag as it was.
     */
    private void choosePhotoType() {
        if (mPhotoTypeDialog == null) {
            mPhotoTypeDialog = new PhotoSourceDialog(this);
            mPhotoTypeDialog.setListener(new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCameraClick() {
                    if (mOpTag == TAG_OP_ID_1) {
                        mPerTag = TAG_OP_ID_1;
                    } else if (mOpTag == TAG_OP_ID_2) {
                        mPerTag = TAG_OP_ID_2;
                    }
                    requestPermission();
                }

                @Override
                public void onAlbumClick() {
                    if (mOpTag == TAG_OP_ID_1) {
                        SysUtil.choosePhoto(IdentityActivity.this, 12);
                    } else if (mOpTag == TAG_OP_ID_2) {
                        SysUtil.choosePhoto(IdentityActivity.this, 13);
                    }
                }
            });
        }
        mPhotoTypeDialog.show();
    }

    private void takePhoto2() {
        mOpTag = TAG_OP_ID_2;
        SysUtil.choosePhoto(this, 13);
    }

    private void sendCode() {
        // Nothing is sent until afterOnCreate has created the sender.
        if (mobileCodeHelper == null) {
            return;
        }
        mobileCodeHelper.sendCode(et_mobile.getText().toString());
    }

    /**
     * 收集认证信息并提交
     */
    private void submit() {
        if (et_identify != null) {
            // A negative flav_identity_gender value skips the check. A value of 1 requires the
            // gender parsed from the ID number to be 1, and any other non-negative value requires
            // 0. A mismatch shows a toast and returns before any progress or request.
            int gender = getResources().getInteger(R.integer.flav_identity_gender);
            if (gender >= 0) {
                int genderByIdCard = IdcardUtils.getGenderByIdCard(et_identify.getText().toString());
                if (gender == 1) {
                    if (genderByIdCard != 1) {
                        showToastShort(getResources().getString(R.string.Iden_idtip_gender_boy));
                        return;
                    }
                } else if (genderByIdCard != 0) {
                    showToastShort(getResources().getString(R.string.Iden_idtip_gender_girl));
                    return;
                }
            }
        }
        // Kept in tip1 so upload progress can append a percentage to it.
        tip1 = getResources().getString(R.string.Iden_tip_5);
        showProgress(tip1);
        RequestParam param = new HttpHelper.Params();
        String name;
        if (et_name != null) {
            name = et_name.getText().toString();
        } else {
            name = "";
        }
        // A non-empty first-name field replaces et_name and the second field is appended. E.g.
        // et_name "A", et_name_1 "B", et_name_2 "C" gives "BC"; with et_name_1 empty it gives
        // "AC".
        if (et_name_1 != null) {
            String firstName = et_name_1.getText().toString();
            if (!StringUtil.isEmptyOrNull(firstName)) {
                name = firstName;
            }
        }
        if (et_name_2 != null) {
            String secondName = et_name_2.getText().toString();
            if (!StringUtil.isEmptyOrNull(secondName)) {
                name = name + secondName;
            }
        }
        // Empty fields are left out of the request rather than sent as empty strings.
        if (!StringUtil.isEmptyOrNull(name)) {
            param.add("name", name);
        }
        if (et_mobile != null) {
            String mobile = et_mobile.getText().toString();
            if (!StringUtil.isEmptyOrNull(mobile)) {
                param.add("phone", mobile);
            }
        }
        if (et_code != null) {
            String code = et_code.getText().toString();
            if (!StringUtil.isEmptyOrNull(code)) {
                param.add("token", code);
            }
        }
        if (et_identify != null) {
            String idCard = et_identify.getText().toString();
            if (!StringUtil.isEmptyOrNull(idCard)) {
                param.add("id_card_no", idCard);
            }
        }
        if (!StringUtil.isEmptyOrNull(idtype)) {
            param.add("id_card_type", idtype);
        }
        // Files are attached only in the photo flow. The photo_out files do not exist yet;
        // compressPhoto writes them before uploadInfo sends the request.
        if (!isZiMa() && !isRPB()) {
            if (!StringUtil.isEmptyOrNull(photo_out_1)) {
                param.addFile("id_hand_pic", new File(photo_out_1));
            }
            if (!StringUtil.isEmptyOrNull(photo_out_2)) {
                param.addFile("id_pic", new File(photo_out_2));
            }
            if (!StringUtil.isEmptyOrNull(photo_out_gh)) {
                param.addFile("gh_img", new File(photo_out_gh));
            }
        }
        if (!StringUtil.isEmptyOrNull(banktype)) {
            param.add("banktype", banktype);
        }
        if (et_count != null) {
            String bankNumber = et_count.getText().toString();
            if (!StringUtil.isEmptyOrNull(bankNumber)) {
                param.add("banknumber", bankNumber);
            }
        }
        if (!StringUtil.isEmptyOrNull(agentid)) {
            param.add("agentid", agentid);
        }
        if (et_swift_code != null) {
            String swiftCode = et_swift_code.getText().toString();
            if (!StringUtil.isEmptyOrNull(swiftCode)) {
                param.add("swift_code", swiftCode);
            }
        }
        // Kept for uploadInfo, which may run later on a worker thread or after the face-check
        // event.
        mSubmitParams = param;
        // With the checkAliBefore view, camera permission leads to the face token and onIdenStatus
        // starts the upload. In the photo flow, compression and upload start at once. Otherwise
        // permission leads to compressPhoto, which compresses nothing there, and certification
        // follows a successful upload.
        if (checkAliBefore()) {
            mPerTag = TAG_OP_ZIMA;
            requestPermission();
        } else if (!isZiMa() && !isRPB()) {
            compressPhoto();
        } else {
            mPerTag = TAG_OP_ZIMA;
            requestPermission();
        }
    }

    /**
     * Disables the submit button and re-enables it before returning; every path ends with it
     * enabled and returns true.
     */
    private boolean checkSubmit() {
        tv_submit.setEnabled(false);

        if (!isZiMa()) {
            if (isRPB()) {
                tv_submit.setEnabled(true);
                return true;
            }
        }

        tv_submit.setEnabled(true);
        return true;
    }

    /**
     * ZiMA认证
     */
    private void getZiMaAuthUrl() {
        // Created lazily; the same helper is shared with onResumed, getRPBToken and uploadInfo.
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
        }
        identityHelper.startCertification(this);
    }

    //人脸认证
    private void getRPBToken() {
        // Reads et_name and et_identify directly, without the null checks or the name composition
        // used in submit.
        String name = et_name.getText().toString();
        String sfz = et_identify.getText().toString();
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
        }
        identityHelper.fetchAliToken(this,name,sfz);
    }

    /**
     * Output file handed to the camera; copied into the current slot when request code 3 returns.
     */
    private String mTakePhoto;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving earlier choices in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {
                photo_1 = SysUtil.getRealpathFromUri(this, data.getData());
                // Each new pick gets a fresh output path made of tempDir, the current millisecond
                // count and ".jpg".
                photo_out_1 = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
                ImageLoader.loadImage((Object) this, iv_id_1, photo_1);
                checkSubmit();
            } else if (requestCode == 13) {
                photo_2 = SysUtil.getRealpathFromUri(this, data.getData());
                photo_out_2 = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
                ImageLoader.loadImage((Object) this, iv_id_2, photo_2);
                checkSubmit();
            } else if (requestCode == 3) {
                if (mOpTag == TAG_OP_ID_1) {
                    photo_1 = mTakePhoto;
                    photo_out_1 = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
                    ImageLoader.loadImage((Object) this, iv_id_1, photo_1);

                } else if (mOpTag == TAG_OP_ID_2) {
                    photo_2 = mTakePhoto;
                    photo_out_2 = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
                    ImageLoader.loadImage((Object) this, iv_id_2, photo_2);
                }
                checkSubmit();
                // Reset so that a later camera result without a new slot choice fills no slot.
                mOpTag = TAG_OP_NULL;
            } else if (requestCode == 21) {
                photo_gh = SysUtil.getRealpathFromUri(this, data.getData());
                photo_out_gh = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
                ImageLoader.loadImage((Object) this, iv_gh, photo_gh);
                checkSubmit();
            } else if (requestCode == 10) {
                banktype = data.getStringExtra("CODE");
                tv_bank.setText(data.getStringExtra("NAME"));
                checkSubmit();
            } else if (requestCode == 18) {
                idtype = data.getStringExtra("CODE");
                tv_idtype.setText(data.getStringExtra("NAME"));
                checkSubmit();
            } else if (requestCode == 11) {
                agentid = data.getStringExtra("CODE");
                tv_agent.setText(data.getStringExtra("NAME"));
                checkSubmit();
            }
        }
    }

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // A denial shows a toast and closes the progress that submit opened; a grant runs the
        // action held in mPerTag.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    onPermissionOk();
                } else {
                    showToastLong(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                    dismissProgress();
                }
                // Cleared after either answer so a stale tag cannot trigger a later action.
                mPerTag = TAG_OP_NULL;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void onPermissionOk() {
        // TAG_OP_ZIMA comes from submit: it either fetches the face token first or goes on to
        // compression and upload. The ID tags come from the photo dialog and open the camera.
        if (mPerTag == TAG_OP_ZIMA) {
            if (checkAliBefore()) {
                getRPBToken();
            } else {
                compressPhoto();
            }
        } else if (mPerTag == TAG_OP_ID_1) {
            takeCamera();
        } else if (mPerTag == TAG_OP_ID_2) {
            takeCamera();
        }
    }

    private String photo_out_1;
    private String photo_out_2;
    private String photo_out_gh;

    private ExecutorService mExecutorService;

    private void compressPhoto() {
        if (mExecutorService == null) {
            // The pool is created once; each call submits one task that compresses and then
            // uploads on its worker thread.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isZiMa()) {
                        if (!isRPB()) {
                            // Counts slots that have both a source and an output path. E.g. with
                            // photo_1 and photo_gh set, count is 2 and progress reads 0/2, 1/2,
                            // 1/2, 2/2.
                            int count = 0;
                            if (!StringUtil.isEmptyOrNull(photo_1) && !StringUtil.isEmptyOrNull(photo_out_1)) {
                                count++;
                            }
                            if (!StringUtil.isEmptyOrNull(photo_2) && !StringUtil.isEmptyOrNull(photo_out_2)) {
                                count++;
                            }
                            if (!StringUtil.isEmptyOrNull(photo_gh) && !StringUtil.isEmptyOrNull(photo_out_gh)) {
                                count++;
                            }

                            int done = 0;
                            showProgress("正在压缩图片" + 0 + "/" + count);
                            if (!StringUtil.isEmptyOrNull(photo_1) && !StringUtil.isEmptyOrNull(photo_out_1)) {
                                // Slots are compressed one after another, each writing its
                                // photo_out file before the progress text is updated.
                                BitmapUtil.sizeCompress(photo_1, photo_out_1, 500, false);
                                done++;
                            }
                            showProgress("正在压缩图片" + done + "/" + count);
                            if (!StringUtil.isEmptyOrNull(photo_2) && !StringUtil.isEmptyOrNull(photo_out_2)) {
                                BitmapUtil.sizeCompress(photo_2, photo_out_2, 500, false);
                                done++;
                            }
                            showProgress("正在压缩图片" + done + "/" + count);
                            if (!StringUtil.isEmptyOrNull(photo_gh) && !StringUtil.isEmptyOrNull(photo_out_gh)) {
                                BitmapUtil.sizeCompress(photo_gh, photo_out_gh, 500, false);
                                done++;
                            }
                            showProgress("正在压缩图片" + done + "/" + count);
                        }
                    }

                    // Runs in every mode; in ZiMa or RPB mode nothing is compressed and the upload
                    // starts directly.
                    uploadInfo();
                } catch (FileNotFoundException e) {
                    showToastLong("FileNotFound");
                    dismissProgress();
                }
            }
        });
    }

    private void takeCamera() {
        // Each shot gets its own millisecond-based path, so an earlier shot keeps its file.
        mTakePhoto = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(mTakePhoto), 3);
    }

    @Override
    protected void onDestroy() {
        // Stops the SMS countdown and unregisters from EventBus, pairing the registration in
        // onCreate.
        if (mobileCodeHelper != null) {
            mobileCodeHelper.stopCountdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers onCodeStatus and onIdenStatus; undone in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit in a watched field rechecks the submit button.
        checkSubmit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData obj) {
        // Status 0 and 1 show toasts, 2 puts the countdown text on the send button, 3 restores its
        // label, and 4 to 6 report network, server-message and JSON errors; other values are
        // ignored.
        switch (obj.status) {
            case 0:
                showToastLong(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 1:
                showToastLong(getResources().getString(R.string.Regist_tip_codeok));
                break;
            case 2:
                tv_sendcode.setText(obj.time);
                break;
            case 3:
                tv_sendcode.setText(getResources().getString(R.string.Regist_txt_getcode));
                break;
            case 4:
                showNetException();
                break;
            case 5:
                showToastShort(obj.msg);
                break;
            case 6:
                showJsonError();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIdenStatus(IdentityStatusData obj) {
        // Failed results are ignored. With the face check first, success goes on to compression
        // and upload. Otherwise verification is complete, so the cached user is refreshed and the
        // screen closes.
        if (obj.success) {
            if (checkAliBefore()) {
                compressPhoto();
            } else {
                UserOperator.postUserQuery();
                finish();
            }
        }
    }

    private void uploadInfo() {
        // Sends mSubmitParams to the v4/userVerify endpoint; the callbacks update the progress
        // text and decide the next step.
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/userVerify?", mSubmitParams, new ProgressCallback() {

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                dismissProgress();
                showNetException();
            }

            @Override
            public void onProgress(long uploadSize, long totalSize, boolean isFinish) {
                // The percentage is cut to five characters, e.g. 1 of 3 bytes gives 33.333336,
                // shown as "33.33".
                float per = (float) uploadSize / totalSize * 100;
                String temp = String.valueOf(per);
                String show = temp;
                if (temp.length() > 5) {
                    show = temp.substring(0, 5);
                }
                showProgress(tip1 + " " + show + "%");
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                dismissProgress();
                try {
                    ResponseResult reponseResult = new Gson().fromJson(result, ResponseResult.class);
                    String api_code = reponseResult.getApi_code();
                    // Only api_code "200" counts as success. After a successful upload, ZiMa mode
                    // requests the auth URL and RPB mode requests the face token unless the face
                    // check already ran first (checkAliBefore); otherwise it refreshes the cached
                    // user and finishes.
                    if (api_code.equals("200")) {
                        if (isZiMa()) {//支付宝之后
                            if (identityHelper == null) {
                                identityHelper = new IdentityHelper(getApplication());
                            }
                            identityHelper.startCertification(IdentityActivity.this);
                        } else if (isRPB() && !checkAliBefore()) {
                            getRPBToken();
                        } else {
                            showToastShort(reponseResult.getApi_msg());
                            //更新缓存用户信息
                            UserOperator.postUserQuery();
                            finish();
                        }
                    } else {
                        showToastShort(reponseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(message, result);
                }
            }
        });
    }

    /**
     * True whenever the layout includes a view with id checkAliBefore, whatever the user has
     * entered.
     */
    private boolean checkAliBefore() {
        return checkAliBefore!=null;
    }

    private boolean isZiMa() {

        // True only while the photo section is hidden and the layout has v_zima. upClick makes it
        // false and zimaClick can make it true; uploadInfo checks it before isRPB.
        if (upphotoLL != null && upphotoLL.getVisibility() != View.VISIBLE) {
            if (v_zima!=null){
                return true;
            }
        }
        return false;
    }

    private View v_alirpb;
    private View v_zima;

    private boolean isRPB() {

        // Same rule as isZiMa but keyed on v_alirpb, so both can be true at once when the layout
        // has both views.
        if (upphotoLL != null && upphotoLL.getVisibility() != View.VISIBLE) {
            if (v_alirpb!=null){
                return true;
            }
        }
        return false;
    }
}
