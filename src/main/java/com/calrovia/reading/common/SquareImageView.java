/*
 * HQImageView measures first, then the height is replaced by the width it chose, whatever height
 * the parent allowed.
 */
package com.calrovia.reading.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An HQImageView whose height always equals its measured width, for the grid tiles.
 */
public class SquareImageView extends HQImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
