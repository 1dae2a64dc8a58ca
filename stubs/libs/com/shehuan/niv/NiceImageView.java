// Stand-in for the NiceImageView library (not served by any registry): an ImageView clipped to
// rounded corners with a border (radius and width in dp).
package com.shehuan.niv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class NiceImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int cornerRadius;
    private int borderWidth;

    public NiceImageView(Context context) {
        super(context);
    }

    /**
     * Layout attributes are ignored here, so radius, border width and border color come only from
     * the setters, unlike the library, which also reads them from XML.
     */
    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int dp) {
        cornerRadius = dp;
        invalidate();
    }

    public void setBorderWidth(int dp) {
        borderWidth = dp;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = cornerRadius * density;
        float border = borderWidth * density;
        RectF rect = new RectF(border / 2, border / 2, getWidth() - border / 2, getHeight() - border / 2);
        canvas.save();
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (border > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }
}
