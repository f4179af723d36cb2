package lib.zxing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A camera preview that reads QR codes. The camera opens when the preview surface is ready (or
 * on openCamera); decoding starts with startScan and stops at the first code found, which goes
 * to the ResultListener. When the camera can't be opened, onError reports getErrorCode():
 * ERROR_NO_PERMISSION (1) without the camera permission, ERROR_OPEN_FAILED (0) otherwise.
 */
public class ZxingScanView extends FrameLayout implements SurfaceHolder.Callback {

    public static final int ERROR_OPEN_FAILED = 0;
    public static final int ERROR_NO_PERMISSION = 1;

    public interface ScanListener {
        void onPrepareOpen(ZxingScanView view);

        void onOpened(ZxingScanView view);

        void onPrepareClose(ZxingScanView view);

        void onClosed(ZxingScanView view);

        void onError(ZxingScanView view);
    }

    public interface ResultListener {
        void foundPossibleResultPoint(ZxingScanView view, ResultPoint point);

        void onResult(ZxingScanView view, Result result, Bitmap barcode, float scaleFactor);
    }

    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanListener scanListener;
    private ResultListener resultListener;
    private Camera camera;
    private boolean surfaceReady;
    private volatile boolean scanning;
    private int errorCode = ERROR_OPEN_FAILED;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZxingScanView(Context context) {
        this(context, null);
    }

    public ZxingScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultListener != null) {
                            resultListener.foundPossibleResultPoint(ZxingScanView.this, point);
                        }
                    }
                });
            }
        });
        reader.setHints(hints);
    }

    public void setListener(ScanListener listener) {
        this.scanListener = listener;
    }

    public void setListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void openCamera() {
        if (camera != null) {
            return;
        }
        if (scanListener != null) {
            scanListener.onPrepareOpen(this);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fail(ERROR_NO_PERMISSION);
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            fail(ERROR_OPEN_FAILED);
            return;
        }
        try {
            camera.setDisplayOrientation(90);
            if (surfaceReady) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            fail(ERROR_OPEN_FAILED);
            return;
        }
        if (scanListener != null) {
            scanListener.onOpened(this);
        }
    }

    public void closeCamera() {
        if (camera == null) {
            return;
        }
        if (scanListener != null) {
            scanListener.onPrepareClose(this);
        }
        stopScan();
        releaseCamera();
        if (scanListener != null) {
            scanListener.onClosed(this);
        }
    }

    /**
     * Decodes preview frames until a code is found.
     */
    public void startScan() {
        if (camera == null) {
            return;
        }
        if (decodeThread == null) {
            decodeThread = new HandlerThread("ZxingScanView");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        scanning = true;
        requestFrame();
    }

    public void stopScan() {
        scanning = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
        }
    }

    private void requestFrame() {
        if (camera == null || !scanning) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera cam) {
                if (data == null || !scanning || camera == null) {
                    return;
                }
                final Camera.Size size = cam.getParameters().getPreviewSize();
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decode(data, size.width, size.height);
                    }
                });
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        final Result found = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                if (found == null) {
                    requestFrame();
                    return;
                }
                scanning = false;
                if (resultListener != null) {
                    resultListener.onResult(ZxingScanView.this, found, null, 1f);
                }
            }
        });
    }

    private void fail(int code) {
        errorCode = code;
        if (scanListener != null) {
            scanListener.onError(this);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignore) {
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera == null) {
            openCamera();
        } else {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                fail(ERROR_OPEN_FAILED);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onDetachedFromWindow();
    }
}
