package com.bratetix.oss;

/**
 * Outcome of an OSS upload. OssUploader reports through
 * onProgress, onSuccess and onFailure, which a caller overrides. The calls come on the OSS
 * SDK's threads.
 */
public class UploadCallback {

    public void onProgress(String progress) {
    }

    public void onSuccess() {
    }

    public void onFailure(String error) {
    }
}
