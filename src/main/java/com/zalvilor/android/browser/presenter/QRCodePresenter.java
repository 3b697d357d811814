/*
 * Decodes barcodes for QRCodeActivity with one shared ZXing MultiFormatReader. The input comes
 * from two places: camera preview frames while scanning, and a bitmap picked from the album. Both
 * paths go through decode, which resets the reader after every attempt, and a hit goes to
 * activity.handleDecodeResult. startScan registers this presenter as CameraManager's preview
 * callback, and stopScan, also reached through onDecoded, stops the preview.
 */
package com.zalvilor.android.browser.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.activity.QRCodeActivity;
import com.zalvilor.android.browser.util.ActivityUtils;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.zxing.camera.CameraManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes codes for QRCodeActivity with ZXing: the camera preview frames while scanning (the
 * camera shows its preview in the SurfaceView), and an image picked from the album.
 */
public class QRCodePresenter implements CameraManager.PreviewCallback {

    private final QRCodeActivity activity;
    /**
     * The handler is bound to the main looper, so runnables posted through getHandler run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();

    public QRCodePresenter(QRCodeActivity activity, SurfaceView surfaceView) {
        this.activity = activity;
    }

    public Handler getHandler() {
        return handler;
    }

    public void startScan() {
        CameraManager.get().startPreview(this);
        activity.drawViewfinder();
    }

    public void stopScan() {
        CameraManager.get().stopPreview();
    }

    /** A code was read: no more frames are decoded. */
    public void onDecoded() {
        stopScan();
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        // The frame is read as YUV data whose first width * height bytes are luminance; the crop
        // covers the whole frame and is not mirrored.
        Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (result != null) {
            // Camera hits pass no bitmap. A frame with no code produces no callback, so scanning
            // simply goes on with the next frame.
            activity.handleDecodeResult(result, null);
        }
    }

    /** The album's image (ActivityUtils.openAlbum) is decoded like a frame. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled pick and a missing intent are all ignored.
        if (requestCode != ActivityUtils.REQUEST_CODE_ALBUM || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // try-with-resources closes the stream. A failed open or decode leaves bitmap null, which
        // leads to the "no info" toast below.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            bitmap = null;
        }
        Result result = null;
        if (bitmap != null) {
            // RGBLuminanceSource needs one packed ARGB int per pixel, with the row stride equal to
            // the width; an 800x600 image needs 480000 ints.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            result = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
        }
        if (result != null) {
            activity.handleDecodeResult(result, bitmap);
        } else {
            ToastUtil.showToast(activity, R.string.picture_scannoinfo);
        }
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // When no code is found, decode returns null instead of throwing, and both callers
            // treat null as no code.
            return null;
        } finally {
            // Runs whether or not a code was found, so no state from one image carries into the
            // next attempt.
            reader.reset();
        }
    }
}
