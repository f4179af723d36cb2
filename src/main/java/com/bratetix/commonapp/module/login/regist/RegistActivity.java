/*
 * Registration screen that sends an SMS code through SmsCodeSender and submits mobile, code and
 * passwords through RegistHelper. Both helpers report back as EventBus events (CodeStatusData and
 * RegistData), handled on the main thread. These handlers turn numeric status codes into toasts,
 * countdown text on the send button or the progress dialog. The countdown is resumed in
 * afterOnCreate and stopped in onDestroy. On success the screen sets a registFinished flag on the
 * app helper, opens the profile edit page and closes itself.
 */
package com.bratetix.commonapp.module.login.regist;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.router.PageRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册页面
 */
public class RegistActivity extends BaseTitleActivity {

    private ImageView iv_back;

    private EditText et_pwd;
    private EditText et_pwd_confirm;
    private EditText et_mobile;
    private EditText et_code;

    private TextView tv_sendcode;
    private TextView tv_submit;

    /**
     * Created in afterOnCreate; until then sendCode does nothing.
     */
    private SmsCodeSender mobileCodeHelper;
    /**
     * Built on the first submit and reused for later attempts.
     */
    private RegistHelper registHelper;


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mobileCodeHelper == null) {
            mobileCodeHelper = new SmsCodeSender(getApplication());
        }
        // Runs on every creation of the screen and pairs with stopCountdown in onDestroy.
        mobileCodeHelper.resumeCountdown();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.iv_back) {
            this.finish();
        } else if (i == R.id.tv_sendcode) {
            //发送验证码
            sendCode();

        } else if (i == R.id.tv_submit) {
            //提交用户注册
            submit();
        }

    }

    private void sendCode() {
        if (mobileCodeHelper == null) {
            return;
        }
        // The raw mobile text is passed unchecked; an invalid number comes back as status 0 in
        // onCodeStatus.
        mobileCodeHelper.sendRegCode(et_mobile.getText().toString());
    }

    /**
     * Status 2 writes event.time into the send button on each tick, and status 3 restores the
     * button label. Codes 0, 1 and 4 to 6 only show messages, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData event) {
        if (event.status == 0) {
            //手机无效
            showToastLong(getResources().getString(R.string.Regist_tip_mobile));
        } else if (event.status == 1) {
            //验证码发送成功
            showToastLong(getResources().getString(R.string.Regist_tip_codeok));
        } else if (event.status == 2) {
            //更新倒计时
            tv_sendcode.setText(event.time);
        } else if (event.status == 3) {
            //倒计时结束，重新激活按钮
            tv_sendcode.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (event.status == 4) {
            //断网
            showNetException();
        } else if (event.status == 5) {
            //接口错误
            showToastShort(event.msg);
        } else if (event.status == 6) {
            //json 异常
            showJsonError();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribing before super.onCreate means the events from resumeCountdown in afterOnCreate
        // already reach this screen.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Paired with resumeCountdown; unregistering happens first, so no further status events
        // reach this screen during teardown.
        if (mobileCodeHelper != null) {
            mobileCodeHelper.stopCountdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);

        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);

        tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

    }

    /**
     * Status 0 opens the progress dialog, and statuses 1 to 4 close it. Statuses 5 to 8 report
     * input problems with a toast and leave the dialog alone, and unknown values do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistStatus(RegistData event) {
        switch (event.status) {
            case 0:
                showProgress();
                break;
            case 1:
                dismissProgress();
                showNetException();
                break;
            case 2:
                dismissProgress();
                showJsonError();
                break;
            case 3:
                dismissProgress();
                showToastShort(event.msg);
                break;
            case 4:
                //注册成功，跳转编辑头像等信息页面
                App.getInstance().getHelper().registFinished = true;
                dismissProgress();
                PageRegistry.getActivity("REGISTEDITACTIVITY").start(this, null);
                // Finishing after starting the edit page keeps back navigation from returning to
                // registration.
                finish();
                break;
            case 5:
                //手机无效
                showToastLong(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 6:
                //确认密码不匹配
                showToastLong(getResources().getString(R.string.Regist_tip_pwdconfirm));
                break;
            case 7:
                //验证码未填写
                showToastLong(getResources().getString(R.string.Regist_tip_code));
                break;
            case 8:
                //密码未填写
                showToastLong(getResources().getString(R.string.Regist_tip_pwd));
                break;
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);

        tv_sendcode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    //提交用户注册
    private void submit() {
        if (registHelper == null) {
            registHelper = new RegistHelper(getApplication());
        }
        String pwd = et_pwd.getText().toString();
        // Defaults to the password itself, so a layout without a confirm field compares the
        // password with itself.
        String pwdConfirm = pwd;
        if (et_pwd_confirm != null) {
            pwdConfirm = et_pwd_confirm.getText().toString();
        }
        // Argument order is mobile, code, password, confirmation.
        registHelper.regist(et_mobile.getText().toString(), et_code.getText().toString(), et_pwd.getText().toString(), pwdConfirm);

    }
}
