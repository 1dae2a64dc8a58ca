// Stand-in for the travijuu NumberPicker library (not served by any registry): how a value changed.
package com.travijuu.numberpicker.library;

public class Enums {

    public enum ActionEnum {
        INCREMENT, DECREMENT, MANUAL
    }
}
