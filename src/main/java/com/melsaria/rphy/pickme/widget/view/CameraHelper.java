package com.melsaria.rphy.pickme.widget.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;

import java.util.List;

/**
 * Runs a camera preview in a TextureView with android.hardware.Camera: start opens the camera as
 * soon as the view's surface exists, with the preview size nearest to the asked one, turned for
 * the display rotation; release closes it. Events go to the context when it is a CameraCallback.
 * Built with CameraHelperBuilder.
 */
public class CameraHelper implements TextureView.SurfaceTextureListener {
    private final int cameraId;
    private final TextureView previewView;
    private final Point previewSize;
    private final int displayRotation;
    private final CameraCallback callback;
    private Camera camera;

    private CameraHelper(CameraHelperBuilder builder) {
        cameraId = builder.cameraId;
        previewView = builder.previewView;
        previewSize = builder.previewSize;
        displayRotation = builder.displayRotation;
        callback = builder.context instanceof CameraCallback ? (CameraCallback) builder.context : null;
    }

    public synchronized void start() {
        if (camera != null) {
            return;
        }
        if (previewView.isAvailable()) {
            open(previewView.getSurfaceTexture());
        } else {
            previewView.setSurfaceTextureListener(this);
        }
    }

    public synchronized void release() {
        previewView.setSurfaceTextureListener(null);
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (callback != null) {
            callback.onCameraClosed();
        }
    }

    private synchronized void open(SurfaceTexture texture) {
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int orientation = displayOrientation(info);
            camera.setDisplayOrientation(orientation);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = nearestSize(parameters.getSupportedPreviewSizes());
            boolean strangeSize = size == null || previewSize == null
                    || size.width * previewSize.x != size.height * previewSize.y && size.width * previewSize.y != size.height * previewSize.x;
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            camera.setPreviewTexture(texture);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    if (callback != null) {
                        callback.onPreview(data, c);
                    }
                }
            });
            camera.startPreview();
            if (callback != null) {
                callback.onCameraOpened(camera, cameraId, orientation, strangeSize);
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            if (callback != null) {
                callback.onCameraError(e);
            }
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int degrees;
        switch (displayRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported size whose area is closest to the asked one.
     */
    private Camera.Size nearestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        if (previewSize == null) {
            return sizes.get(0);
        }
        long wanted = (long) previewSize.x * previewSize.y;
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            if (Math.abs((long) s.width * s.height - wanted) < Math.abs((long) best.width * best.height - wanted)) {
                best = s;
            }
        }
        return best;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        open(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public static class CameraHelperBuilder {
        private Context context;
        private int cameraId;
        private TextureView previewView;
        private Point previewSize;
        private int displayRotation;

        public CameraHelperBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CameraHelperBuilder setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public CameraHelperBuilder setPreviewView(TextureView previewView) {
            this.previewView = previewView;
            return this;
        }

        public CameraHelperBuilder setPreviewSize(Point previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public CameraHelperBuilder setDisplayRotation(int displayRotation) {
            this.displayRotation = displayRotation;
            return this;
        }

        public CameraHelper build() {
            return new CameraHelper(this);
        }
    }
}
