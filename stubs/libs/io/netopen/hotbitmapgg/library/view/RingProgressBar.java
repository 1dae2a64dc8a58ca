// Stand-in for the RingProgressBar library (not served by any registry): a grey ring with an arc
// and the percentage for the progress 0-100.
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public RingProgressBar(Context context) {
        super(context);
    }

    /**
     * The attribute set goes only to View; the library's ring, progress and text colour attributes
     * are not read here, so colours and stroke width stay fixed.
     */
    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 12f);
        RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(ring, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ring.height() / 4);
        canvas.drawText(progress + "%", ring.centerX(), ring.centerY() + paint.getTextSize() / 3, paint);
    }
}
