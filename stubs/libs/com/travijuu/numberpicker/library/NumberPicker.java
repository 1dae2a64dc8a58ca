// Stand-in for the travijuu NumberPicker library (not served by any registry): a [-] value [+]
// stepper; layout attributes min, max, value and unit (defaults 0, 999, 0, 1).
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

public class NumberPicker extends LinearLayout {

    private int min = 0;
    private int max = 999;
    private int value = 0;
    private int unit = 1;
    private final TextView valueView;
    private ValueChangedListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("min".equals(name)) {
                min = attrs.getAttributeIntValue(i, min);
            } else if ("max".equals(name)) {
                max = attrs.getAttributeIntValue(i, max);
            } else if ("value".equals(name)) {
                value = attrs.getAttributeIntValue(i, value);
            } else if ("unit".equals(name)) {
                unit = attrs.getAttributeIntValue(i, unit);
            }
        }
        Button decrement = new Button(context);
        decrement.setText("−");
        decrement.setOnClickListener(v -> step(-unit, ActionEnum.DECREMENT));
        // A plain TextView, so unlike the library's editable number field no typed value is
        // possible and ActionEnum.MANUAL is never reported.
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(2);
        Button increment = new Button(context);
        increment.setText("+");
        increment.setOnClickListener(v -> step(unit, ActionEnum.INCREMENT));
        addView(decrement);
        addView(valueView);
        addView(increment);
        valueView.setText(String.valueOf(value));
    }

    /** Shows value without notifying the listener; a value outside [min, max] is ignored. */
    public void setValue(int value) {
        if (value >= min && value <= max) {
            this.value = value;
            valueView.setText(String.valueOf(value));
        }
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }

    private void step(int delta, ActionEnum action) {
        int next = value + delta;
        if (next < min || next > max) {
            return;
        }
        setValue(next);
        if (listener != null) {
            listener.valueChanged(next, action);
        }
    }
}
