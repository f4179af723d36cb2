package com.bratetix.commonapp.module.dynamic.comments;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a comment on a dynamic. Success posts AddCommentOK and a NotifyDynamicData that adds one
 * comment to the count; errors are shown on the activity.
 */
public class CommentPostHelper {
    private Application application;

    public CommentPostHelper(Application application) {
        this.application = application;
    }

    /**
     * toUserId, when not empty, names the user the comment answers.
     */
    public void addComment(final BaseActivity activity, final String dynamicId, String content, String toUserId) {
        if (StringUtil.isEmptyOrNull(content)) {
            activity.showToastShort(activity.getResources().getString(R.string.comment_empty));
            return;
        }
        RequestParam param = new HttpHelper.HttpParams();
        param.add("content", content);
        if (!StringUtil.isEmptyOrNull(toUserId)) {
            param.add("touserid", toUserId);
        }
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/comment/add/post/" + dynamicId + "?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if ("200".equals(response.getApi_code())) {
                        AddCommentOK ok = new AddCommentOK();
                        ok.dynamicid = dynamicId;
                        EventBus.getDefault().post(ok);
                        NotifyDynamicData data = new NotifyDynamicData();
                        data.dynamicId = dynamicId;
                        data.comment_num = 1;
                        EventBus.getDefault().post(data);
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
