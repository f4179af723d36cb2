package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Publishes a picture or video dynamic (v4/post?). In auth mode the pictures or the video go to the
 * anchor verification instead (v4/apply/upload?, type 3 photos, 4 video). Success posts
 * AddDynamicData with the hash set here; a published dynamic also closes the publish screen.
 */
public class DynamicPublishHelper {
    private static final String TYPE_AUTH_PHOTO = "3";
    private static final String TYPE_AUTH_VIDEO = "4";

    private Application application;
    private int hashCode;
    /**
     * Empty for publishing, else the verification type.
     */
    private String authType;

    public DynamicPublishHelper(Application application) {
        this.application = application;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public void setAuthMode() {
        authType = TYPE_AUTH_PHOTO;
    }

    public void setVideoAuth() {
        authType = TYPE_AUTH_VIDEO;
    }

    /**
     * May be called off the main thread. Each picture goes as the file part file[i]; photoInfos is
     * the JSON of their sizes.
     */
    public void publishDynamic(BaseActivity activity, String text, String tagid, ArrayList<String> pics, String addcomment, String photoInfos, boolean isShouFei) {
        RequestParam param = buildParams(text, tagid, addcomment, isShouFei);
        param.add("isvideo", "0");
        if (!StringUtil.isEmptyOrNull(photoInfos)) {
            param.add("photoinfo", photoInfos);
        }
        if (pics != null) {
            for (int i = 0; i < pics.size(); i++) {
                param.addFile("file[" + i + "]", new File(pics.get(i)));
            }
        }
        send(activity, param, R.string.up_image_ing);
    }

    /**
     * tempName is the name the upload gave the video.
     */
    public void publishVideo(BaseActivity activity, String text, String tagid, String tempName, boolean isShouFei, String addcomment) {
        RequestParam param = buildParams(text, tagid, addcomment, isShouFei);
        param.add("isvideo", "1");
        param.add("video", tempName);
        send(activity, param, R.string.up_video_ing);
    }

    /**
     * The names are sent comma separated.
     */
    public void publishVideos(BaseActivity activity, String text, String tagid, ArrayList<String> tempNames, boolean isShouFei, String addcomment) {
        publishVideo(activity, text, tagid, StringUtil.stringList(tempNames), isShouFei, addcomment);
    }

    private RequestParam buildParams(String text, String tagid, String addcomment, boolean isShouFei) {
        RequestParam param = new HttpHelper.HttpParams();
        if (!StringUtil.isEmptyOrNull(authType)) {
            param.add("type", authType);
            return param;
        }
        param.add("content", text == null ? "" : text);
        if (!StringUtil.isEmptyOrNull(tagid)) {
            param.add("cateid", tagid);
        }
        if (!StringUtil.isEmptyOrNull(addcomment)) {
            param.add("addcomment", addcomment);
        }
        param.add("shoufei", isShouFei ? "1" : "0");
        return param;
    }

    private void send(final BaseActivity activity, RequestParam param, int progressText) {
        final boolean auth = !StringUtil.isEmptyOrNull(authType);
        String url = ApiUrls.apiBaseUrl + (auth ? "v4/apply/upload?" : "v4/post?");
        activity.showProgress(activity.getString(progressText));
        HttpHelper.getInstance(application).request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                activity.dismissProgress();
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                activity.dismissProgress();
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if ("200".equals(response.getApi_code())) {
                        activity.showToastShort(response.getApi_msg());
                        AddDynamicData data = new AddDynamicData();
                        data.hashCode = hashCode;
                        EventBus.getDefault().post(data);
                        if (!auth) {
                            activity.finish();
                        }
                    } else {
                        activity.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, result);
                }
            }
        });
    }
}
