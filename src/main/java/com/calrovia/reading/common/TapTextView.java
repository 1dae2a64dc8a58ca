/*
 * A single-line zoom text view with a settable flag marking whether its text has been tapped; all
 * three constructors pass straight to the superclass.
 */
package com.calrovia.reading.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 用来标记被点击过的文字
 */
public class TapTextView extends SingleLineZoomTextView {
    private boolean taped;

    public boolean isTaped() {
        return taped;
    }

    public void setTaped(boolean taped) {
        this.taped = taped;
    }

    public TapTextView(Context context) {
        super(context);
    }

    public TapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
}
