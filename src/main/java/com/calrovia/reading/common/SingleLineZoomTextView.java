/*
 * maxTextSize holds the size asked for, by the constructor's attributes or by setTextSize, while
 * fitText works out the displayed size from it each time the text, the width or the requested size
 * changes. The fitted size is applied through super.setTextSize in pixels, so it never overwrites
 * maxTextSize.
 */
package com.calrovia.reading.common;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single line text view that shrinks its text size below the size it was given until the text
 * fits its width.
 */
public class SingleLineZoomTextView extends AppCompatTextView {

    /**
     * In pixels; after construction only setTextSize(int, float) changes it.
     */
    private float maxTextSize;

    public SingleLineZoomTextView(Context context) {
        super(context);
        init();
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can change the fit, since the text stays on one line.
        if (w != oldw) {
            fitText();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        // Before layout the width is 0, so fitting waits for onSizeChanged.
        if (available <= 0 || maxTextSize <= 0 || text == null) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        float width = paint.measureText(text, 0, text.length());
        if (width > available) {
            // text width grows with the size, so scale down and then step until it fits
            size = size * available / width;
            paint.setTextSize(size);
            while (size > 1 && paint.measureText(text, 0, text.length()) > available) {
                size -= 1;
                paint.setTextSize(size);
            }
        }
        // Calling super bypasses this class's setTextSize, which would reset maxTextSize to the
        // shrunken size.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
