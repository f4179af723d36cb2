package com.melsaria.rphy.pickme.widget.view;

import android.hardware.Camera;

/**
 * What CameraHelper reports about the camera that it runs.
 */
public interface CameraCallback {
    /**
     * The preview runs; rotation is the display orientation of the preview, and hasStrangeSize
     * tells that no preview size matched the asked one.
     */
    void onCameraOpened(Camera camera, int cameraId, int rotation, boolean hasStrangeSize);

    void onCameraClosed();

    void onCameraError(Exception e);

    void onPreview(byte[] nv21, Camera camera);

    void onCameraConfigurationChanged(int cameraID, int displayOrientation);
}
