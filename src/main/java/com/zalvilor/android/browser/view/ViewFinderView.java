/*
 * Draws the QR scanner overlay over the camera preview: a dimmed mask around the framing rectangle
 * from CameraManager, four corner marks, a moving scan line, a centred tip text and candidate
 * result points. While no result bitmap is set, each draw schedules a repaint of only the frame
 * area 10 ms later, so the line keeps moving. addPossibleResultPoint fills a set that the next
 * draw takes over, shows at full size and then keeps for one more frame at half size.
 * setResultBitmap replaces the animation with the decoded image, and clearResultBitmap brings it
 * back.
 */
package com.zalvilor.android.browser.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial transparency outside
 * it, as well as the laser scanner animation and result points.
 * 
 */
public class ViewFinderView extends View {

    private static final String TAG = "ViewFinderView";

    /**
     * 画边框变量
     */
    private static float density;
    /**
     * Corner arm length in dp, scaled in the constructor; corner thickness is used as raw pixels.
     */
    private static final int CORNER_LENGTH_DP = 20;
    private static final int CORNER_THICKNESS = 10;
    private static final int TIP_MARGIN_DP = 30;

    /**
     * 画线变量
     */
    private static final int LASER_SPEED = 5;
    private static final int LASER_INSET = 5;

    /**
     * 画文字变量
     */
    private static final int TEXT_PADDING = 16;

    /**
     * refresh interval in ms.
     */
    private static final long REFRESH_DELAY_MS = 10;
    private static final int OPAQUE_ALPHA = 255;

    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int resultPointColor;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastResultPoints;
    private static final int POINT_CAPACITY = 5;
    private static final int POINT_RADIUS_LARGE = 6;
    /**
     * False until the first draw that has a framing rectangle, which places the scan line at the
     * frame top.
     */
    boolean initialized;

    private int scanLineY;
    private int frameBottom;
    private int cornerLength;

    public ViewFinderView(Context context, AttributeSet attributes) {
        super(context, attributes);

        // density is static, so all instances share the value set by the latest constructor; at
        // density 3.0 the corner arms are 60 px long.
        density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (CORNER_LENGTH_DP * density);

        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.qrcode_paint_mask);
        resultColor = resources.getColor(R.color.qrcode_paint_result);
        resultPointColor = resources.getColor(R.color.qrcode_paint_result);
        possibleResultPoints = new HashSet<ResultPoint>(POINT_CAPACITY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // No framing rectangle means the camera is not ready, so nothing is drawn and no repaint
        // is scheduled.
        Rect frame = CameraManager.get().getFramingRect();

        if (null == frame) {
            return;
        }

        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands cover the area outside the frame: full-width above, left and right beside it,
        // and full-width below; the +1 offsets treat right and bottom as inside the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // With a result bitmap the mask uses resultColor and no repaint is scheduled, which stops
        // the animation.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE_ALPHA);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);

        } else {

            // Draw the frame corners and the scan line

            paint.setColor(Color.parseColor("#00BCD4"));
            // 画左上角
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + CORNER_THICKNESS, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + CORNER_THICKNESS, frame.top + cornerLength, paint);
            // 画右上角
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + CORNER_THICKNESS, paint);
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.top, frame.right, frame.top + cornerLength, paint);
            // 画左下角
            canvas.drawRect(frame.left, frame.bottom - CORNER_THICKNESS, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + CORNER_THICKNESS, frame.bottom, paint);
            // 画右下角
            canvas.drawRect(frame.right - cornerLength, frame.bottom - CORNER_THICKNESS, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            // 扫描线
            scanLineY += LASER_SPEED;
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            // The line is 6 px tall, centred on scanLineY, and inset 5 px from each side of the
            // frame.
            canvas.drawRect(frame.left + LASER_INSET, scanLineY - 3, frame.right - LASER_INSET, scanLineY + 3, paint);

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(14 * density);
            // The tip is laid out across the full view width, centred, then drawn with its top 30
            // dp below the frame.
            StaticLayout staticLayout = new StaticLayout(getResources().getString(R.string.qrcode_tip), textPaint, getWidth(),
                    Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

            canvas.save();
            canvas.translate(0, frame.bottom + TIP_MARGIN_DP * density);
            staticLayout.draw(canvas);
            canvas.restore();

            // Swapping sets here lets new points gather in a fresh set while this frame draws the
            // old one.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastResultPoints;
            // With no new points the previous ones are dropped, so each point is drawn at most in
            // two frames: once large, then once small.
            if (currentPossible.isEmpty()) {
                lastResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(POINT_CAPACITY);
                lastResultPoints = currentPossible;
                paint.setAlpha(OPAQUE_ALPHA);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are relative to the frame, so the frame's left and top are
                    // added.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_RADIUS_LARGE, paint);
                }
            }
            if (currentLast != null) {
                paint.setColor(resultPointColor);
                // Half of 255 in integer division gives alpha 127 for the older points.
                paint.setAlpha(OPAQUE_ALPHA / 2);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(REFRESH_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Setting the bitmap redraws once in the result style; the repaint loop then stops because
     * that branch schedules nothing.
     */
    public void setResultBitmap(Bitmap barcode) {
        this.resultBitmap = barcode;
        invalidate();
    }

    /**
     * Points wait in the set until the next onDraw takes them over.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
