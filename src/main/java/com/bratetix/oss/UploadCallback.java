package com.bratetix.oss;

/**
 * Outcome of an OSS upload. OssUploader reports through the onUpload* calls, which hand on to
 * onProgress, onSuccess and onFailure; a caller overrides either set. The calls come on the OSS
 * SDK's threads.
 */
public class UploadCallback {

    /**
     * progress is a percentage text such as "33.33%".
     */
    public void onUploadProgress(String progress) {
        onProgress(progress);
    }

    public void onUploadSuccess() {
        onSuccess();
    }

    public void onUploadFailed(String error) {
        onFailure(error);
    }

    public void onProgress(String progress) {
    }

    public void onSuccess() {
    }

    public void onFailure(String error) {
    }
}
