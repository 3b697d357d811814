/*
 * Draws the view's text itself, one character at a time, and wraps to a new line when the next
 * glyph would not fit in the parent's measured width minus the paddings, offset and right margin.
 * readAttributes captures the text size, default color and paddings once, at construction, into
 * textPaint. onDraw then reads the current text on every draw and places each glyph on the
 * baseline of its line. Finally it sets the view's height from the number of lines used.
 * setMYTextSize updates both paints, while the inherited text size is read only once.
 */
package com.zalvilor.android.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class BrowserTextView extends AppCompatTextView {

    private Paint textPaint = new Paint();
    private Paint highlightPaint = new Paint();
    private float spacing = 0;//字间距
    private float lineSpacingMultiplier = 1.3f;
    private float baseTextSize;
    private String xmlText;
    private float startPadding;
    private float endPadding;
    private float marginRight;
    private float offsetX;

    public BrowserTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }


    public BrowserTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        xmlText = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "text");
        baseTextSize = getTextSize();
        int baseTextColor = getTextColors().getDefaultColor();

        // Takes the larger of the left and end paddings, so whichever of the two was set is
        // counted; endPadding does the same for right and start.
        startPadding = getPaddingLeft() > getPaddingEnd() ? getPaddingLeft() : getPaddingEnd();
        endPadding = getPaddingRight() > getPaddingStart() ? getPaddingRight() : getPaddingStart();
        offsetX = 0f;
        // Read as a plain attribute with no namespace; when it is absent, the current value of 0
        // is kept.
        marginRight = attrs.getAttributeIntValue(null, "marginRight", (int) marginRight);

        textPaint.setTextSize(baseTextSize);
        textPaint.setColor(baseTextColor);
        textPaint.setAntiAlias(true);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(baseTextSize);
        highlightPaint.setColor(Color.BLUE);

    }





    @Override
    protected void onDraw(Canvas canvas) {

        // Uses the parent's last measured width, so the parent must have been measured; for
        // example, a parent 1080 wide with paddings 20 and 20 and no margin leaves 1040.
        float maxWidth = ((View)getParent()).getMeasuredWidth() - startPadding - endPadding - offsetX - marginRight;
        // Replaces the value read from XML with the live text on every draw.
        xmlText = getText().toString();
        char[] words = xmlText.toCharArray();
        float curWidth = 0f;
        int line = 0;
        for (int i = 0; i < words.length; i++) {
            int charCode = words[i];
            float width = 0f;
            width = textPaint.measureText(words, i, 1);

            // A newline only advances the line; the width measured for it is discarded.
            if (words[i] == '\n') {
                line++;
                curWidth = 0f;
                continue;
            }
            if (maxWidth - curWidth  < width) {
                line++;
                curWidth = 0f;
            }
            float realX = curWidth + startPadding;
            // The baseline for line n is baseTextSize × (n + 1), before the multiplier is applied.
            float y = baseTextSize * (1 + line);
            y = y * lineSpacingMultiplier;

            canvas.drawText(words, i, 1, realX, y, textPaint);
            // 非ASCII字符（除中文标点外）追加字间距
            if (charCode > 127 && words[i] != '、' && words[i] != '，' && words[i] != '。'&& words[i] != '：'&& words[i] != '！') {
                curWidth += width + spacing ;
            } else {
                curWidth += width;
            }
        }

        // Height is (lines) × truncated text size × multiplier + 10; for example, 3 lines at size
        // 40.5 give 3 × 40 × 1.3 + 10 = 166.
        this.setHeight((int) ((line + 1) * (int) baseTextSize * lineSpacingMultiplier + 10));
    }

    /**
     * @return the spacing
     */
    public float getSpacing() {
        return spacing;
    }

    /**
     * @param spacing the spacing to set
     *
     */
    public void setSpacing(float spacing) {
        // The extra spacing is added only after non-ASCII characters, other than the listed
        // punctuation marks.
        this.spacing = spacing;
    }

    public float getMYLineSpacing() {
        return lineSpacingMultiplier;
    }

    public void setMYLineSpacing(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    public float getMYTextSize() {
        return baseTextSize;
    }
    /**
     * Changes the size used by both paints but not the TextView's own text size.
     */
    public void setMYTextSize(float textSize) {
        this.baseTextSize = textSize;
        textPaint.setTextSize(textSize);
        highlightPaint.setTextSize(textSize);
    }

}
