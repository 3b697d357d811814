/*
 * An image view that paints its drawable clipped to a rounded rectangle filling the view.
 * setImageDrawable keeps the drawable in its own field rather than passing it to the superclass,
 * and dispatchDraw paints it with anti-aliasing and bitmap filtering inside a path built from
 * cornerRadii. After inflation all four corners default to 4dp. setCornerRadii changes them for
 * the next draw, because it does not invalidate.
 */
package com.ralsadex.support.cardlist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CardIconView extends AppCompatImageView {
    /**
     * Only dispatchDraw paints this drawable; while it is null, nothing is drawn.
     */
    private Drawable drawable;
    private RectF bounds = new RectF();
    private Path clipPath = new Path();
    /**
     * Holds four x/y radius pairs in clockwise order from top-left, which is the layout that
     * Path.addRoundRect expects.
     */
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Clears no paint flags and adds anti-aliasing and bitmap filtering, which smooths the curved
     * clip edge and any scaled bitmap.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CardIconView(Context context) {
        super(context);
    }

    public CardIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.setDrawFilter(drawFilter);
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        // Each draw clips to this draw's rectangle alone; the path would otherwise grow every frame.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // Bounds are reset on each draw so the drawable stretches to the view's current size.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At density 2.0 this gives 4 × 2 + 0.5 = 8.5, truncated to 8px.
        float px = dpToPx(getContext(), 4f);
        setCornerRadii(px, px, px, px);
    }

    /**
     * Each radius is written to both the x and y slot, so every corner is a circular arc.
     */
    public void setCornerRadii(float topLeftRadius, float topRightRadius,
                               float bottomRightRadius, float bottomLeftRadius) {
        cornerRadii[0] = topLeftRadius;
        cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = topRightRadius;
        cornerRadii[3] = topRightRadius;
        cornerRadii[4] = bottomRightRadius;
        cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = bottomLeftRadius;
        cornerRadii[7] = bottomLeftRadius;
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 4dp at 2.625
        // gives 10.5 + 0.5, which becomes 11.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
        // The view is invalidated so the new drawable is painted on the next frame.
        invalidate();
    }
}
