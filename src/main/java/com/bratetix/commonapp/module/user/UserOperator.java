/*
 * Wraps the user-related HTTP endpoints behind one object that holds the Application: each public
 * method builds a RequestParam, appends a path to ApiUrls.apiBaseUrl and hands both, with an
 * HttpCallback, to HttpHelper. Replies are parsed with Gson. An api_code of "200" counts as
 * success, and a parse exception goes to HttpHelper.reportJsonError. Results go back either
 * through the stored activity as toasts and error views, or into result objects that are then
 * posted on the default EventBus. Follow, unfollow and profile-save replies lead into
 * refreshUserInfo and saveUserToCache, which rewrite UserCache and several other caches and then
 * post notifyData.
 */
package com.bratetix.commonapp.module.user;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.identy.merge.AuthStatusData;
import com.bratetix.commonapp.module.identy.merge.assist.GetInviteInfoEvent;
import com.bratetix.commonapp.module.identy.merge.assist.PostInviteInfoEvent;
import com.bratetix.commonapp.module.identy.merge.auth.SpecialSubmitData;
import com.bratetix.commonapp.module.identy.merge.event.BindAgentEvent;
import com.bratetix.commonapp.module.identy.merge.event.GetRewardEvent;
import com.bratetix.commonapp.module.identy.merge.event.TaskNewEvent;
import com.bratetix.commonapp.module.identy.merge.pojo.BindAgentResponse;
import com.bratetix.commonapp.module.identy.merge.pojo.GetRewardResponse;
import com.bratetix.commonapp.module.identy.merge.pojo.TaskNewResponse;
import com.bratetix.commonapp.module.login.protect.ProtectValiResult;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.oto.user.SlideUserStatus;
import com.bratetix.commonapp.module.user.dialog.GreetTipDialog;
import com.bratetix.commonapp.module.user.skill.mineedit.up.UpSkillParams;
import com.bratetix.commonapp.module.user.view.UserOnMicData;
import com.bratetix.commonapp.module.user.view.UserStatusData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;
import com.bratetix.commonapp.pojo.iden.InviteInfoResponse;
import com.bratetix.commonapp.pojo.oto.OtoSlideInfo;
import com.bratetix.commonapp.pojo.user.Oauths;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.UserLiveStatusResponse;
import com.bratetix.commonapp.pojo.user.UserOnMicResponse;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.smack.db.table.FollowTable;

import java.io.File;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs user API requests and reports results to the calling BaseActivity or by passing reusable
 * result objects to EventBus.getDefault().post. Each method that takes an activity overwrites the activity
 * field, and callbacks read that field when the reply arrives, so replies go to the most recently
 * passed activity.
 */
public class UserOperator {

    /**
     * The result objects declared among these fields, except notifyData, are created on first use
     * and reused for every later request of the same kind. Each post therefore hands subscribers
     * the same instance with its fields overwritten, and a reply to an older request can land in
     * an object a newer request has already relabelled.
     */
    private PostInviteInfoEvent postInviteEvent;
    private GetInviteInfoEvent getInviteEvent;
    private BindAgentEvent bindAgentEvent;
    private TaskNewEvent taskNewEvent;
    private GetRewardEvent rewardEvent;
    /**
     * Passed to HttpHelper.getInstance, to every cache getter and saver, and to
     * MessageDataManager. It is the only context used by the methods that take no activity.
     */
    private Application application;
    private UserVideoVoiceData videoVoice;
    private NotifyUserData notifyData;
    private OtherUserData otherUser;
    /**
     * Methods that take no BaseActivity, such as fetchUserStatus, fetchOnMic or refreshUserInfo,
     * leave this field as it was and report only through EventBus or the caches.
     */
    private BaseActivity activity;
    /**
     * saveUserInfo sets this just before its request, and any failed, rejected or unparsable reply
     * clears it. On success saveUserToCache uses it as tuijianren when the server sends none back.
     */
    private String recommendCode;
    private ProtectValiResult protectResult;//保护码验证结果
    private UserOtoInfoData otoInfo;
    /**
     * Copied into each result object when a request starts, not when the reply arrives. Because
     * those objects are shared, a newer request of the same kind overwrites the value an older
     * pending request stamped.
     */
    private int hashCode;
    private UserStatusData userStatus;
    private SlideUserStatus slideStatus;
    private UserOnMicData onMic;
    private GreetTipDialog inviteDialog;
    private AuthStatusData authStatus;
    /**
     * Kept in a field because onProgress runs later, inside the upload callback, and prefixes this
     * text to the percentage.
     */
    private String progressText;
    private SpecialSubmitData specialSubmit;
    /**
     * Created lazily by addFollowRecord or removeFollowRecord, whichever runs first, and then
     * shared by both.
     */
    private MessageDataManager followDao;
    /**
     * Counts consecutive failed or unparsable refreshUserInfo replies. It goes back to 0 after any
     * reply that parses, and also when the limit check stops the chain.
     */
    private int retryCount = 0;
    /**
     * The stop test is retryCount > MAX_RETRY, so up to four requests go out in a row: calls with
     * counts 0, 1, 2 and 3 each send one, and the call that sees 4 resets the count to 0 and sends
     * nothing.
     */
    private final static int MAX_RETRY = 3;

    /**
     * Only notifyData is built eagerly, because saveUserToCache posts it without a null check.
     * Every other result object waits for its first request.
     */
    public UserOperator(Application application) {
        this.application = application;
        notifyData = new NotifyUserData();
    }


    /**
     * Each call passes a new UserQueryData, with no fields set, to EventBus.getDefault().post.
     */
    public static void postUserQuery() {
        UserQueryData userQuery = new UserQueryData();
        EventBus.getDefault().post(userQuery);
    }

    /**
     * The FollowTable row carries only the userid. It is written only after the server has
     * accepted the follow, so the local table never records a follow the server refused.
     */
    private void addFollowRecord(String userid) {
        if (followDao == null) {
            followDao = new MessageDataManager(application);
        }
        FollowTable table = new FollowTable();
        table.userid = userid;
        followDao.addFollow(table);
    }

    /**
     * The mirror of addFollowRecord. unfollowUser calls it once the server reply is 200, with the
     * same kind of userid-only row.
     */
    private void removeFollowRecord(String userid) {
        if (followDao == null) {
            followDao = new MessageDataManager(application);
        }
        FollowTable table = new FollowTable();
        table.userid = userid;
        followDao.removeFollow(table);
    }

    /**
     * 拉黑
     *
     * @param activity
     * @param toUserid
     */
    public void addBlacklist(BaseActivity activity, String toUserid) {
        this.activity = activity;
        // The self check uses the cached own userid before any request goes out, so no network
        // call is made for oneself. toUserid must be non-null, because equals is called on it.
        if (toUserid.equals(UserCache.getInstance().getCache().userid)) {
            this.activity.showToastShort(this.activity.getResources().getString(R.string.black_self_tip));
            return;
        }
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    // Both branches show api_msg, so the server text is the only feedback either
                    // way. A reply without api_code makes equals throw, which lands in the catch
                    // and is reported as a JSON error.
                    if (result.getApi_code().equals("200")) {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    } else {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };
        // The target id is part of the path and the RequestParam is null, so no form fields go
        // with this request.
        String url = ApiUrls.apiBaseUrl + "v4/blacklist/add/" + toUserid + "?";

        HttpHelper.getInstance(application).request(url, null, hd);
    }

    /**
     * 举报
     *
     * @param activity
     * @param toUserid
     */
    public void reportUser(BaseActivity activity, String toUserid) {
        this.activity = activity;
        // The same own-id guard as blacklisting, with its own tip string. Reporting oneself
        // returns here without a request.
        if (toUserid.equals(UserCache.getInstance().getCache().userid)) {
            this.activity.showToastShort(this.activity.getResources().getString(R.string.report_self_tip));
            return;
        }
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    } else {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };
        // The user being reported is only in the path, and no parameters are sent.
        String url = ApiUrls.apiBaseUrl + "v4/report/person/" + toUserid + "?";

        HttpHelper.getInstance(application).request(url, null, hd);
    }

    /**
     * 取消关注用户
     */
    public void unfollowUser(BaseActivity activity, final String userid) {
        // The userid is final because the callback closes over it to update the local table and
        // build the posted event.
        this.activity = activity;
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {

                        // The order on success is: local follow row removed, FollowUserData with
                        // isfollow "0" posted, then refreshUserInfo reloads the own profile, so
                        // counters such as follow_num in UserCache are fetched again from the
                        // server.
                        removeFollowRecord(userid);

                        FollowUserData fd = new FollowUserData();
                        fd.isfollow = "0";
                        fd.userid = userid;
                        EventBus.getDefault().post(fd);

                        refreshUserInfo();
                    } else {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };
        String url = ApiUrls.apiBaseUrl + "v4/unfollow/" + userid + "?";

        HttpHelper.getInstance(this.application).request(url, null, hd);
    }

    /**
     * Unlike unfollowUser this takes a usernumber, so it cannot touch the local follow table,
     * which is keyed by userid.
     */
    public void unfollowByNumber(BaseActivity activity, final String usernumber) {
        this.activity = activity;
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // The event sets usernumber rather than userid, so subscribers must match
                        // on usernumber for this path.
                        FollowUserData fd = new FollowUserData();
                        fd.isfollow = "0";
                        fd.usernumber = usernumber;
                        EventBus.getDefault().post(fd);

                        refreshUserInfo();
                    } else {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };
        RequestParam params = new HttpHelper.HttpParams();
        params.add("usernumber", usernumber);
        // The path id is the literal 0, and the user is named by the usernumber parameter instead.
        String url = ApiUrls.apiBaseUrl + "v4/unfollow/0?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }


    /**
     * The reply with code 200 both shows api_msg and posts ProtectValiResult. Any other code only
     * shows the message.
     */
    public void validateProtectCode(BaseActivity activity, String code) {
        this.activity = activity;
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                        // This method never writes a field of the posted object, so subscribers
                        // learn only that validation passed.
                        if (protectResult == null) {
                            protectResult = new ProtectValiResult();
                        }
                        EventBus.getDefault().post(protectResult);
                    } else {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };
        RequestParam params = new HttpHelper.HttpParams();
        params.add("code", code);
        String url = ApiUrls.apiBaseUrl + "v4/protect/vaildate?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }


    /**
     * 上传FCM token
     *
     * @param fcmToken
     */
    public void uploadFcmToken(String fcmToken) {
        // A null callback is passed, so the outcome of the upload is never seen here. The token is
        // not retried or stored locally.
        RequestParam params = new HttpHelper.HttpParams();
        params.add("fcm_token", fcmToken);
        String url = ApiUrls.apiBaseUrl + "v4/fcm/token?";

        HttpHelper.getInstance(this.application).request(url, params, null);
    }

    /**
     * Delegates with a null source, so no source field is sent.
     */
    public void followUser(BaseActivity activity, String userid) {
        followUserWithSource(activity, userid, null);
    }

    @Deprecated
    public void followUserByNumberDefault(BaseActivity activity, final String usernumber) {
        // Delegates with a null source to the usernumber-based follow.
        followUserByNumber(activity, usernumber, null);
    }

    /**
     * The dialog is built once with whichever activity is current at the first invite. setActivity
     * rebinds it before each refresh and show, so later invites use the newest activity.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = new GreetTipDialog(activity);
        }
        inviteDialog.setActivity(activity);
        inviteDialog.refreshView();
        inviteDialog.show();
    }

    /**
     * 关注用户
     */
    @Deprecated
    public void followUserByNumber(BaseActivity activity, final String usernumber, final String source) {
        // The activity is stored before the empty check, so even a call that returns early rebinds
        // the callbacks of requests still pending.
        this.activity = activity;
        if (StringUtil.isEmptyOrNull(usernumber)) {
            return;
        }
        // Here the self check compares usernumbers rather than userids. An empty or null
        // usernumber has already returned silently, with no toast.
        if (usernumber.equals(UserCache.getInstance().getCache().usernumber)) {
            this.activity.showToastShort(this.activity.getResources().getString(R.string.User_tip_followself));
            return;
        }
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {

                        FollowUserData fd = new FollowUserData();
                        // No local follow row is written on this path, because only the usernumber
                        // is known. The event carries usernumber with isfollow "1".
                        fd.isfollow = "1";
                        fd.usernumber = usernumber;
                        EventBus.getDefault().post(fd);

                        refreshUserInfo();
                    } else {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };
        RequestParam params = new HttpHelper.HttpParams();
        // source is sent only when non-empty, so a null source gives a request with usernumber
        // alone.
        if (!StringUtil.isEmptyOrNull(source)) {
            params.add("source", source);
        }
        params.add("usernumber", usernumber);
        // As with unfollowByNumber, the path id is 0 and the user travels in the usernumber
        // parameter.
        String url = ApiUrls.apiBaseUrl + "v4/follow/0?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }


    /**
     * Takes no activity, and every reply posts userStatus, whether it succeeds or not. A null
     * status tells subscribers the lookup failed.
     */
    public void fetchUserStatus(String userid) {
        if (userStatus == null) {
            userStatus = new UserStatusData();
        }
        // Set before the request, so the userid in the posted object is whatever the most recent
        // call set, even for an older reply.
        userStatus.userid = userid;
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                userStatus.status = null;
                EventBus.getDefault().post(userStatus);
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    UserLiveStatusResponse response = gson.fromJson(resultJson, UserLiveStatusResponse.class);
                    // The constant comes first in the comparison, so a missing api_code gives a
                    // null status here instead of an exception.
                    if ("200".equals(response.getApi_code())) {
                        userStatus.status = response;
                    } else {
                        userStatus.status = null;
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);
                    userStatus.status = null;
                }
                EventBus.getDefault().post(userStatus);

            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        params.add("userid", userid);
        String url = ApiUrls.apiBaseUrl + "v4/person/opentype?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }


    /**
     * Results reach subscribers only through updateVideoVoiceCache. videoVoice is created here
     * before the request, so that helper always finds it non-null on this path.
     */
    public void fetchVideoVoice(String userid) {
        if (videoVoice == null) {
            videoVoice = new UserVideoVoiceData();
        }
        videoVoice.userid = userid;
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                updateVideoVoiceCache((VideoVoiceData) null);
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                // This stays null unless the reply parses and its code is 200. A rejected reply
                // and a parse error therefore both post data null, the same as a network failure.
                VideoVoiceData videoData = null;
                try {
                    Gson gson = new Gson();
                    VideoVoiceResponse response = gson.fromJson(resultJson, VideoVoiceResponse.class);
                    if (response.getApi_code().equals("200")) {
                        videoData = response.data;
                    }
                } catch (Exception e) {

                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
                updateVideoVoiceCache(videoData);
            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        params.add("userid", userid);
        params.add("method", "get");
        String url = ApiUrls.apiBaseUrl + "v4/person/video?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }

    /**
     * 更新城市信息
     *
     * @param city
     */
    public void updateCity(String city) {
        // Fire-and-forget: a null callback is passed, so failures are not reported and no cache is
        // updated here.
        RequestParam params = new HttpHelper.HttpParams();
        params.add("city", city);
        String url = ApiUrls.apiBaseUrl + "v4/person/setCity?";
        HttpHelper.getInstance(this.application).request(url, params, null);
    }

    /**
     * Like the FCM token upload this passes no callback. The token is sent under device_token and
     * the outcome is ignored.
     */
    public void uploadDeviceToken(String token) {
        RequestParam params = new HttpHelper.HttpParams();
        params.add("device_token", token);
        String url = ApiUrls.apiBaseUrl + "v4/device/token?";
        HttpHelper.getInstance(this.application).request(url, params, null);
    }

    /**
     * The value is stored and copied into result objects by requests started after this call.
     * Results already posted keep the value they were stamped with.
     */
    public void setHashCode(int hash) {
        this.hashCode = hash;
    }

    /**
     * Works like fetchUserStatus: every reply posts onMic, with info set only for a 200 reply and
     * null for a failure, a rejection or a parse error.
     */
    public void fetchOnMic(String userid) {
        if (onMic == null) {
            onMic = new UserOnMicData();
        }
        onMic.userid = userid;
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                onMic.info = null;
                EventBus.getDefault().post(onMic);
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    UserOnMicResponse response = gson.fromJson(resultJson, UserOnMicResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        onMic.info = response.data;
                    } else {
                        onMic.info = null;
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);
                    onMic.info = null;
                }
                EventBus.getDefault().post(onMic);
            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        params.add("userid", userid);
        String url = ApiUrls.apiBaseUrl + "v4/person/onmic?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }

    /**
     * 获取一对一接口
     *
     * @param userid
     */
    public void fetchOtoStatus(String userid) {
        if (otoInfo == null) {
            otoInfo = new UserOtoInfoData();
        }
        // The hashCode and userid are stamped when the request starts, before any reply is known.
        otoInfo.hashCode = hashCode;
        otoInfo.userid = userid;
        // The empty onFailure means a network failure posts nothing, so subscribers must not wait
        // for a reply in every case.
        final HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {

            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {

                try {
                    Gson gson = new Gson();
                    OtoInfoResponse response = gson.fromJson(resultJson, OtoInfoResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // Any other code leaves info as it was, so the object is still posted with
                        // the previous reply's data. A parse error does the same after it is
                        // reported.
                        otoInfo.info = response;
                    }
                } catch (Exception e) {

                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常

                }
                EventBus.getDefault().post(otoInfo);
            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        params.add("userid", userid);
        String url = ApiUrls.apiBaseUrl + "v4/onetoone/status?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }

    /**
     * @param notify 验证成功后，是否通知
     * @return
     */
    public static boolean checkUserValid(Application application, boolean notify) {

        // Builds its own NotifyUserData rather than using an instance's notifyData, since this
        // method is static. The post happens only when notify is true and the cache is valid.
        NotifyUserData notifyData = new NotifyUserData();

        UserCache cache = UserCache.getInstance().getCache();
        // Whether the user is valid is decided only by UserCache.validUser. No request is made, so
        // the result reflects the last saved cache.
        if (cache.validUser()) {
            if (notify) {
                notifyData.userCache = cache;
                EventBus.getDefault().post(notifyData);
            }
            return true;
        }
        return false;
    }

    public void fetchSlideInfo(String userid) {
        if (slideStatus == null) {
            slideStatus = new SlideUserStatus();
        }
        slideStatus.hashCode = hashCode;
        slideStatus.userid = userid;

        // Posts only on a 200 reply. A network failure, a rejected code or a parse error all post
        // nothing, so slideStatus.data keeps the last good value.
        final HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {

            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {

                try {
                    Gson gson = new Gson();
                    OtoSlideInfo response = gson.fromJson(resultJson, OtoSlideInfo.class);
                    if (response.getApi_code().equals("200")) {
                        slideStatus.data = response.data;
                        EventBus.getDefault().post(slideStatus);
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        params.add("userid", userid);
        String url = ApiUrls.apiBaseUrl + "v4/onetoone/slideinfo?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }


    public void claimTaskReward(BaseActivity activity, String taskid) {
        this.activity = activity;
        if (rewardEvent == null) {
            rewardEvent = new GetRewardEvent();
        }
        // Stamped at request time. The task id, by contrast, is written into the event only when a
        // 200 reply arrives, taken from the taskid this call captured.
        rewardEvent.hashCode = this.hashCode;
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);

                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    GetRewardResponse response = gson.fromJson(resultJson, GetRewardResponse.class);
                    if (response.getApi_code().equals("200")) {
                        rewardEvent.result = response;
                        rewardEvent.id = taskid;
                        EventBus.getDefault().post(rewardEvent);
                    } else {
                        // A rejected reply shows getMsg and posts nothing, so subscribers see only
                        // successful claims.
                        UserOperator.this.activity.showToastShort(response.getMsg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };


        RequestParam params = new HttpHelper.HttpParams();
        params.add("taskid", taskid);
        String url = ApiUrls.apiBaseUrl + "v4/task/getAward?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }

    public void refreshUserInfo() {
        // Nothing is sent for an invalid or logged-out cache, and retryCount is left as it is in
        // that case.
        if (!checkUserValid(application, false)) {
            return;
        }
        if (retryCount > MAX_RETRY) {
            retryCount = 0;
            return;
        }

        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                // A network failure retries at once by calling this method again. The counter
                // bounds the chain, as traced at MAX_RETRY.
                retryCount++;
                refreshUserInfo();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                //更新userCache
                try {
                    Gson gson = new Gson();
                    User user = gson.fromJson(resultJson, User.class);
                    if (user.getApi_code().equals("200")) {
                        // fromSave false lets the server values for push_video_add, invisibility
                        // and the one-to-one switch and prices overwrite the cache. A profile save
                        // skips those fields.
                        saveUserToCache(user, false);
                    } else {
                        UserCache cache = UserCache.getInstance().getCache();
                        // A non-200 reply marks the saved user as invalid, so later checkUserValid
                        // calls return false and further refreshes stop before any request.
                        cache.isValied = false;
                        UserCache.getInstance().saveCache(cache);

                        Activity topActivity = (Activity) App.getInstance().getActivityStack().peek();
                    }
                    // Any reply that parses, accepted or rejected, ends the retry chain and makes
                    // the next refresh start again from 0.
                    retryCount = 0;
                } catch (Exception e) {
                    // Parse errors count as failures too. The retry is started before the error is
                    // reported.
                    retryCount++;
                    refreshUserInfo();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        params.add("extraparam", "1");
        String url = ApiUrls.apiBaseUrl + "v4/users?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }

    public void fetchUserByNumberAndRoom(String usernumber, String roomnumber) {
        if (otherUser == null) {
            otherUser = new OtherUserData();
        }
        otherUser.hashCode = hashCode;
        // Only one key is filled: userid is cleared here and fetchUserDetailById clears
        // usernumber, so a subscriber can tell which lookup produced the posted object.
        otherUser.userid = null;
        otherUser.usernumber = usernumber;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        // type is always "roomnumber" on this path, even when no room number is given and that
        // parameter is left out.
        params.add("type", "roomnumber");
        if (!StringUtil.isEmptyOrNull(roomnumber)) {
            params.add("roomnumber", roomnumber);
        }
        String url = ApiUrls.apiBaseUrl + "v4/users/detail/" + usernumber + "?";
        requestUserDetail(params, url);
    }

    /**
     * 获取邀请码信息
     *
     * @param activity
     */
    public void fetchInviteInfo(BaseActivity activity) {
        this.activity = activity;
        if (getInviteEvent == null) {
            getInviteEvent = new GetInviteInfoEvent();
        }
        // Stamped at request time. data is filled only by a 200 reply, and other codes show getMsg
        // without posting.
        getInviteEvent.hashCode = hashCode;
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    InviteInfoResponse response = gson.fromJson(resultJson, InviteInfoResponse.class);
                    if (response.getApi_code().equals("200")) {
                        getInviteEvent.data = response.data;
                        EventBus.getDefault().post(getInviteEvent);
                    } else {
                        UserOperator.this.activity.showToastShort(response.getMsg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        params.add("method", "get");
        String url = ApiUrls.apiBaseUrl + "v4/apply/inviteInfo?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }

    /**
     * 保存用户信息到缓存
     *
     * @param user
     */
    private void saveUserToCache(User user, boolean fromSave) {
        // An empty id or isblock "1" returns here before any cache is written. PriceCache,
        // TxtCache, ShareCache, PushParamCache and UserCache keep their old values, and notifyData
        // is not passed on.
        if (StringUtil.isEmptyOrNull(user.id)) {

            UserOutData out = new UserOutData();
            out.error("");

            return;
        }
        if ("1".equals(user.isblock)) {

            UserOutData out = new UserOutData();
            out.error("");

            return;
        }

        // The caches are written in a fixed order, and each is saved right after its update. A
        // thrown exception part-way would leave the earlier caches saved and the later ones not.
        PriceCache giftcache = PriceCache.getCache(application);
        giftcache.setDuihuan_bili(user.JF_XNB);
        PriceCache.saveCache(application, giftcache);

        TxtCache txtCache = TxtCache.getCache(application);
        txtCache.room_share_title = user.room_share_name;
        txtCache.room_share_des = user.room_share_des;
        TxtCache.saveCache(application, txtCache);

        ShareCache shareCache = ShareCache.getCache(application);
        shareCache.invite_code = user.invite_code;
        ShareCache.saveCache(application, shareCache);

        PushParamCache paramCache = PushParamCache.getCache(application);
        paramCache.setPush_video_fps(user.push_video_fps);
        paramCache.setPush_video_IFrame(user.push_video_IFrame);
        paramCache.setPush_video_KBitrate_h(user.push_video_KBitrate_h);
        paramCache.setPush_video_KBitrate_l(user.push_video_KBitrate_l);
        paramCache.setPush_video_KBitrate_m(user.push_video_KBitrate_m);
        paramCache.setPush_video_w(user.push_video_w);
        PushParamCache.saveCache(application, paramCache);

        // The current UserCache object is updated field by field rather than replaced, so anything
        // the server does not send, such as the token, keeps its cached value.
        UserCache cache = UserCache.getInstance().getCache();

        // A reply without switchs turns push on. With switchs present, only push_on "1" counts as
        // on.
        if (user.switchs != null) {
            cache.ispushon = "1".equals(user.switchs.push_on);
        } else {
            cache.ispushon = true;
        }


        // Each oauth entry of type "1" sets bindmobile and each of type "4" sets wxOAuth. If a
        // type repeats, the last entry wins, and with no entries both cache values stay as they
        // were.
        if (user.oauths != null && user.oauths.size() != 0) {
            for (Oauths mod : user.oauths) {
                if ("1".equals(mod.type)) {
                    cache.bindmobile = mod.external_name;
                } else if ("4".equals(mod.type)) {
                    WXOAuth wx = new WXOAuth();
                    // canChange is true only when force is exactly "1".
                    wx.canChange = "1".equals(mod.force);
                    wx.nick = mod.external_name;
                    cache.wxOAuth = wx;
                }
            }
        }

        cache.userid = user.id;
        cache.update_avatar_time = user.update_avatar_time;
        cache.usernumber = user.haoma;
        cache.unique_id = user.unique_id;
        cache.live_banner = user.live_banner;
        cache.nickname = user.nickname;
        cache.summary = user.summary;
        cache.age = user.age;
        cache.gender = user.gender;
        cache.emotion = user.emotion;
        cache.rank_id = user.rank_id;
        cache.anchor_rank_id = user.anchor_rank_id;
        cache.fans_num = user.fans_num;
        cache.haoyou_num = user.haoyou_num;
        cache.photo_num = user.photo_num;
        cache.video_num = user.video_num;
        cache.hometown_province = user.hometown_province;
        cache.hometown_city = user.hometown_city;
        cache.job = user.job;
        cache.total_send_gift = user.total_send_gift;
        // totalpoint comes from total_ticket, and point further down from ticket. The cache and
        // server names differ here.
        cache.totalpoint = user.total_ticket;
        cache.chatpoint = user.chatpoint;

        cache.imstatus = user.imstatus;
        // Skipped when fromSave is true, so a profile save cannot reset push_video_add.
        if (!fromSave) {
            cache.push_video_add = user.push_video_add;
        }

        cache.balance = user.balance;
        cache.chatbalance = user.chatbalance;
        cache.diamondmoney = user.diamondmoney;
        cache.gamemoney = user.gamemoney;
        cache.balance2 = user.balance2;

        cache.nengliang = user.nengliang;

        cache.point = user.ticket;

        cache.person_verify = user.person_verify;
        // person_verify2 is read from beibei_verify; the names differ.
        cache.person_verify2 = user.beibei_verify;

        cache.guizhu = user.guizhu;
        cache.guizhu_vailddate = user.guizhu_vailddate;

        cache.vip_util = user.vip_util;
        cache.viplevel = user.viplevel;

        cache.follow_num = user.follow_num;


        cache.tuijianrentip = user.tuijianrentip;
        cache.tuijianren = user.tuijianren;
        if (StringUtil.isEmptyOrNull(cache.tuijianren)) {//如果没有推荐码，使用本地存储的推荐码
            // The fallback applies only when the server's tuijianren is empty and recommendCode is
            // non-empty. recommendCode is set only by saveUserInfo, so a plain refresh uses it
            // only if a save has kept it.
            if (!StringUtil.isEmptyOrNull(recommendCode)) {
                cache.tuijianren = recommendCode;
            }
        }

        cache.user_role = user.getUserRole();
        cache.qr_code = user.qr_code;
        cache.qr_link = user.qr_link;

        cache.constellation = user.constellation;
        cache.birthday = user.birthday;
        cache.character = user.character;
        cache.avatar_frame = user.avatar_frame;
        cache.hobby = user.hobby;
        cache.shengao = user.shengao;
        cache.tizhong = user.tizhong;
        cache.income = user.income;

        cache.exp = user.exp;

        cache.isrootuser = user.isrootuser;

        cache.avatar = user.avatar;
        // These String flags become booleans: only "1" is true, so null or any other value gives
        // false.
        cache.is_no_play = "1".equals(user.is_no_play);

        if (!fromSave) {
            cache.isyinshen = user.isYinShenOn();
        }

        // On a save reply the one-to-one switch and both one-to-one prices keep their cached
        // values. Only a refresh updates them.
        if (!fromSave) {
            cache.isotoon = user.isOTOOn();
            cache.otoprice = user.onetoone_money;
            cache.otovoiceprice = user.onetoone_voice_money;
        }

        cache.totalrank_show = "1".equals(user.rank_show);
        cache.isprivateon = "1".equals(user.privacy);
        cache.isprotecton = "1".equals(user.protect);

        cache.pass3 = user.pass3;

        cache.shoufei_price = user.shoufei_price;
        cache.shoufei_time_price = user.shoufei_time_price;
        cache.shoufei_type = user.shoufei_type;
        cache.video_name = user.video_name;
        cache.video_cover = user.video_cover;
        cache.radio_intro = user.radio_intro;
        cache.radio_time = user.radio_time;
        cache.hello_text = user.hello_text;

        cache.yinxiang = user.yinxiang;

        //更新群聊配置
        cache.group_free_num = user.group_free_num;
        cache.group_chat_price = user.group_chat_price;
        cache.group_chat_vip_price = user.group_chat_vip_price;
        cache.firstRecharge = user.firstRecharge;

        // The cache is marked valid before saving, and HttpHelper gets the cached token after it,
        // so requests go on using the token kept in UserCache.
        cache.isValied = true;
        UserCache.getInstance().saveCache(cache);
        HttpHelper.getInstance(application).setToken(cache.token);

        // The instance's shared notifyData is reused, so every successful refresh or save posts
        // the same object, holding the updated cache.
        notifyData.userCache = cache;
        EventBus.getDefault().post(notifyData);
    }

    public void fetchUserByNumber(String usernumber) {
        // Delegates with a null room, which still sends type "roomnumber".
        fetchUserByNumberAndRoom(usernumber, null);
    }


    public void sayHi() {
        // Fire-and-forget with no parameters and no callback.
        String url = ApiUrls.apiBaseUrl + "v4/immsg/sayHi?";
        HttpHelper.getInstance(application).request(url, null, null);
    }

    /**
     * 获取主播认证状态
     *
     * @param activity
     */
    public void fetchAuthStatus(BaseActivity activity) {
        this.activity = activity;
        if (authStatus == null) {
            authStatus = new AuthStatusData();
        }
        // Stamped at request time. Only a 200 reply posts authStatus, with status set to the
        // parsed response.
        authStatus.hashCode = hashCode;
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    AuthStatusResponse response = gson.fromJson(resultJson, AuthStatusResponse.class);
                    if (response.getApi_code().equals("200")) {
                        authStatus.status = response;
                        EventBus.getDefault().post(authStatus);
                    } else {
                        UserOperator.this.activity.showToastShort(response.getMsg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };
        String url = ApiUrls.apiBaseUrl + "v4/apply/status?";
        HttpHelper.getInstance(application).request(url, null, hd);
    }

    public void followUserWithSource(BaseActivity activity, final String userid, final String source) {
        // The activity is stored before the checks, so an empty userid returns silently but still
        // rebinds the activity for pending callbacks.
        this.activity = activity;

        if (StringUtil.isEmptyOrNull(userid)) {
            return;
        }
        // Following oneself is stopped locally with a toast, and no request is sent.
        if (userid.equals(UserCache.getInstance().getCache().userid)) {
            this.activity.showToastShort(this.activity.getResources().getString(R.string.User_tip_followself));
            return;
        }
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // The local follow row is written only after the server accepts. The event
                        // and refreshUserInfo follow the same order as in unfollowUser.
                        addFollowRecord(userid);

                        FollowUserData fd = new FollowUserData();
                        fd.isfollow = "1";
                        fd.userid = userid;
                        EventBus.getDefault().post(fd);

                        refreshUserInfo();
                    } else {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        if (!StringUtil.isEmptyOrNull(source)) {
            params.add("source", source);
        }
        // The userid goes in the path, and source is the only form field, sent when non-empty.
        String url = ApiUrls.apiBaseUrl + "v4/follow/" + userid + "?";

        HttpHelper.getInstance(this.application).request(url, params, hd);
    }


    public void fetchUserById(String userid) {
        // Delegates with no room, so only extraparam is sent.
        fetchUserDetailById(userid, null);
    }

    public void fetchUserDetailById(String userid, String roomid) {
        if (otherUser == null) {
            otherUser = new OtherUserData();
        }
        otherUser.hashCode = hashCode;
        otherUser.userid = userid;
        // Clears the usernumber from a previous number lookup, since otherUser is shared by both
        // lookup paths.
        otherUser.usernumber = null;

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        if (!StringUtil.isEmptyOrNull(roomid)) {
            // The roomid argument is sent under the name roomnumber.
            params.add("roomnumber", roomid);
        }
        String url = ApiUrls.apiBaseUrl + "v4/users/detail/" + userid + "?";
        requestUserDetail(params, url);
    }

    private void requestUserDetail(HttpHelper.HttpParams params, String url) {
        // This adds to the caller's params object, so every detail request carries extraparam "1"
        // as well as the caller's own fields.
        params.add("extraparam", "1");
        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                // Every reply, whether it failed, was rejected, could not be parsed or succeeded,
                // posts otherUser. user is null in each case except a 200 reply with a nickname.
                otherUser.user = null;
                EventBus.getDefault().post(otherUser);
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    Gson gson = new Gson();
                    User user = gson.fromJson(resultJson, User.class);
                    if (user.getApi_code().equals("200")) {
                        // A 200 reply with an empty or null nickname is treated the same as a
                        // failure.
                        if (!StringUtil.isEmptyOrNull(user.nickname)) {
                            otherUser.user = user;
                        } else {
                            otherUser.user = null;
                        }
                    } else {
                        otherUser.user = null;
                    }
                } catch (Exception e) {
                    otherUser.user = null;
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
                EventBus.getDefault().post(otherUser);
            }
        };

        HttpHelper.getInstance(application).request(url, params, hd);
    }

    private void updateVideoVoiceCache(VideoVoiceData videoData) {
        // The null check matters only when this is reached before fetchVideoVoice has ever run, in
        // which case nothing is posted.
        if (videoVoice != null) {
            videoVoice.data = videoData;
            EventBus.getDefault().post(videoVoice);
        }
    }


    public void saveUserInfo(BaseActivity activity, UserSaveParams data) {
        this.activity = activity;
        RequestParam params = new HttpHelper.HttpParams();

        // Only non-empty fields are sent, so an empty string cannot clear a value on the server
        // through this method.
        if (!StringUtil.isEmptyOrNull(data.birthday)) {
            params.add("birthday", data.birthday);
        }
        if (!StringUtil.isEmptyOrNull(data.gender)) {
            params.add("gender", data.gender);
        }
        if (!StringUtil.isEmptyOrNull(data.role)) {
            params.add("role", data.role);
        }
        if (!StringUtil.isEmptyOrNull(data.nickname)) {
            params.add("nickname", data.nickname);
        }
        if (!StringUtil.isEmptyOrNull(data.summary)) {
            params.add("summary", data.summary);
        }
        if (!StringUtil.isEmptyOrNull(data.emotion)) {
            params.add("emotion", data.emotion);
        }
        if (!StringUtil.isEmptyOrNull(data.job)) {
            params.add("job", data.job);
        }
        if (!StringUtil.isEmptyOrNull(data.province)) {
            params.add("hometown_province", data.province);
        }
        if (!StringUtil.isEmptyOrNull(data.city)) {
            params.add("hometown_city", data.city);
        }
        if (!StringUtil.isEmptyOrNull(data.height)) {
            // The names change on the way out: height becomes shengao, xingge becomes character,
            // province and city become hometown_province and hometown_city.
            params.add("shengao", data.height);
        }
        if (!StringUtil.isEmptyOrNull(data.tizhong)) {
            params.add("tizhong", data.tizhong);
        }
        if (!StringUtil.isEmptyOrNull(data.xingge)) {
            params.add("character", data.xingge);
        }
        if (!StringUtil.isEmptyOrNull(data.player)) {
            params.add("player", data.player);
        }
        if (!StringUtil.isEmptyOrNull(data.place)) {
            params.add("place", data.place);
        }
        if (!StringUtil.isEmptyOrNull(data.radio_intro)) {
            params.add("radio_intro", data.radio_intro);
        }
        if (!StringUtil.isEmptyOrNull(data.radio_time)) {
            params.add("radio_time", data.radio_time);
        }
        if (!StringUtil.isEmptyOrNull(data.video_name)) {
            params.add("video_name", data.video_name);
        }
        if (!StringUtil.isEmptyOrNull(data.video_cover)) {
            params.add("video_cover", data.video_cover);
        }
        if (!StringUtil.isEmptyOrNull(data.hello_text)) {
            params.add("hello_text", data.hello_text);
        }
        if (!StringUtil.isEmptyOrNull(data.income)) {
            params.add("income", data.income);
        }

        // Assigned even when empty or null, which replaces any code kept from an earlier save. It
        // is sent as tuijianren only when non-empty.
        recommendCode = data.recommend;
        if (!StringUtil.isEmptyOrNull(recommendCode)) {
            params.add("tuijianren", data.recommend);
        }


        String url = ApiUrls.apiBaseUrl + "v4/users/save?";

        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                recommendCode = null;
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    Gson gson = new Gson();
                    User user = gson.fromJson(resultJson, User.class);
                    if (user.getApi_code().equals("200")) {
                        // fromSave true stops a save reply from overwriting push_video_add,
                        // invisibility and the one-to-one fields in the cache.
                        saveUserToCache(user, true);
                    } else {
                        recommendCode = null;
                        UserOperator.this.activity.showToastShort(user.getApi_msg());
                    }
                } catch (Exception e) {
                    recommendCode = null;
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }

            }
        });
    }

    public void applySkill(BaseActivity activity, UpSkillParams params) {
        this.activity = activity;

        RequestParam requestParam = new HttpHelper.HttpParams();
        // All seven fields are added without empty checks, unlike saveUserInfo, so null values
        // reach RequestParam.add as they are.
        requestParam.add("skill_type", params.skilltype);
        requestParam.add("skill_cover", params.skillcover);
        requestParam.add("skill_video", params.skillvideo);
        requestParam.add("skill_video_cover", params.skillvideocover);
        requestParam.add("skill_radio", params.skillradio);
        requestParam.add("price", params.skillprice);
        requestParam.add("radio_time", params.radio_time);

        String url = ApiUrls.apiBaseUrl + "v4/skill/apply?";

        HttpHelper.getInstance(application).request(url, requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if ("200".equals(result.getApi_code())) {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                        // On success the toast is shown and then the activity is finished. Other
                        // codes leave it open with the message.
                        UserOperator.this.activity.finish();
                    } else {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }

            }
        });
    }


    public void inviteOneToOne(BaseActivity activity, String userid, boolean isVoice) {
        this.activity = activity;
        RequestParam params = new HttpHelper.HttpParams();
        params.add("touserid", userid);
        if (isVoice) {
            // is_voice is sent only for voice, so a video invite has no is_voice field at all.
            params.add("is_voice", "1");
        }
        String url = ApiUrls.apiBaseUrl + "v4/onetoone/invite?";
        HttpHelper.getInstance(this.application).request(url, params, new HttpCallback() {


            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // showInviteDialog runs through runOnUiThread, so the dialog is built and
                        // shown on the activity's main thread.
                        UserOperator.this.activity.runOnUiThread(() -> {
                            showInviteDialog();
                        });
                    } else {
                        UserOperator.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                UserOperator.this.activity.showNetException();
            }
        });
    }


    public void uploadSpecialApply(BaseActivity activity, UserSaveParams data, String type) {
        this.activity = activity;

        if (specialSubmit == null) {
            specialSubmit = new SpecialSubmitData();
        }
        specialSubmit.hashCode = hashCode;
        RequestParam params = new HttpHelper.HttpParams();
        // An explicit type is added first. Without one, a nickname adds type "1" and an email adds
        // type "2", and when both are set with no type, both add calls run.
        if (!StringUtil.isEmptyOrNull(type)) {
            params.add("type", type);
        }
        if (!StringUtil.isEmptyOrNull(data.nickname)) {
            params.add("nickname", data.nickname);
            if (StringUtil.isEmptyOrNull(type)) {
                params.add("type", "1");
            }
        }
        if (!StringUtil.isEmptyOrNull(data.livecover)) {
            // The cover is sent as a file built from the livecover path, which is why this request
            // reports upload progress.
            params.addFile("cover", new File(data.livecover));
        }

        if (!StringUtil.isEmptyOrNull(data.summary)) {
            params.add("autograph", data.summary);
        }
        if (!StringUtil.isEmptyOrNull(data.email)) {
            params.add("email", data.email);
            if (StringUtil.isEmptyOrNull(type)) {
                params.add("type", "2");
            }
        }
        if (!StringUtil.isEmptyOrNull(data.mobile)) {
            // The mobile number goes out under the field name number.
            params.add("number", data.mobile);
        }


        // Resolved through the activity argument, which is the same object just stored in
        // this.activity.
        progressText = activity.getResources().getString(R.string.up_image_ing);
        this.activity.showProgress(progressText);
        String url = ApiUrls.apiBaseUrl + "v4/apply/upload?";

        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                UserOperator.this.activity.dismissProgress();
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onProgress(long current, long total, boolean done) {
                super.onProgress(current, total, done);
                // The percentage is current / total times 100 as a float, and its string is cut to
                // five characters. For example 1 of 3 gives "33.33", while 100% stays "100.0".
                // With total 0 the float division gives NaN or Infinity, and that string is cut
                // the same way.
                Float f = (float) ((float) current / total * 100);
                String sf = String.valueOf(f);
                if (sf.length() > 5) {
                    sf = sf.substring(0, 5);
                }
                UserOperator.this.activity.showProgress(progressText + " " + sf + "%");
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);
                // The progress view is dismissed before parsing, so it closes even when the reply
                // is rejected or cannot be parsed.
                UserOperator.this.activity.dismissProgress();

                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // No reply data goes into specialSubmit. Subscribers receive only the
                        // hashCode stamped when the request started.
                        EventBus.getDefault().post(specialSubmit);
                    } else {
                        UserOperator.this.activity.showToastShort(result.getMsg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }

            }
        });
    }

    public void postInviteInfo(BaseActivity activity, String video, String video_cover, String radio, String radio_time, String text) {
        this.activity = activity;
        if (postInviteEvent == null) {
            postInviteEvent = new PostInviteInfoEvent();
        }
        // Stamped at request time. A 200 reply sets msg from api_msg before posting.
        postInviteEvent.hashCode = hashCode;

        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(resultJson, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        postInviteEvent.msg = result.getApi_msg();
                        EventBus.getDefault().post(postInviteEvent);
                    } else {
                        UserOperator.this.activity.showToastShort(result.getMsg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        // The same inviteInfo URL serves reads and writes: fetchInviteInfo sends method "get" and
        // this sends "upload". Optional fields are sent only when non-empty.
        params.add("method", "upload");
        if (!StringUtil.isEmptyOrNull(video)) {
            params.add("video", video);
        }
        if (!StringUtil.isEmptyOrNull(video_cover)) {
            params.add("video_cover", video_cover);
        }
        if (!StringUtil.isEmptyOrNull(radio)) {
            params.add("radio", radio);
        }
        if (!StringUtil.isEmptyOrNull(radio_time)) {
            params.add("radio_time", radio_time);
        }
        if (!StringUtil.isEmptyOrNull(text)) {
            params.add("text", text);
        }
        String url = ApiUrls.apiBaseUrl + "v4/apply/inviteInfo?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }

    public void bindAgent(BaseActivity activity, String number) {
        this.activity = activity;
        if (bindAgentEvent == null) {
            bindAgentEvent = new BindAgentEvent();
        }
        // Stamped at request time. Only a 200 reply fills result and posts, and other codes show
        // getMsg.
        bindAgentEvent.hashCode = hashCode;

        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    BindAgentResponse result = gson.fromJson(resultJson, BindAgentResponse.class);
                    if (result.getApi_code().equals("200")) {
                        bindAgentEvent.result = result;
                        EventBus.getDefault().post(bindAgentEvent);
                    } else {
                        UserOperator.this.activity.showToastShort(result.getMsg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };

        RequestParam params = new HttpHelper.HttpParams();
        params.add("number", number);

        String url = ApiUrls.apiBaseUrl + "v4/user/union/bind?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }

    public void fetchTaskNewList(BaseActivity activity) {
        this.activity = activity;
        if (taskNewEvent == null) {
            taskNewEvent = new TaskNewEvent();
        }
        // Stamped at request time. The request carries an empty parameter object, and only a 200
        // reply is posted.
        taskNewEvent.hashCode = hashCode;

        HttpCallback hd = new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                UserOperator.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                super.onSuccess(call, resultJson);

                try {
                    Gson gson = new Gson();
                    TaskNewResponse result = gson.fromJson(resultJson, TaskNewResponse.class);
                    if (result.getApi_code().equals("200")) {
                        taskNewEvent.result = result;
                        EventBus.getDefault().post(taskNewEvent);
                    } else {
                        UserOperator.this.activity.showToastShort(result.getMsg());
                    }
                } catch (Exception e) {
                    UserOperator.this.activity.showJsonError();
                    HttpHelper.getInstance(UserOperator.this.application).reportJsonError(call, resultJson);  //统计json解析异常
                }
            }
        };

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();

        String url = ApiUrls.apiBaseUrl + "v4/task/newList?";
        HttpHelper.getInstance(this.application).request(url, params, hd);
    }

    //空实现
    public void updateUserParam(String key, String value) {
    }

    /**
     * The PK rank of a user (in a room when roomnumber is given); the icon of the rank is posted as
     * PkLevelData.
     */
    public void queryPkLevel(final String userid, String roomnumber) {
        // roomnumber is optional and left out when empty, so the rank is then asked for without a
        // room.
        RequestParam params = new HttpHelper.HttpParams();
        params.add("touserid", userid);
        if (!StringUtil.isEmptyOrNull(roomnumber)) {
            params.add("roomnumber", roomnumber);
        }
        // Only onSuccess is overridden here, so failures get whatever HttpCallback does by default
        // and nothing is posted.
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/person/pkrankinfo?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String resultJson) {
                try {
                    // A new PkLevelData is parsed for each reply, so unlike the other results,
                    // posted objects are not shared between requests.
                    PkLevelData data = new Gson().fromJson(resultJson, PkLevelData.class);
                    if ("200".equals(data.getApi_code())) {
                        // Set after parsing from the captured argument, so any userid in the JSON
                        // is replaced by the one the caller asked about.
                        data.userid = userid;
                        EventBus.getDefault().post(data);
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(call, resultJson);
                }
            }
        });
    }

    /**
     * Gson fills icon and the inherited response fields from the reply, while userid is filled
     * locally by queryPkLevel before posting.
     */
    public static class PkLevelData extends ResponseResult {
        public String userid;
        public String icon;
    }
}
