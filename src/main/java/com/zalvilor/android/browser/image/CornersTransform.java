/*
 * A Glide transformation that redraws a bitmap with rounded corners into a bitmap of the same
 * size, taking it from Glide's pool when it can. The corner radius is fixed in pixels when the
 * object is built, and the requested target width and height are not used.
 */
package com.zalvilor.android.browser.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide 圆角图片
 */
public class CornersTransform extends BitmapTransformation {
    private float radius = 0f;

    /**
     * Defaults to a corner radius of 8 dp.
     */
    CornersTransform(Context context) {
        this(context, 8);
    }

    public CornersTransform(Context context, int dp) {
        super();
        // Converts dp to pixels with the system display density. For example, a density of 3.0 and
        // 8 dp give a 24 px radius. The context argument is not used.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outTargetWidth, int outTargetHeight) {
        return roundBitmap(pool, bitmap);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // 使用 ARGB_8888 以保留圆角以外区域的透明度
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // A new bitmap of the source's size is allocated when the pool hands none back.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader fills the rounded rectangle with the source pixels. Because the rectangle
        // matches the source size exactly, the CLAMP mode never stretches edge pixels.
        // Anti-aliasing smooths the curved corners.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
