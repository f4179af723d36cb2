/*
 * Runs a user's identity verification against the backend and reports each outcome either to the
 * calling activity (toasts, network and JSON error screens) or as an EventBus post. Every public
 * entry point stores its activity in a shared field, sends one request through HttpHelper, and its
 * callbacks read that field when the response arrives. There are two Alipay paths. In the first,
 * startCertification fetches a base64 URL and opens it in Alipay. In the second, startAliVerify or
 * fetchAliToken gets a token, runs AliRpHelper's verification, then asks the server for the
 * result. One IdentityStatusData, one QuestionsData and one ReplySetData are created lazily and
 * reused for every post, stamped with the value given to setHashCode. Two one-shot flags record
 * that the app handed control to Alipay or to the verification SDK, and the matching consume
 * method reads and clears each flag.
 */
package com.bratetix.commonapp.module.identy;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.Gson;
import com.bratetix.alihuoti.AliRPBCallBack;
import com.bratetix.alihuoti.AliRpHelper;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.identy.merge.assist.AnswerParams;
import com.bratetix.commonapp.module.identy.merge.assist.QuestionsData;
import com.bratetix.commonapp.module.identy.merge.assist.ReplySetData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.StringResponse;
import com.bratetix.commonapp.pojo.iden.QuestionResponse;
import com.bratetix.commonapp.pojo.rpbauth.RpbResultResponse;
import com.bratetix.commonapp.pojo.rpbauth.RpbVerifyResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.Base64;
import lib.util.IntentUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Response callbacks use the activity field, not the activity passed to the method that sent the
 * request. A later call with another activity therefore also redirects the toasts of any request
 * still in flight.
 */
public class IdentityHelper {

    private Application application;
    /**
     * Stays 0 until setHashCode is called, and is copied into the question, reply and submit
     * objects before each request.
     */
    private int hashCode;
    /**
     * Set by startAliVerify, sent with the token and result requests, and cleared only after
     * queryAliAuthResult has sent it.
     */
    private String memberId;
    private BaseActivity activity;
    /**
     * Shared by the Alipay result paths and submitIdentity, so fields set by one call
     * (showProgress, success, hashCode) persist into the next post.
     */
    private IdentityStatusData status;
    private QuestionsData questions;
    private ReplySetData replySet;
    private boolean alipayReturning = false;

    public IdentityHelper(Application aplication) {
        this.application = aplication;
    }

    private boolean isAlipayInstalled() {
        PackageManager packageManager = application.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * The request asks for base64 encoding. On api_code "200" the data field is base64-decoded as
     * UTF-8, and the resulting URL goes to launchAlipay. Other codes show api_msg. Any exception
     * while parsing or decoding shows the JSON error and reports the raw body.
     */
    public void startCertification(BaseActivity activity) {
        this.activity = activity;
        RequestParam params = new HttpHelper.HttpParams();
        params.add("encode", "base64");
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/certification?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                IdentityHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    StringResponse response = new Gson().fromJson(result, StringResponse.class);
                    if (response.getApi_code().equals("200")) {
                        byte[] bytes = Base64.decode(response.data);
                        String intentFullUrl = new String(bytes, StandardCharsets.UTF_8);
                        launchAlipay(IdentityHelper.this.activity, intentFullUrl);
                    } else {
                        IdentityHelper.this.activity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    /**
     * memberId must be stored before the token request, because fetchAliToken and the later result
     * query both read it from the field.
     */
    public void startAliVerify(BaseActivity activity,String truename, String idcard, String memberId) {
        this.memberId = memberId;
        fetchAliToken(activity, truename, idcard);
    }

    // Returns true once after Alipay was opened for certification.
    public boolean consumeAlipayReturn() {
        if (alipayReturning) {
            alipayReturning = false;
            return true;
        }
        return false;
    }

    public void loadQuestions(BaseActivity activity) {
        this.activity = activity;
        if (questions == null) {
            questions = new QuestionsData();
        }
        questions.hashCode = hashCode;
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/reply/questions?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                super.onFailure(call, e);
                IdentityHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                super.onSuccess(call, result);
                try {
                    QuestionResponse response = new Gson().fromJson(result, QuestionResponse.class);
                    if (response.getApi_code().equals("200")) {
                        questions.data = response.data;
                        EventBus.getDefault().post(questions);
                    } else {
                        IdentityHelper.this.activity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });
    }

    /**
     * Called directly, without startAliVerify, this still sends any memberId left over from an
     * earlier verify whose result query never ran. On success the token starts the SDK flow in
     * startAliAuth.
     */
    public void fetchAliToken(BaseActivity activity, String truename, String idcard) {
        this.activity = activity;
        RequestParam params = new HttpHelper.HttpParams();
        params.add("truename", truename);
        params.add("idcard", idcard);
        // member_id is omitted when memberId is null or empty, so the server resolves the user
        // another way.
        if (!StringUtil.isEmptyOrNull(memberId)) {
            params.add("member_id", memberId);
        }

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/ali/getalirpb?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                IdentityHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    RpbVerifyResponse resp = new Gson().fromJson(result, RpbVerifyResponse.class);
                    if (resp.getApi_code().equals("200")) {
                        String token = resp.getToken();
                        startAliAuth(IdentityHelper.this.activity, token);
                    } else {
                        IdentityHelper.this.activity.showToastShort(resp.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });

    }

    /**
     * memberId is sent once and then cleared, so a second result query without a new
     * startAliVerify sends no member_id.
     */
    private void queryAliAuthResult(BaseActivity activity) {
        this.activity = activity;

        RequestParam params = new HttpHelper.HttpParams();
        if (!StringUtil.isEmptyOrNull(memberId)) {
            params.add("member_id", memberId);
            memberId = null;
        }

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/ali/getalirpbresult?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                IdentityHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    RpbResultResponse resp = new Gson().fromJson(result, RpbResultResponse.class);
                    String stateCode = resp.getRpbStatusCode();
                    // Only status code "1" counts as a pass. "1".equals also handles a null code.
                    // A pass posts the status event; any other code only shows a toast and posts
                    // nothing.
                    if ("1".equals(stateCode)) {
                        IdentityHelper.this.activity.showToastShort("实人认证通过！");
                        setPostStatus(true);
                    } else {
                        IdentityHelper.this.activity.showToastShort("实人认证不通过！");
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });

    }

    private void launchAlipay(BaseActivity activity, String aliUrl) {
        this.activity = activity;
        if (isAlipayInstalled()) {
            Intent aliIntent = IntentUtil.getExplorerIntent("alipays://platformapi/startapp?appId=20000067&url=" + StringUtil.encodeURL(aliUrl));
            this.activity.startActivity(aliIntent);
            // The flag is raised only after startActivity returns, so if the launch throws,
            // consumeAlipayReturn keeps reporting false.
            alipayReturning = true;
        } else {
            // When Alipay is not found, a dialog offers to open Alipay's mobile site in the
            // browser; the negative button just dismisses it.
            new AlertDialog.Builder(this.activity).setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("https://m.alipay.com");
                            intent.setData(content_url);
                            IdentityHelper.this.activity.startActivity(intent);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }


    /**
     * Raised when the verification SDK is started; like alipayReturning, it is cleared by its
     * consume method and returns true only for the first read.
     */
    private boolean aliAuthPending = false;

    public boolean consumeAliAuthPending() {
        if (aliAuthPending) {
            aliAuthPending = false;
            return true;
        }
        return false;
    }

    /**
     * The flag is set before AliRpHelper starts, so it is already true when the SDK's screen takes
     * over.
     */
    private void startAliAuth(BaseActivity activity, String token) {
        this.activity = activity;
        aliAuthPending = true;
        AliRpHelper.startRpVerify(token, this.activity, new AliRPBCallBack() {
            @Override
            public void onAuthResult(int code) {
                super.onAuthResult(code);
                // Codes outside 0 to 4 fall through every case, so they produce neither a toast
                // nor a server query.
                switch (code) {
                    // 0, 1 and 2 ask the server for the verification result
                    case 0:
                    case 1:
                    case 2: {
                        queryAliAuthResult(IdentityHelper.this.activity);
                        break;
                    }
                    case 3: {
                        IdentityHelper.this.activity.showToastShort("您取消了实人认证");
                        break;
                    }
                    case 4: {
                        IdentityHelper.this.activity.showToastShort("验证系统异常！");
                        break;
                    }
                }
            }
        });
    }

    /**
     * On api_code "200" the server's message is shown and a successful Alipay status is posted.
     * Any other code shows the message only.
     */
    public void queryCertification(BaseActivity activity) {
        this.activity = activity;
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/certification_query?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                IdentityHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    ResponseResult responseResult = new Gson().fromJson(result, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        IdentityHelper.this.activity.showToastShort(responseResult.getApi_msg());
                        setPostStatus(true);
                    } else {
                        IdentityHelper.this.activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });
    }

    /**
     * isAli is always forced to true here, and both callers pass true. hashCode is not set here,
     * so the post carries whatever submitIdentity last stored, or 0.
     */
    private void setPostStatus(boolean aliSuccess) {
        if (status == null) {
            status = new IdentityStatusData();
        }
        status.isAli = true;
        status.success = aliSuccess;
        EventBus.getDefault().post(status);
    }

    /**
     * The answer parameter is added only for a non-null answerParams. On success the reused
     * replySet is posted, carrying only the current hashCode.
     */
    public void saveAnswers(BaseActivity activity, AnswerParams answerParams) {
        this.activity = activity;
        if (replySet == null) {
            replySet = new ReplySetData();
        }
        replySet.hashCode = hashCode;

        RequestParam params = new HttpHelper.HttpParams();
        if (answerParams != null) {
            params.add("answer", answerParams.st_answer);
        }

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/reply/setting?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                super.onFailure(call, e);
                IdentityHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                super.onSuccess(call, result);
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        EventBus.getDefault().post(replySet);
                    } else {
                        IdentityHelper.this.activity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });
    }

    /**
     * Concatenated before the percentage in upload progress. If it is never set, Java string
     * concatenation renders it as the text "null".
     */
    private String progressPrefix;

    public void setProgressPrefix(String str) {
        this.progressPrefix = str;
    }

    /**
     * A non-null data object is itself the request's parameter set. Progress is shown only when it
     * reports files to upload. A null data object sends an empty parameter set with no progress.
     */
    public void submitIdentity(BaseActivity activity, IdenSaveParam data) {
        this.activity = activity;
        if (status == null) {
            status = new IdentityStatusData();
        }
        status.hashCode = hashCode;
        HttpHelper.HttpParams params = data != null ? data : new HttpHelper.HttpParams();

        if (data != null) {
            status.showProgress = data.hasFiles();
        } else {
            status.showProgress = false;
        }

        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/userVerify?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                IdentityHelper.this.activity.dismissProgress();
                IdentityHelper.this.activity.showNetException();
            }

            @Override
            public void onProgress(long currentBytes, long totalLength, boolean done) {
                if (status.showProgress) {
                    // The percentage string is cut to five characters. For example, 1 of 3 bytes
                    // gives about 33.333…, shown as "33.33", and 512 of 2048 gives "25.0". A zero
                    // totalLength makes the float division give NaN or Infinity, which appears as
                    // "NaN" or "Infin".
                    String st = String.valueOf((currentBytes / (float) totalLength) * 100);
                    if (st.length() > 5) {
                        st = st.substring(0, 5);
                    }
                    IdentityHelper.this.activity.showProgress(progressPrefix + " " + st + "%");
                }
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                // The progress view is dismissed before parsing, on both the success and the
                // failure path, so a JSON error does not leave it open.
                IdentityHelper.this.activity.dismissProgress();
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        // isAli false marks this post as a form submission, which separates it
                        // from the Alipay results posted on the same object. success keeps the
                        // value from any earlier Alipay post.
                        status.isAli = false;
                        EventBus.getDefault().post(status);
                    } else {
                        IdentityHelper.this.activity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
            }
        });
    }

}
