/*
 * Sends local files to HTTP endpoints or to OSS storage and reports the outcome to the current
 * screen and over the default EventBus. Most methods first store the calling BaseActivity and a
 * progress text in fields and show a progress dialog. They then start an asynchronous HttpHelper
 * or OssUploader request whose anonymous callback updates that dialog, shows toasts, and posts a
 * result object for subscribers. The result objects for video, voice, advert-cover and OSS-file
 * uploads are created lazily and kept in fields, so every later post of that kind sends the same
 * instance. uploadFile and uploadFileOssSync call requestSync or uploadSync and return a value
 * instead of posting.
 */
package com.bratetix.commonapp.upload;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoApiData;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoOssData;
import com.bratetix.commonapp.module.lequan_adv.adv.manage.LQAdvUpCoverData;
import com.bratetix.commonapp.module.user.UpLoadVoiceApiData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.file.UpLoadFileResponse;
import com.bratetix.commonapp.pojo.file.UpLoadMultiResponse;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvUpCoverResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.oss.OssUploader;
import com.bratetix.oss.UploadCallback;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.bratetix.oss.UpLoadVideoOssData_lib;
import com.melsaria.rphy.pickme.bean.ProgressEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * activity 阻塞
 */
public class UploadHelper {

    /**
     * Used for every HttpHelper lookup and OssUploader in this helper. It is set only by the
     * constructor.
     */
    public Application application;
    /**
     * Holds the activity of the most recent call. Callbacks read this field when they fire, so a
     * second upload started on the same helper before the first finishes redirects the first one's
     * dialog and toast calls to the newer activity.
     */
    private BaseActivity activity;
    /**
     * Base text for the progress dialog. Each onProgress appends a percent to it, so it is set
     * before the request starts.
     */
    private String progressMessage;
    /**
     * Created by whichever runs first, uploadVideoCover or uploadVideos, and then shared by both.
     * Each one fills different fields, so a posted instance can still carry values from an earlier
     * upload of the other kind.
     */
    private UpLoadVideoApiData videoApiData;
    /**
     * Read only in uploadAvatar's success callback, to decide whether a user query is posted.
     */
    private boolean refreshUser;

    /**
     * Posted when uploadVideoOss succeeds. Its tempname is rebuilt on every call.
     */
    private UpLoadVideoOssData videoOssData;
    /**
     * Shared by uploadFileOss and uploadFileOssSync. Each call overwrites tempname before
     * uploading, so a later call changes the name that a pending uploadFileOss success event will
     * carry.
     */
    private UpLoadFileOssData_lib fileOssData;

    public UploadHelper(Application application) {
        this.application = application;
    }

    /**
     * Blocks on requestSync with action message_upload and the file under the field "file".
     * Returns the parsed response only when api_code is "200". It returns null when there is no
     * response, when the code is anything else, or when parsing fails.
     */
    public UpLoadFileResponse uploadFile(String file) {
        HttpHelper.HttpParams requestParam = new HttpHelper.HttpParams();
        requestParam.setAction("message_upload");
        requestParam.addFile("file", new File(file));
        ExecuteResponse response = HttpHelper.getInstance(application).requestSync(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", requestParam, new HttpCallback());
        if (response == null) {
            return null;
        }
        String responseStr = null;
        try {
            // If reading the body throws, responseStr stays null. Gson then returns null for it,
            // and the NullPointerException that follows is caught below, so the method still
            // returns null.
            responseStr = response.body().string();
        } catch (IOException e) {
        }
        if (response != null) {
            try {
                UpLoadFileResponse responseResult = new Gson().fromJson(responseStr, UpLoadFileResponse.class);
                if (responseResult.getApi_code().equals("200")) {
                    return responseResult;
                }
            } catch (Exception e) {
            }

        }
        return null;
    }

    /**
     * Returns at once for a null or empty path, without any network call. Unlike the other async
     * uploads, it shows no progress dialog and reports progress only as ProgressEvent posts. A
     * non-200 reply is ignored without any message.
     */
    public void uploadRadio(BaseActivity activity, String file, boolean refreshUser) {
        this.activity = activity;
        if (StringUtil.isEmptyOrNull(file)) {
            return;
        }
        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.addFile("file", new File(file));
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "tools/upload_radio.php?", requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UploadHelper.this.activity.dismissProgress();
                UploadHelper.this.activity.showNetException();
            }

            @Override
            public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
                // Whole-number percent. For example, 1 of 3 bytes gives 0.333… × 100 = 33.3…,
                // which the int cast cuts to 33.
                int progress = (int) ((float) hasWrittenLen / totalLen * 100);
                ProgressEvent progressEvent = new ProgressEvent();
                progressEvent.progree = progress;
                EventBus.getDefault().post(progressEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String responseStr) {
                UploadHelper.this.activity.dismissProgress();
                LogUtil.debug("上传图片接口返回", responseStr);
                try {
                    UpLoadFileResponse responseResult = new Gson().fromJson(responseStr, UpLoadFileResponse.class);
                    if (responseResult.getApi_code().equals("200")) {
                        // Overwrites the parsed file field with the local path passed in, so the
                        // posted event names the file that was picked.
                        responseResult.file = file;
                        EventBus.getDefault().post(responseResult);
                    }
                } catch (Exception e) {
                    // A parse failure or a missing api_code ends here. The raw body is reported
                    // together with the call.
                    UploadHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, responseStr);
                }
            }
        });
    }


    /**
     * Uploads a cover under action upload_cover to the caller's url, with the cached user's id and
     * token added. On code 200 it copies file and http_address from the reply into the shared
     * videoApiData and posts it. The server's api_msg is toasted in both the 200 and the non-200
     * case.
     */
    public void uploadVideoCover(BaseActivity activity, String file, String token, String url) {
        this.activity = activity;
        if (videoApiData == null) {
            videoApiData = new UpLoadVideoApiData();
        }
        progressMessage = activity.getResources().getString(R.string.up_video_ing);
        this.activity.showProgress(progressMessage);

        HttpHelper.HttpParams requestParam = new HttpHelper.HttpParams();
        requestParam.setAction("upload_cover");
        requestParam.addFile("file", new File(file));

        UserCache userCache = UserCache.getInstance().getCache();
        // Reads the user cache at call time, so the id and token are those of the user who is
        // logged in when the upload starts.
        String realUrl = UrlBuilder.appendParams(url, new String[]{"userid=" + userCache.userid, "token=" + userCache.token + "&"});
        HttpHelper.getInstance(application).request(realUrl, requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UploadHelper.this.activity.dismissProgress();
                UploadHelper.this.activity.showNetException();
            }

            @Override
            public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
                // Float percent cut to five characters. For example, 1 of 3 bytes gives "33.33…",
                // which is trimmed to "33.33" and shown as the message followed by "33.33%". 50.0
                // has only four characters and shows unchanged as "50.0%".
                float pro = (float) hasWrittenLen / (float) totalLen * 100;
                String proS = String.valueOf(pro);
                if (proS.length() > 5) {
                    proS = proS.substring(0, 5);
                }
                UploadHelper.this.activity.showProgress(progressMessage + " " + proS + "%");
            }

            @Override
            public void onSuccess(CallMessage call, String responseStr) {
                UploadHelper.this.activity.dismissProgress();
                try {
                    UpLoadFileResponse responseResult = new Gson().fromJson(responseStr, UpLoadFileResponse.class);
                    if (responseResult.getApi_code().equals("200")) {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                        videoApiData.tempname = responseResult.file;
                        videoApiData.http_address = responseResult.http_address;
                        // The same instance is posted on every success, so subscribers that keep
                        // it will see it change on the next upload.
                        EventBus.getDefault().post(videoApiData);
                    } else {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    UploadHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, responseStr);
                }
            }
        });
    }

    /**
     * Returns at once for a null or empty path. Otherwise it sends the image under the field
     * "avatar" with action avatar to the fixed index.php endpoint and reacts only through toasts
     * and side effects, posting no result object.
     */
    public void uploadAvatar(BaseActivity activity, String file, boolean refreshUser) {
        this.refreshUser = refreshUser;
        this.activity = activity;
        if (StringUtil.isEmptyOrNull(file)) {
            return;
        }
        progressMessage = activity.getResources().getString(R.string.up_image_ing);
        this.activity.showProgress(progressMessage);
        HttpHelper.HttpParams requestParam = new HttpHelper.HttpParams();
        requestParam.setAction("avatar");
        requestParam.addFile("avatar", new File(file));
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UploadHelper.this.activity.dismissProgress();
                UploadHelper.this.activity.showNetException();
            }

            @Override
            public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
                float pro = (float) hasWrittenLen / (float) totalLen * 100;
                String proS = String.valueOf(pro);
                if (proS.length() > 5) {
                    proS = proS.substring(0, 5);
                }
                UploadHelper.this.activity.showProgress(progressMessage + " " + proS + "%");
            }

            @Override
            public void onSuccess(CallMessage call, String responseStr) {
                UploadHelper.this.activity.dismissProgress();
                try {
                    ResponseResult responseResult = new Gson().fromJson(responseStr, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                        // Reads the field, not the parameter, so it reflects whichever
                        // uploadAvatar call ran last on this helper.
                        if (UploadHelper.this.refreshUser) {
                            UserOperator.postUserQuery();
                        }
                        // Runs after every successful avatar upload, whether or not refreshUser is
                        // set.
                        ApiUrls.resetAvatarStamp();
                    } else {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    UploadHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, responseStr);
                }
            }
        });

    }

    /**
     * Returns at once for a null or empty path. Otherwise it sends the image under the field
     * "upload_cover" to the fixed index.php endpoint.
     */
    public void uploadCover(BaseActivity activity, String file) {
        this.activity = activity;
        if (StringUtil.isEmptyOrNull(file)) {
            return;
        }
        progressMessage = activity.getResources().getString(R.string.up_image_ing);
        this.activity.showProgress(progressMessage);
        HttpHelper.HttpParams requestParam = new HttpHelper.HttpParams();
        requestParam.setAction("upload_cover");
        requestParam.addFile("upload_cover", new File(file));
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UploadHelper.this.activity.dismissProgress();
                UploadHelper.this.activity.showNetException();
            }

            @Override
            public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
                float pro = (float) hasWrittenLen / (float) totalLen * 100;
                String proS = String.valueOf(pro);
                if (proS.length() > 5) {
                    proS = proS.substring(0, 5);
                }
                UploadHelper.this.activity.showProgress(progressMessage + " " + proS + "%");
            }

            @Override
            public void onSuccess(CallMessage call, String responseStr) {
                UploadHelper.this.activity.dismissProgress();
                try {
                    ResponseResult responseResult = new Gson().fromJson(responseStr, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                        // Unlike uploadAvatar, it always posts a user query on success, with no
                        // flag to turn it off.
                        UserOperator.postUserQuery();
                    } else {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    UploadHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, responseStr);
                }
            }
        });

    }

    /**
     * Sends every path in one request, with fields numbered by list position. For example, two
     * paths become file[0] and file[1]. An empty list still sends the request with no files. The
     * files argument must not be null, because size() is called on it.
     */
    public void uploadVideos(BaseActivity activity, ArrayList<String> files, String url) {
        this.activity = activity;
        if (videoApiData == null) {
            videoApiData = new UpLoadVideoApiData();
        }
        progressMessage = activity.getResources().getString(R.string.up_video_ing);
        this.activity.showProgress(progressMessage);

        RequestParam requestParam = new HttpHelper.HttpParams();
        for (int i = 0; i < files.size(); i++) {
            requestParam.addFile("file[" + i + "]", new File(files.get(i)));
        }

        UserCache userCache = UserCache.getInstance().getCache();
        // Adds userid and token from the user cache to the caller's url, in the same way as
        // uploadVideoCover.
        String realUrl = UrlBuilder.appendParams(url, new String[]{"userid=" + userCache.userid, "token=" + userCache.token + "&"});
        HttpHelper.getInstance(application).request(realUrl, requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UploadHelper.this.activity.dismissProgress();
                UploadHelper.this.activity.showNetException();
            }

            @Override
            public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
                float pro = (float) hasWrittenLen / (float) totalLen * 100;
                String proS = String.valueOf(pro);
                if (proS.length() > 5) {
                    proS = proS.substring(0, 5);
                }
                UploadHelper.this.activity.showProgress(progressMessage + " " + proS + "%");
            }

            @Override
            public void onSuccess(CallMessage call, String responseStr) {
                UploadHelper.this.activity.dismissProgress();
                try {
                    UpLoadMultiResponse responseResult = new Gson().fromJson(responseStr, UpLoadMultiResponse.class);
                    if (responseResult.getApi_code().equals("200")) {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                        // Stores the reply's file list in tempnames. tempname and http_address
                        // keep whatever an earlier uploadVideoCover put there.
                        videoApiData.tempnames = responseResult.file;
                        EventBus.getDefault().post(videoApiData);
                    } else {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    UploadHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, responseStr);
                }
            }
        });

    }

    /**
     * Created on the first uploadVoice call and reused by every later one.
     */
    private UpLoadVoiceApiData voiceApiData;

    /**
     * Uploads one voice file under the field "file" to the caller's url, with userid and token
     * added. On code 200 it posts the shared voiceApiData. There is no empty-path check here,
     * unlike uploadRadio.
     */
    public void uploadVoice(BaseActivity activity, String file, String url) {
        this.activity = activity;
        if (voiceApiData == null) {
            voiceApiData = new UpLoadVoiceApiData();
        }
        progressMessage = activity.getResources().getString(R.string.up_voice_ing);
        this.activity.showProgress(progressMessage);

        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.addFile("file", new File(file));

        UserCache userCache = UserCache.getInstance().getCache();
        String realUrl = UrlBuilder.appendParams(url, new String[]{"userid=" + userCache.userid, "token=" + userCache.token + "&"});
        HttpHelper.getInstance(application).request(realUrl, requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UploadHelper.this.activity.dismissProgress();
                UploadHelper.this.activity.showNetException();
            }

            @Override
            public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
                float pro = (float) hasWrittenLen / (float) totalLen * 100;
                String proS = String.valueOf(pro);
                if (proS.length() > 5) {
                    proS = proS.substring(0, 5);
                }
                UploadHelper.this.activity.showProgress(progressMessage + " " + proS + "%");
            }

            @Override
            public void onSuccess(CallMessage call, String responseStr) {
                UploadHelper.this.activity.dismissProgress();
                try {
                    UpLoadFileResponse responseResult = new Gson().fromJson(responseStr, UpLoadFileResponse.class);
                    if (responseResult.getApi_code().equals("200")) {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                        // tempname receives the reply's http_address, not its file field.
                        voiceApiData.tempname = responseResult.http_address;
                        EventBus.getDefault().post(voiceApiData);
                    } else {
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    UploadHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, responseStr);
                }
            }
        });

    }

    /**
     * Uploads a video to OSS under a generated name of the form user id, underscore, current
     * milliseconds, then ".mp4". For example, user 42 at 1000 ms gives "42_1000.mp4". The name is
     * copied into a separate UpLoadVideoOssData_lib object for OssUploader, while videoOssData
     * carries it in the success event.
     */
    public void uploadVideoOss(BaseActivity activity, String file, String format, OssCache ossCache) {
        this.activity = activity;
        if (videoOssData == null) {
            videoOssData = new UpLoadVideoOssData();
        }
        videoOssData.tempname = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp4";
        progressMessage = activity.getResources().getString(R.string.up_video_ing);
        this.activity.showProgress(progressMessage);
        OssUploader ossUploader = new OssUploader(application, activity);
        UpLoadVideoOssData_lib upLoadVideoOssData_lib = new UpLoadVideoOssData_lib();
        upLoadVideoOssData_lib.tempname = videoOssData.tempname;
        ossUploader.upload(file, format, ossCache, upLoadVideoOssData_lib, new UploadCallback() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(videoOssData);
            }

            @Override
            public void onProgress(String progress) {
                // Progress arrives as text from OssUploader and is appended to the message without
                // adding a percent sign.
                UploadHelper.this.activity.showProgress(progressMessage + " " + progress);
            }

            @Override
            public void onFailure(String error) {
                // Keeps the base UploadCallback failure handling, then toasts the error text and
                // closes the dialog.
                super.onFailure(error);
                UploadHelper.this.activity.showToastShort(error);
                UploadHelper.this.activity.dismissProgress();
            }
        });

    }


    /**
     * Created on the first advert-cover upload and reused. success is set on every outcome, but
     * cover is set only on success, so a failed post can still carry the cover of an earlier
     * success.
     */
    private LQAdvUpCoverData coverAdvData;

    /**
     * Returns at once for a null or empty path. Otherwise it sends the image under the field "img"
     * to v4/ad/list, with type=save, id set to oldCover and the userid field set to the type
     * argument. Unlike the other async methods, it posts coverAdvData on every outcome, including
     * network failure, so subscribers must check success.
     */
    public void uploadAdvCover(BaseActivity activity, String file, String type, String oldCover) {
        this.activity = activity;
        if (StringUtil.isEmptyOrNull(file)) {
            return;
        }
        if (coverAdvData == null) {
            coverAdvData = new LQAdvUpCoverData();
        }
        progressMessage = activity.getResources().getString(R.string.up_image_ing);
        this.activity.showProgress(progressMessage);
        RequestParam requestParam = new HttpHelper.HttpParams();
        requestParam.addFile("img", new File(file));
        requestParam.add("type", "save");
        requestParam.add("id", oldCover);
        requestParam.add("userid", type);
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/ad/list?", requestParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                UploadHelper.this.activity.dismissProgress();
                UploadHelper.this.activity.showNetException();
                // Marks the shared object as failed before posting, so a success flag left from an
                // earlier upload is not reported again.
                coverAdvData.success = false;
                EventBus.getDefault().post(coverAdvData);
            }

            @Override
            public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
                float pro = (float) hasWrittenLen / (float) totalLen * 100;
                String proS = String.valueOf(pro);
                if (proS.length() > 5) {
                    proS = proS.substring(0, 5);
                }
                UploadHelper.this.activity.showProgress(progressMessage + " " + proS + "%");
            }

            @Override
            public void onSuccess(CallMessage call, String responseStr) {
                UploadHelper.this.activity.dismissProgress();
                try {
                    LQAdvUpCoverResponse responseResult = new Gson().fromJson(responseStr, LQAdvUpCoverResponse.class);
                    if (responseResult.getApi_code().equals("200")) {
                        coverAdvData.success = true;
                        coverAdvData.cover = responseResult.cover;
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                    } else {
                        coverAdvData.success = false;
                        UploadHelper.this.activity.showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    coverAdvData.success = false;
                    UploadHelper.this.activity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(call, responseStr);
                }
                // Posted after the try block, so a success, a server rejection and a parse failure
                // all reach subscribers.
                EventBus.getDefault().post(coverAdvData);
            }
        });

    }

    /**
     * Uploads to OSS using an object name and progress text supplied by the caller. It posts the
     * shared fileOssData on success, and toasts the error and closes the dialog on failure.
     */
    public void uploadFileOss(BaseActivity activity, String file, String format, OssCache ossCache, String tempname, String message) {
        this.activity = activity;
        if (fileOssData == null) {
            fileOssData = new UpLoadFileOssData_lib();
        }
        fileOssData.tempname = tempname;
        progressMessage = message;
        this.activity.showProgress(progressMessage);
        OssUploader ossUploader = new OssUploader(application, activity);
        ossUploader.upload(file, format, ossCache, fileOssData, new UploadCallback() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(fileOssData);
            }

            @Override
            public void onProgress(String progress) {
                UploadHelper.this.activity.showProgress(progressMessage + " " + progress);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                UploadHelper.this.activity.showToastShort(error);
                UploadHelper.this.activity.dismissProgress();
            }
        });
    }

    /**
     * Shows no progress dialog and posts nothing. It returns uploadSync's result, or false if
     * uploadSync throws.
     */
    public boolean uploadFileOssSync(BaseActivity activity, String file, OssCache ossCache, String tempname) {
        this.activity = activity;
        if (fileOssData == null) {
            fileOssData = new UpLoadFileOssData_lib();
        }
        fileOssData.tempname = tempname;
        OssUploader ossUploader = new OssUploader(application, activity);
        try {
            boolean result = ossUploader.uploadSync(file, ossCache, fileOssData);
            return result;
        } catch (Exception e) {
            return false;
        }
    }
}
