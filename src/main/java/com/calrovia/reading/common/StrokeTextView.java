/*
 * onDraw draws the text twice with the view's own paint: first a stroked pass tinted white, then
 * the normal fill pass over it, so the outline shows only outside the glyphs. A stroke width of
 * zero or less draws the text once, as usual.
 */
package com.calrovia.reading.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text gets a white outline of setStrokeWidth pixels drawn under the normal
 * text colour.
 */
public class StrokeTextView extends AppCompatTextView {

    private static final PorterDuffColorFilter STROKE_COLOR =
            new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

    /**
     * In pixels; zero or less turns the outline off.
     */
    private float strokeWidth = 0;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Redraws so that the new width shows without a text change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // outline pass: the colour filter paints every glyph white, whatever its text colour
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColorFilter(STROKE_COLOR);
            super.onDraw(canvas);
            // The paint is shared with the second pass, so the fill style and colours must be
            // restored first or the text would show as an outline only.
            paint.setColorFilter(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
