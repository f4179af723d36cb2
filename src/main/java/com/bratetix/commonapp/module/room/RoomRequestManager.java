/*
 * Sends the room screen's HTTP requests and turns each JSON reply into either feedback on the
 * stored BaseActivity or an EventBus post for subscribers elsewhere. Each method builds its
 * parameters and sends them through the HttpHelper obtained from the stored Application. Most
 * result events live in fields that are created on first use, so each later call reuses and
 * reposts the same instance. The setters only store values, and startShow reads them when it
 * builds its request, so they must be called first. Several methods replace the stored activity,
 * and every callback that runs later reports to the new one, even for a request sent earlier.
 */
package com.bratetix.commonapp.module.room;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.chat.GiftSendHttpResult;
import com.bratetix.commonapp.module.oto.call.activity.OtoCheckTimeData;
import com.bratetix.commonapp.module.oto.judge.OtoTalkInfoStatus;
import com.bratetix.commonapp.module.room.extra.LxgbResultData;
import com.bratetix.commonapp.module.room.extra.audio.event.OrderPaiResultData;
import com.bratetix.commonapp.module.room.pwdroom.RequestRoomData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.gift.SendGiftHttpResponse;
import com.bratetix.commonapp.pojo.oto.OtoCheckTimeResponse;
import com.bratetix.commonapp.pojo.oto.OtoTalkInfo;
import com.bratetix.commonapp.pojo.room.StartShowResult;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.pojo.user.UserListResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminListData;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All requests share this instance's state. A callback reads the activity, application and result
 * fields when it runs, not when its request was sent.
 */
public class RoomRequestManager {

    /**
     * Set by the constructor and by checkRoomOnMic. Used to get the HttpHelper instance and, in
     * startShow, the default location string.
     */
    private Application application;
    /**
     * Receives toasts, network-error and JSON-error feedback. The constructor, requestShowerOrder,
     * checkRoomOnMic and requestGuizhuRecommend replace it.
     */
    private BaseActivity activity;
    /**
     * startShow sends city, lat and lng only when they are non-empty. City is also sent only while
     * useLocation is true.
     */
    private String city;
    private String lat;
    private String lng;
    /**
     * startShow sends this under the parameter name setpwd when it is non-empty.
     */
    private String roomPwd;
    private String title;
    /**
     * The parameter names used for cateId and gameId depend on useSecondCate. See startShow.
     */
    private String cateId;
    private String gameId;
    private boolean useLocation;
    private String roomType;
    /**
     * Created on the first fetchRoomNumberByPwd and reposted with a new roomnumber on each later
     * success.
     */
    private RequestRoomData requestRoomData;
    private boolean useSecondCate = false;
    private boolean payPerMinute = false;
    /**
     * Reused by every fetchOneToOneTimeCost call. Its info is null after any failure.
     */
    private OtoTalkInfoStatus otoTalkStatus;
    private NotifyUserData notifyUserData;
    private GiftSendHttpResult giftSendResult;
    private OrderPaiResultData orderPaiResult;
    private ArrayList<String> roomTags;

    /**
     * Replaces the stored activity, then asks the server for an order. A 200 reply posts a success
     * event, a 302 reply posts a recreate event, and any other code shows the server message.
     */
    public void requestShowerOrder(BaseActivity activity, String showerid, String roomnumber) {
        this.activity = activity;
        String url = ApiUrls.apiBaseUrl + "v4/skillorder/showerget?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("showerid", showerid);
        param.add("roomnumber", roomnumber);
        HttpHelper.getInstance(application).request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                // Reads the field through the outer instance, so the activity stored at callback
                // time shows the error.
                RoomRequestManager.this.activity.showNetException();
            }


            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                super.onSuccess(callMessage, json);
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(json, ResponseResult.class);
                    // A reply without api_code throws NullPointerException here, and the catch
                    // block below handles it as a JSON error.
                    if (result.getApi_code().equals("200")) {
                        // Lazily created and reused, so subscribers receive the same object on
                        // every post.
                        if (orderPaiResult == null) {
                            orderPaiResult = new OrderPaiResultData();
                        }
                        // Both flags are set on every post because the instance is reused.
                        // Otherwise the values from an earlier reply would remain.
                        orderPaiResult.success = true;
                        orderPaiResult.recreate = false;
                        EventBus.getDefault().post(orderPaiResult);
                    } else {
                        // Code 302 is the only non-200 code that posts. It sets success false and
                        // recreate true.
                        if ("302".equals(result.getApi_code())) {
                            if (orderPaiResult == null) {
                                orderPaiResult = new OrderPaiResultData();
                            }
                            orderPaiResult.success = false;
                            orderPaiResult.recreate = true;
                            EventBus.getDefault().post(orderPaiResult);
                        } else {
                            // Any other code posts nothing and only shows the server's message.
                            RoomRequestManager.this.activity.showToastShort(result.getApi_msg());
                        }

                    }
                } catch (Exception e) {
                    // This catch covers malformed JSON and missing fields. The raw body is
                    // reported together with the call.
                    RoomRequestManager.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                }
            }
        });
    }

    /**
     * Reused by showAdminList for every post.
     */
    private AdminListData adminList;

    public void applyTagList(ArrayList<String> tagList, String roomnumber) {//TODO 未完成

    }

    /**
     * The value is copied into the one-to-one time events when fetchOneToOneTimeLeft or
     * fetchOneToOneTimeCost starts, so call this before those methods.
     */
    public void setRoomHash(int roomHash) {
        this.roomHash = roomHash;
    }

    private int roomHash;

    /**
     * Checks whether a room is empty and then navigates. An empty room opens the user info page
     * with userintent, and any other result opens the live room with roomintent.
     */
    public void checkRoomOnMic(BaseActivity activity, String roomnumber, Intent userintent, Intent roomintent) {
        this.activity = activity;
        // The application is only updated for a non-null activity. The activity field is replaced
        // either way.
        if (activity != null) {
            this.application = activity.getApplication();
        }
        // The holder is shared across calls. Each call overwrites the room number and both intents
        // before the request is sent.
        if (roomEmptyData == null) {
            roomEmptyData = new RoomEmptyData();
        }
        roomEmptyData.roomnumber = roomnumber;
        roomEmptyData.userintent = userintent;
        roomEmptyData.roomintent = roomintent;

        String url = ApiUrls.apiBaseUrl + "v4/chatroom/onmic?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("roomnumber", roomnumber);
        HttpHelper.getInstance(application).request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                // A network failure counts as not empty, so the room intent is still started.
                roomEmptyData.isEmpty = false;
                navigateAfterCheck();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                super.onSuccess(callMessage, json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String empty = jsonObject.optString("empty");

                    // Only "1" marks the room empty. Because optString stringifies numbers,
                    // {"empty":1} also gives "1". "0", any other value, and a missing key
                    // (optString returns "") all count as not empty.
                    if ("0".equals(empty)) {
                        roomEmptyData.isEmpty = false;
                    } else if ("1".equals(empty)) {
                        roomEmptyData.isEmpty = true;
                    } else {
                        roomEmptyData.isEmpty = false;
                    }
                } catch (Exception e) {
                    // Unparseable JSON also falls back to not empty and opens the room.
                    roomEmptyData.isEmpty = false;
                }
                // Runs after every success path, including a parse failure, so navigation always
                // follows the check.
                navigateAfterCheck();
            }

        });
    }

    private RoomEmptyData roomEmptyData;

    /**
     * Called from both callbacks once isEmpty is set. Starts at most one page, chosen by isEmpty.
     */
    private void navigateAfterCheck() {
        if (roomEmptyData.isEmpty) {
            if (roomEmptyData.userintent != null) {
                // The page is looked up under the key USERINFOACTIVITY and started from the stored
                // activity.
                PageRegistry.getActivity("USERINFOACTIVITY").start(activity, roomEmptyData.userintent);
            }
            // Only the intent of the chosen branch is cleared. The other intent stays until the
            // next checkRoomOnMic overwrites it.
            roomEmptyData.userintent = null;
        } else {
            if (roomEmptyData.roomintent != null) {
                WatchLiveActivity.startFrom(activity, roomEmptyData.roomintent);
            }
            roomEmptyData.roomintent = null;
        }
    }


    /**
     * The activity must be non-null because getApplication is called on it right away.
     */
    public RoomRequestManager(BaseActivity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setUseLocation(boolean useLocation) {
        this.useLocation = useLocation;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public void setUseSecondCate(boolean useSecondCate) {
        this.useSecondCate = useSecondCate;
    }

    public void setPayPerMinute(boolean payPerMinute) {
        this.payPerMinute = payPerMinute;
    }

    /**
     * Looks up a room number from a room password on the index.php endpoint with action
     * get_roomnumber. Posts requestRoomData when a room is found.
     */
    public void fetchRoomNumberByPwd(String pwd) {
        if (requestRoomData == null) {
            requestRoomData = new RequestRoomData();
        }

        String url = ApiUrls.apiBaseUrl + "iumobile/apis/index.php?";
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("get_roomnumber");
        params.add("pwd", pwd);
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String roomnumber = jsonObject.optString("roomnumber");
                    // An empty, missing or "0" room number means no room matches. The user gets a
                    // string-resource tip and nothing is posted.
                    if (StringUtil.isEmptyOrNull(roomnumber) || "0".equals(roomnumber)) {
                        activity.showToastShort(activity.getResources().getString(R.string.room_pwd_noroom_tip));
                    } else {
                        requestRoomData.roomnumber = roomnumber;
                        EventBus.getDefault().post(requestRoomData);
                    }
                } catch (JSONException e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                }
            }
        });
    }


    /**
     * Reports a completed share. On code 200 it posts a new RedPackShareResult built with 1. Any
     * other code only shows the server message.
     */
    public void reportRedPackShare(String sid) {
        String url = ApiUrls.apiBaseUrl + "v4/share_success_qianghongbao?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("sid", sid);
        HttpHelper.getInstance(application).request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
            }


            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(json, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        RedPackShareResult shareResult = new RedPackShareResult(1);
                        EventBus.getDefault().post(shareResult);
                    } else {
                        activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                }
            }
        });

    }


    /**
     * 获取距离结束还有多久
     *
     * @param showerid
     */
    public void fetchOneToOneTimeLeft(String showerid) {
        // Stamps the current roomHash when the request starts, so a later setRoomHash does not
        // change this event.
        if (otoCheckTimeData == null) {
            otoCheckTimeData = new OtoCheckTimeData();
        }
        otoCheckTimeData.hashCode = roomHash;
        String url = ApiUrls.apiBaseUrl + "v4/onetoone/timeleft?";
        RequestParam params = new HttpHelper.HttpParams();
        params.add("showerid", showerid);
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                super.onSuccess(callMessage, json);
                try {
                    Gson gson = new Gson();
                    OtoCheckTimeResponse result = gson.fromJson(json, OtoCheckTimeResponse.class);
                    // Only a 200 reply posts. Other codes, network failures and parse errors post
                    // nothing and show nothing.
                    if (result.getApi_code().equals("200")) {
                        otoCheckTimeData.data = result;
                        EventBus.getDefault().post(otoCheckTimeData);
                    }
                } catch (Exception e) {
                    // Parse errors are reported to HttpHelper with no feedback to the user.
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
            }
        });
    }

    /**
     * The showerId argument is sent under the parameter name roomnumber.
     */
    public void fetchOneToOneTimeCost(String showerId) {
        if (otoTalkStatus == null) {
            otoTalkStatus = new OtoTalkInfoStatus();
        }
        otoTalkStatus.hashCode = roomHash;
        String url = ApiUrls.apiBaseUrl + "v4/onetoone/timecost?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("roomnumber", showerId);
        HttpHelper.getInstance(application).request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                // A failure still posts. A null info tells subscribers that no cost data arrived.
                otoTalkStatus.info = null;
                EventBus.getDefault().post(otoTalkStatus);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                super.onSuccess(callMessage, json);
                try {
                    Gson gson = new Gson();
                    OtoTalkInfo result = gson.fromJson(json, OtoTalkInfo.class);
                    if (result.getApi_code().equals("200")) {
                        otoTalkStatus.info = result;
                    } else {
                        activity.showToastShort(result.getApi_msg());
                        otoTalkStatus.info = null;
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                    otoTalkStatus.info = null;
                }
                // A single post after the try block, so every success path, including errors,
                // posts exactly once.
                EventBus.getDefault().post(otoTalkStatus);
            }
        });
    }


    /**
     * A fire-and-forget request with a null callback and type "down". Nothing is reported back.
     */
    public void reportOneToOneFail(String showerid) {
        String url = ApiUrls.apiBaseUrl + "v4/onetoone_fail?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("roomnumber", showerid);
        param.add("type", "down");
        HttpHelper.getInstance(application).request(url, param, null);
    }

    /**
     * Starts a show with roomType "match". A network failure falls back to startShow, which uses
     * the settings stored by the setters.
     */
    public void startMatchShow() {
        String url = ApiUrls.apiBaseUrl + "v4/user/show/start";
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("startshow");
        params.add("roomType", "match");
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // This fallback reports its own outcome through startShow's callbacks.
                startShow();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    StartShowResult result = new StartShowResult();
                    // optInt returns 0 when showid is missing or not numeric, so showid becomes
                    // "0". For example, {"msg":"x"} posts showid "0", pwd "" and msg "x".
                    result.showid = String.valueOf(jsonObject.optInt("showid"));
                    result.roompwd = jsonObject.optString("pwd");
                    result.msg = jsonObject.optString("msg");
                    EventBus.getDefault().post(result);
                } catch (JSONException e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                }
            }
        });
    }

    /**
     * Sends action endshow to the index.php endpoint. Both callbacks are empty, so no result of
     * any kind reaches the user.
     */
    public void endShowSilently() {
        String url = ApiUrls.apiBaseUrl + "iumobile/apis/index.php?";
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("endshow");
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {

            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
            }
        });
    }


    /**
     * Only a network failure reaches the user. The success body is not read.
     */
    public void endShow() {
        String url = ApiUrls.apiBaseUrl + "v4/user/show/start";
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("endshow");
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
            }
        });
    }

    /**
     * Builds the request from the stored settings. Fields that are null or empty are left out,
     * except city, which falls back to a default.
     */
    public void startShow() {
        String url = ApiUrls.apiBaseUrl + "iumobile/apis/index.php?";
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("startshow");
        // Example: city "A" with useLocation false sends the default_location_name resource, not
        // "A". So does an empty city with useLocation true.
        if (!StringUtil.isEmptyOrNull(city) && useLocation) {
            params.add("city", city);
        } else {
            params.add("city", application.getResources().getString(R.string.default_location_name));
        }
        if (!StringUtil.isEmptyOrNull(lat)) {
            params.add("lat", lat);
        }
        if (!StringUtil.isEmptyOrNull(lng)) {
            params.add("lng", lng);
        }
        if (!StringUtil.isEmptyOrNull(roomPwd)) {
            params.add("setpwd", roomPwd);
        }
        if (!StringUtil.isEmptyOrNull(title)) {
            params.add("title", title);
        }
        if (!StringUtil.isEmptyOrNull(roomType)) {
            params.add("room_type", roomType);
        }

        // Example: with useSecondCate true, cateId "5" and gameId "9" are sent as cateid2=5 and
        // cateid=9. With it false, they are sent as cateid=5 and gameid=9.
        if (useSecondCate) {
            if (!StringUtil.isEmptyOrNull(cateId)) {
                params.add("cateid2", cateId);
            }
            if (!StringUtil.isEmptyOrNull(gameId)) {
                params.add("cateid", gameId);
            }
        } else {
            if (!StringUtil.isEmptyOrNull(cateId)) {
                params.add("cateid", cateId);
            }
            if (!StringUtil.isEmptyOrNull(gameId)) {
                params.add("gameid", gameId);
            }
        }

        // When payPerMinute is true, isPayMode is added with a fixed value. It is omitted
        // otherwise.
        if (payPerMinute) {
            params.add("isPayMode", "jishishoufei");
        }

        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // A network failure is reported through the activity.
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    StartShowResult result = new StartShowResult();
                    // Parsed as in startMatchShow, so a missing showid is posted as "0".
                    result.showid = String.valueOf(jsonObject.optInt("showid"));
                    result.roompwd = jsonObject.optString("pwd");
                    result.msg = jsonObject.optString("msg");
                    EventBus.getDefault().post(result);
                } catch (JSONException e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                }
            }
        });
    }


    /**
     * Sends a gift asynchronously and posts giftSendResult exactly once per call, on failure and
     * on every success path.
     */
    public void sendGift(String touserid, String giftid, String num) {
        RequestParam param = new HttpHelper.HttpParams();
        param.add("giftid", giftid);
        param.add("giftnum", num);
        param.add("touserid", touserid);
        if (giftSendResult == null) {
            giftSendResult = new GiftSendHttpResult();
        }
        // All three parameters are added even when they are empty, unlike in sendGiftSync.
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/person/sendgift?", param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                activity.showNetException();
                giftSendResult.success = false;
                EventBus.getDefault().post(giftSendResult);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                super.onSuccess(callMessage, json);
                try {
                    Gson gson = new Gson();
                    SendGiftHttpResponse result = gson.fromJson(json, SendGiftHttpResponse.class);
                    // On 200 it shows the server message, writes the new balance into the cached
                    // user, posts NotifyUserData, and then marks the gift result successful.
                    if (result.getApi_code().equals("200")) {
                        activity.showToastShort(result.getApi_msg());
                        if (notifyUserData == null) {
                            notifyUserData = new NotifyUserData();
                        }
                        UserCache userCache = UserCache.getInstance().getCache();
                        userCache.balance = result.balance;
                        notifyUserData.userCache = userCache;
                        EventBus.getDefault().post(notifyUserData);
                        giftSendResult.success = true;
                        // giftid is only updated on success. A failed call posts the reused object
                        // with the giftid of the last success.
                        giftSendResult.giftid = result.giftid;
                    } else {
                        activity.showToastShort(result.getApi_msg());
                        giftSendResult.success = false;
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                    giftSendResult.success = false;
                }
                EventBus.getDefault().post(giftSendResult);
            }
        });
    }

    /**
     * Sends the same gift request through requestSync and returns true only on a parsed reply with
     * api_code 200. Parameters are left out when empty, and no toast or gift event is produced.
     */
    public boolean sendGiftSync(String touserid, String giftid, String num) {
        RequestParam param = new HttpHelper.HttpParams();
        if (!StringUtil.isEmptyOrNull(giftid)) {
            param.add("giftid", giftid);
        }
        if (!StringUtil.isEmptyOrNull(num)) {
            param.add("giftnum", num);
        }
        if (!StringUtil.isEmptyOrNull(touserid)) {
            param.add("touserid", touserid);
        }
        ExecuteResponse executeResponse = HttpHelper.getInstance(application).requestSync(ApiUrls.apiBaseUrl + "v4/person/sendgift?", param, null);
        // A null response means the request produced nothing, and the method returns false.
        if (executeResponse == null) {
            return false;
        }
        String json = null;
        try {
            // If reading the body throws IOException, json stays null and the method returns false
            // below.
            json = executeResponse.body().string();
        } catch (IOException e) {

        }
        if (json == null) {
            return false;
        }

        try {
            Gson gson = new Gson();
            SendGiftHttpResponse result = gson.fromJson(json, SendGiftHttpResponse.class);
            // On success only the balance update is posted. The caller learns the outcome from the
            // return value.
            if (result.getApi_code().equals("200")) {
                if (notifyUserData == null) {
                    notifyUserData = new NotifyUserData();
                }
                UserCache userCache = UserCache.getInstance().getCache();
                userCache.balance = result.balance;
                notifyUserData.userCache = userCache;
                EventBus.getDefault().post(notifyUserData);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // The error is reported with the call taken from the response, because there is no
            // callback CallMessage here.
            HttpHelper.getInstance(application).reportJsonError(executeResponse.getCall(), json);
            return false;
        }

    }

    /**
     * Reused by fetchOneToOneTimeLeft and tagged with roomHash on each call.
     */
    private OtoCheckTimeData otoCheckTimeData;

    /**
     * Holds the switch state that setLxgbOn posts. It is reused across calls.
     */
    private LxgbResultData lxgbResult;

    //离线榜开关，失败时恢复原状态
    public void setLxgbOn(boolean on) {
        if (lxgbResult == null) {
            lxgbResult = new LxgbResultData();
        }
        // The requested state is stored first, and every failure flips it back before posting.
        // Example: on = true with a non-200 reply posts isLxgbOn false.
        lxgbResult.isLxgbOn = on;
        String url = ApiUrls.apiBaseUrl + "v4/leave/ranking?";
        RequestParam params = new HttpHelper.HttpParams();
        // The requested state is sent as open=1 or open=0.
        if (on) {
            params.add("open", "1");
        } else {
            params.add("open", "0");
        }
        HttpHelper.getInstance(application).request(url, params, new HttpCallback() {


            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
                // The flip inverts the field's current value rather than the argument.
                lxgbResult.isLxgbOn = !lxgbResult.isLxgbOn;
                EventBus.getDefault().post(lxgbResult);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(json, ResponseResult.class);
                    if (!result.getApi_code().equals("200")) {
                        lxgbResult.isLxgbOn = !lxgbResult.isLxgbOn;
                        activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    lxgbResult.isLxgbOn = !lxgbResult.isLxgbOn;
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                }
                // Posts on every success path. After a 200 reply, the requested state stays as set
                // before the request.
                EventBus.getDefault().post(lxgbResult);
            }
        });
    }

    /**
     * Replaces the stored activity and asks for a recommendation for the room. The server message
     * is shown whatever the reply code.
     */
    public void requestGuizhuRecommend(BaseActivity activity,String roomnumber) {
        this.activity = activity;
        String url = ApiUrls.apiBaseUrl + "v4/guizhu/recommend?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("roomnumber", roomnumber);
        HttpHelper.getInstance(application).request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                RoomRequestManager.this.activity.showNetException();
            }


            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                super.onSuccess(callMessage, json);
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(json, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        RoomRequestManager.this.activity.showToastShort(result.getApi_msg());
                    } else {
                        RoomRequestManager.this.activity.showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    // Parse failures go to the activity stored at callback time and are reported
                    // with the raw body.
                    RoomRequestManager.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                }
            }
        });
    }

    /**
     * Loads the room's admins: their ids replace the content of ids, and the users are posted as
     * AdminListData for the admin list view. A failure leaves ids as they were.
     */
    public void showAdminList(final ArrayList<String> ids, final String roomnumber) {
        String url = ApiUrls.apiBaseUrl + "v4/chatroom/adminlist?";
        RequestParam param = new HttpHelper.HttpParams();
        param.add("roomnumber", roomnumber);
        HttpHelper.getInstance(application).request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    UserListResponse result = new Gson().fromJson(json, UserListResponse.class);
                    // The constant comes first in this comparison, so a missing api_code shows the
                    // toast instead of throwing.
                    if (!"200".equals(result.getApi_code())) {
                        activity.showToastShort(result.getApi_msg());
                        return;
                    }
                    // A null data list becomes an empty list. A successful reply with no admins
                    // therefore clears ids and posts an empty list.
                    ArrayList<User> users = result.data == null ? new ArrayList<User>() : result.data;
                    // A null ids argument skips the id update, but the admin list is still posted.
                    if (ids != null) {
                        ids.clear();
                        for (User u : users) {
                            // Ids are copied in server order, and any duplicates are kept.
                            ids.add(u.userid);
                        }
                    }
                    if (adminList == null) {
                        adminList = new AdminListData();
                    }
                    // Both fields are overwritten on each call because the same AdminListData
                    // object is posted every time.
                    adminList.roomnumber = roomnumber;
                    adminList.list = users;
                    EventBus.getDefault().post(adminList);
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(callMessage, json);
                }
            }
        });
    }
}
