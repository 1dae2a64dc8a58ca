// Stand-in for the travijuu NumberPicker library (not served by any registry): its listener type.
package com.travijuu.numberpicker.library;

import com.travijuu.numberpicker.library.Enums.ActionEnum;

public interface Interface {

    interface ValueChangedListener {
        void valueChanged(int value, ActionEnum action);
    }
}
