/*
 * Uploads local files to an OSS bucket, with an optional cover image, using the bucket name,
 * directory prefix, endpoint and access keys held in an OssCache. The asynchronous methods build a
 * fresh client on each call and attach a progress listener to the main request. They fire the
 * cover upload without a completion handler, then send the main object and report progress,
 * success or failure through an UploadCallback. uploadFileSync does the same main upload on the
 * calling thread and returns a boolean. The upload overloads and uploadSync only forward to these
 * methods.
 */
package com.bratetix.oss;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bratetix.alioss.R;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.OssCache;

import lib.util.StringUtil;

public class OssUploader {
    private Application application;
    private BaseActivity activity;
    /**
     * Shared by every asynchronous upload and replaced at the start of each one, so if a second
     * upload starts before the first ends, the first one's events reach the newer callback.
     */
    private UploadCallback callback;

    public OssUploader(Application application, BaseActivity activity) {
        this.application = application;
        this.activity = activity;
    }

    /**
     * In practice this counts the progress reports already sent. It is reset to 0 when each upload
     * starts and is used as the minimum percentage for the next report.
     */
    private long progressPercent; // 上传进度百分比

    /**
     * 上传视频
     *
     * @param savePath   资源在本地的路径
     * @param imageUrl   视频封面在本地的路径
     * @param ossConfig  Oss配置
     * @param uploadData 上传数据，上传封面时写入封面名
     */
    public void uploadVideo(String savePath, String imageUrl, OssCache ossConfig,
                            UpLoadVideoOssData_lib uploadData, UploadCallback t) {
        callback = t;
        // Each call builds its own client from the OssCache values; nothing is reused between
        // uploads.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ossConfig.upload_file_aliyun_access_id, ossConfig.upload_file_aliyun_access_key);
        String endpoint = ossConfig.upload_file_aliyun_oss_domain;
        final OSS oss = new OSSClient(application, endpoint, credentialProvider);
        // 构造上传请求
        final PutObjectRequest put = new PutObjectRequest(ossConfig.upload_file_aliyun_oss_name, ossConfig.upload_file_aliyun_filedir + uploadData.tempname, savePath);

        // 异步上传时可以设置进度回调
        progressPercent = 0;
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                float pre = ((float) currentSize / (float) totalSize);
                pre = pre * 100;

                // A report goes out only when the percentage is at least the number of earlier
                // reports. For example, the first call at 0.0 reports and sets the threshold to 1,
                // so a later 0.5 is skipped and 1.2 is reported. If totalSize is 0, the value is
                // NaN for 0/0, which fails the comparison and is never reported.
                if (pre >= progressPercent) {
                    String disPre = String.valueOf(pre);
                    // The text is cut to five characters, so 33.333332 shows as "33.33%" and 100.0
                    // stays "100.0%".
                    if (disPre.length() > 5) {
                        disPre = disPre.substring(0, 5);
                    }
                    callback.onProgress(disPre + "%");
                    progressPercent++;
                }

            }
        });
        // The cover key is the main key plus ".jpg", so tempname "abc" gives "abc.jpg". It is
        // written back into uploadData so the caller can read the cover name, and the cover
        // request is sent before the main one.
        if (!StringUtil.isEmptyOrNull(imageUrl)) { // 上传封面
            uploadData.tempnamecover = uploadData.tempname + ".jpg";
            final PutObjectRequest cputObjectRequest = new PutObjectRequest(ossConfig.upload_file_aliyun_oss_name, ossConfig.upload_file_aliyun_filedir + uploadData.tempnamecover, imageUrl);
            // The cover upload has no completion callback, so its result is never reported.
            // callback.onSuccess covers the main file only.
            oss.asyncPutObject(cputObjectRequest, null);
        }
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess();

            }


            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Both exceptions can be set. Each non-null one calls callback.onFailure, so the
                // callback may fire twice.
                String info = "";
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    Log.e("", clientExcepion.toString(), clientExcepion);
                    // The message comes from the activity's resources, so the activity must still
                    // be usable when a failure arrives.
                    info = activity.getResources().getString(R.string.module_base_net_exception);
                    callback.onFailure(info);
                }
                if (serviceException != null) {
                    // 服务异常
                    try {
                        // If anything in this block throws, the catch reports
                        // serviceException.toString() in place of the error code.
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        callback.onFailure(serviceException.getErrorCode());
                    } catch (Exception e) {
                        callback.onFailure(serviceException.toString());
                    }


                }
            }
        });


    }

    /**
     * 上传文件
     *
     * @param savePath   资源在本地的路径
     * @param imagePath  封面在本地的路径
     * @param ossConfig  Oss配置
     * @param uploadData 上传数据，上传封面时写入封面名
     */

    public void uploadFile(String savePath, String imagePath, OssCache ossConfig, UpLoadFileOssData_lib uploadData, UploadCallback t) {
        // Works like uploadVideo, with a file data type; it resets the same shared callback and
        // progress counter.
        callback = t;
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ossConfig.upload_file_aliyun_access_id, ossConfig.upload_file_aliyun_access_key);
        String endpoint = ossConfig.upload_file_aliyun_oss_domain;
        final OSS oss = new OSSClient(application, endpoint, credentialProvider);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ossConfig.upload_file_aliyun_oss_name, ossConfig.upload_file_aliyun_filedir + uploadData.tempname, savePath);

        // 异步上传时可以设置进度回调
        progressPercent = 0;
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                float pre = ((float) currentSize / (float) totalSize);
                pre = pre * 100;

                if (pre >= progressPercent) {
                    String disPre = String.valueOf(pre);
                    if (disPre.length() > 5) {
                        disPre = disPre.substring(0, 5);
                    }
                    callback.onProgress(disPre + "%");
                    progressPercent++;
                }

            }
        });
        if (!StringUtil.isEmptyOrNull(imagePath)) { // 上传封面
            // Same cover naming rule as for video: tempname plus ".jpg", written back into
            // uploadData.
            uploadData.tempnamecover = uploadData.tempname + ".jpg";
            final PutObjectRequest cputObjectRequest = new PutObjectRequest(ossConfig.upload_file_aliyun_oss_name, ossConfig.upload_file_aliyun_filedir + uploadData.tempnamecover, imagePath);
            oss.asyncPutObject(cputObjectRequest, null);
        }
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess();

            }


            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                String info = "";
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    Log.e("", clientExcepion.toString(), clientExcepion);
                    info = activity.getResources().getString(R.string.module_base_net_exception);
                    callback.onFailure(info);
                }
                if (serviceException != null) {
                    // 服务异常
                    try {
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        callback.onFailure(serviceException.getErrorCode());
                    } catch (Exception e) {
                        callback.onFailure(serviceException.toString());
                    }

                }
            }
        });
    }

    /**
     * 同步上传文件
     *
     * @param savePath   资源在本地的路径
     * @param ossConfig  Oss配置
     * @param uploadData 上传数据
     */

    public boolean uploadFileSync(String savePath, OssCache ossConfig, UpLoadFileOssData_lib uploadData) {
        // Blocks the calling thread for the whole upload and sends no cover and no progress.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ossConfig.upload_file_aliyun_access_id, ossConfig.upload_file_aliyun_access_key);
        String endpoint = ossConfig.upload_file_aliyun_oss_domain;
        final OSS oss = new OSSClient(application, endpoint, credentialProvider);

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ossConfig.upload_file_aliyun_oss_name, ossConfig.upload_file_aliyun_filedir + uploadData.tempname, savePath);

        boolean result = false;
        try {
            // Returns true only if putObject completes without a ClientException or
            // ServiceException; any other exception is not caught here and reaches the caller.
            oss.putObject(put);
            result = true;
        } catch (ClientException e) {
            result = false;
        } catch (ServiceException e) {
            result = false;
        }

        return result;
    }

    /**
     * Same as uploadVideo; imagePath is the cover, or null for none.
     */
    public void upload(String savePath, String imagePath, OssCache ossConfig, UpLoadVideoOssData_lib uploadData, UploadCallback t) {
        // Chosen over the file overload when uploadData has the video data type.
        uploadVideo(savePath, imagePath, ossConfig, uploadData, t);
    }

    /**
     * Same as uploadFile; imagePath is the cover, or null for none.
     */
    public void upload(String savePath, String imagePath, OssCache ossConfig, UpLoadFileOssData_lib uploadData, UploadCallback t) {
        // Chosen when uploadData has the file data type.
        uploadFile(savePath, imagePath, ossConfig, uploadData, t);
    }

    /**
     * Returns the uploadFileSync result unchanged.
     */
    public boolean uploadSync(String savePath, OssCache ossConfig, UpLoadFileOssData_lib uploadData) {
        return uploadFileSync(savePath, ossConfig, uploadData);
    }
}
