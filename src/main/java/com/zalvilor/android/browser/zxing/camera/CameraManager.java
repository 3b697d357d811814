package com.zalvilor.android.browser.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Stands in for the device camera of the QR scanner: it holds the preview and flashlight state
 * and hands each frame it is given (a width x height luminance plane, as the camera's NV21 Y
 * plane) to the preview callback while the preview runs. It drives no hardware.
 */
public final class CameraManager {

    /** Receives the preview frames. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private static CameraManager cameraManager;

    private final Context context;
    private PreviewCallback previewCallback;
    private boolean flashlightOn;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null || cameraManager.context != context.getApplicationContext()) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void startPreview(PreviewCallback callback) {
        previewCallback = callback;
    }

    public void stopPreview() {
        previewCallback = null;
        flashlightOn = false;
    }

    /** A frame from the camera; dropped unless the preview runs. */
    public void deliverFrame(byte[] data, int width, int height) {
        if (previewCallback != null) {
            previewCallback.onPreviewFrame(data, width, height);
        }
    }

    /** The centred square, 3/4 of the screen's shorter side, where the code is to be held. */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
        int left = (metrics.widthPixels - size) / 2;
        int top = (metrics.heightPixels - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    public void setFlashlight(boolean on) {
        flashlightOn = on;
    }
}
