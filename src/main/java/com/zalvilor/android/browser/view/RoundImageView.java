package com.zalvilor.android.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon on a rounded plate: the view's corners show the background colour, the plate its own
 * colour, and the image is clipped to the plate. Without an image it can show the first letter of
 * a URL's host on a colour taken from the host.
 */
public class RoundImageView extends ImageView {

    private static final float RADIUS_DP = 8;

    private final Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF plate = new RectF();
    private final float radius;
    private int backgroundBg = Color.TRANSPARENT;
    private String letter;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        platePaint.setColor(Color.TRANSPARENT);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The colour around the plate. */
    public void setBackgroundBg(int color) {
        backgroundBg = color;
        invalidate();
    }

    /** The plate's colour. */
    public void setRoundBg(int color) {
        platePaint.setColor(color);
        letter = null;
        invalidate();
    }

    /** Shows the first letter of url's host on a plate coloured from the host. */
    public void setDefaultIconByUrl(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        host = TextUtils.isEmpty(host) || host.replaceFirst("^www\\.", "").isEmpty() ? "?" : host.replaceFirst("^www\\.", "");
        letter = host.substring(0, 1).toUpperCase();
        platePaint.setColor(Color.HSVToColor(new float[]{(host.hashCode() & 0x7fffffff) % 360, 0.5f, 0.8f}));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundBg);
        plate.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(plate, radius, radius, platePaint);
        if (letter != null && getDrawable() == null) {
            letterPaint.setTextSize(plate.height() / 2);
            canvas.drawText(letter, plate.centerX(), plate.centerY() - (letterPaint.ascent() + letterPaint.descent()) / 2, letterPaint);
            return;
        }
        clipPath.reset();
        clipPath.addRoundRect(plate, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
