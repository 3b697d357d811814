/*
 * Shows a long integer centered in the view and animates changes as a rolling counter.
 * initAttributes sets up the paint and the sizes from XML or from defaults. setNumber and
 * updateNumber with animate false swap the number at once. rollBy records the old and new text,
 * splits off their shared leading digits with splitDiff and runs an ObjectAnimator that drives
 * numAnimateScale from 0 to 1 through its setter. drawContent keeps the shared prefix still and
 * slides the old and new suffixes vertically by textHeight × progress inside a one-line clip box:
 * digits move up on increases and down on decreases.
 */
package com.zalvilor.android.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalvilor.android.browser.R;

public class RollTextView extends View {

    // properties
    private int textColor;
    /**
     * Roll animation length in milliseconds; 300 when not set.
     */
    private long duration;
    /**
     * Already holds the target value while a roll is running; drawing after the roll uses it
     * directly.
     */
    private long currentNumber;

    private int measuredWidth, measuredHeight;
    private int viewWidth, viewHeight;

    private String prefix = "";//oldSuffix和newSuffix的前缀相同部分
    private String oldSuffix = "", newSuffix = "";
    private String oldText = "", newText = "";

    // 新数值文本的宽度
    float numberWidth;

    private float textHeight, ascent;
    private float textX, textY;
    private TextPaint textPaint;

    //prefix所在宽度
    private float prefixWidth;

    /**
     * Animation progress from 0 to 1, written only through setNumAnimateScale.
     */
    private float numAnimateScale = 0;
    private int direction; // 1 increase | -1 decrease
    private ObjectAnimator animator;
    /**
     * True from the start of a roll until the animator ends or is cancelled; while false, onDraw
     * draws only the plain number.
     */
    private boolean animating = false;

    public RollTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    // init attrs
    private void initAttributes(AttributeSet attrs) {
        int textSize;
        boolean textBold;
        int stroke;
        if (attrs == null) {
            currentNumber = 0;
            textColor = Color.BLACK;
            textSize = spToPx(14);
            textBold = false;
            duration = 300;
            stroke = dpToPx(2);
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RollTextView);
            try {
                currentNumber = a.getInt(R.styleable.RollTextView_rtvNumber, 0);

                textColor = a.getColor(R.styleable.RollTextView_rtvTextColor, Color.parseColor("#000000"));
                textSize = a.getDimensionPixelSize(R.styleable.RollTextView_rtvTextSize, spToPx(14));

                textBold = a.getBoolean(R.styleable.RollTextView_rtvFontBold, false);

                duration = a.getInt(R.styleable.RollTextView_rtvDuration, 300);

                stroke = a.getDimensionPixelSize(R.styleable.RollTextView_rtvTextStroke, dpToPx(2));
            } finally {
                a.recycle();
            }
        }

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(stroke);
        if (textBold) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // The prefix starts empty, so prefixWidth is 0 and numberWidth covers the whole starting
        // number.
        newText = String.valueOf(currentNumber);

        // Font metrics come first because the height uses textHeight, and the texts are measured
        // before the size because the width uses numberWidth.
        initFontMetrics();
        measureTexts();
        updateMeasuredSize();
    }


    public void setNumber(long number) {
        updateNumber(number, false);
    }

    public void updateNumber(long number, boolean animate) {
        if (animate) {
            // Because currentNumber is already the previous target, chained animated updates add
            // up correctly; for example, 95 followed by updateNumber(120, true) rolls by 25.
            long diff = number - currentNumber;
            rollBy(diff);
        } else {
            currentNumber = number;
            newText = String.valueOf(number);
            refreshLayout();
            postInvalidate();
        }
    }

    public void rollBy(long diff) {
        // A zero difference leaves the number, the text and any running animation untouched.
        if (diff == 0) {
            return;
        }

        boolean up = diff > 0;

        long destNumber = currentNumber + diff;

        oldText = String.valueOf(currentNumber);
        newText = String.valueOf(destNumber);
        //变动后的数值
        currentNumber = destNumber;

        splitDiff();
        startRollAnimation(up);
    }

    private void initFontMetrics() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // textHeight spans the full line from top to bottom, and ascent = -top puts the baseline
        // so that the glyph tops sit at y 0.
        textHeight = fm.bottom - fm.top;
        ascent = -fm.top;
    }

    private void updateMeasuredSize() {
        int oldHeight =measuredHeight;
        // For example, padding 4 and 4 with textHeight 40 gives 48.
        measuredHeight = (int) (getPaddingBottom() + getPaddingTop() + textHeight);
        measuredWidth = (int) (getPaddingLeft() + getPaddingRight() + numberWidth);
        // The origin is recomputed here only when the height changes; refreshLayout calls
        // updateOrigin itself after width changes.
        if (measuredHeight != oldHeight) {
            updateOrigin();
        }
    }

    //把变化的数值分为：前缀相同的部分prefix 后缀oldSuffix和newSuffix
    private void splitDiff() {
        // Equal texts keep the previous split; rollBy never reaches that case, because a nonzero
        // difference always changes the text.
        if (oldText == null || newText == null || oldText.equals(newText)) {
            return;
        }
        // When the lengths differ, the whole numbers roll: 99 to 100 gives prefix "", old "99" and
        // new "100".
        if (oldText.length() != newText.length()) {
            prefix = "";
            oldSuffix = oldText;
            newSuffix = newText;
        } else {
            int size = oldText.length();
            int i = 0;
            while (i < size) {
                if (newText.charAt(i) != oldText.charAt(i)) {
                    break;
                }
                i++;
            }
            // For the same length, 1239 to 1245 gives prefix "12", old suffix "39" and new suffix
            // "45".
            prefix = oldText.substring(0, i);
            oldSuffix = oldText.substring(i);
            newSuffix = newText.substring(i);
        }
        refreshLayout();
    }

    private void refreshLayout() {
        // refresh layout
        float oldNumberWidth = numberWidth;
        measureTexts();
        // The size and origin are recomputed only when the new text's width differs, and a
        // relayout is requested only if the measured size then changed.
        if (oldNumberWidth != numberWidth) {
            int w = measuredWidth;
            int h = measuredHeight;
            updateMeasuredSize();
            updateOrigin();
            if (measuredWidth != w || measuredHeight != h) {
                requestLayout();
            }
        }
    }

    private void measureTexts() {
        prefixWidth = textPaint.measureText(prefix);

        // numberWidth follows the new text, so the centering and the clip box are sized for the
        // number being rolled to.
        numberWidth = textPaint.measureText(String.valueOf(newText));
    }

    private void startRollAnimation(boolean up) {
        // The old animator is cancelled before animating is set to true, because cancelling fires
        // its onAnimationEnd, which clears the flag.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        direction = up ? 1 : -1;

        // The property name is resolved to setNumAnimateScale by reflection, so renaming that
        // setter stops the roll; no getter is needed because both end values are given.
        animator = ObjectAnimator.ofFloat(this, "numAnimateScale", 0, 1f);
        animator.setDuration(duration);
        animating = true;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveMeasuredSize(widthMeasureSpec, measuredWidth);
        int h = resolveMeasuredSize(heightMeasureSpec, measuredHeight);
        setMeasuredDimension(w, h);
    }

    private int resolveMeasuredSize(int measureSpec, int dest) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            // Returns the content size even when it exceeds an AT_MOST limit.
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                return dest;

            case MeasureSpec.EXACTLY:
                return size;

            default:
                return 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateOrigin();
    }

    private void updateOrigin() {
        // Centers the number in the view: a width of 200 and a numberWidth of 60 give textX 70;
        // viewWidth / 2 is integer division.
        textX = viewWidth /2 - numberWidth /2;
        textY = viewHeight /2 - textHeight /2;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        canvas.save();
        {
            canvas.translate(textX, textY);

            if (!animating) {
                canvas.drawText(String.valueOf(currentNumber), 0, ascent, textPaint);
            } else {
                float scale = numAnimateScale * -direction;
                // Clips to one line's height, so the sliding suffixes vanish above and below the
                // number box.
                canvas.clipRect(0, 0, 0 + numberWidth, 0 + textHeight);
                //前缀
                canvas.drawText(prefix, 0, ascent, textPaint);//横坐标和纵坐标,
                //变化前的后缀
                canvas.drawText(oldSuffix, prefixWidth, ascent + textHeight * scale, textPaint);
                //变化后的后缀
                canvas.drawText(newSuffix, prefixWidth, ascent + textHeight * (scale + direction), textPaint);
            }
        }
        canvas.restore();
    }

    private int dpToPx(int dip) {
        // The converted value is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    // 属性动画 顺序 (get|is)PropertyName(), set(PropertyName)
    public void setNumAnimateScale(float numAnimateScale) {
        this.numAnimateScale = numAnimateScale;
        // postInvalidate redraws on each animation frame and can also be called from a thread
        // other than the UI thread.
        postInvalidate();
    }

}
