/*
 * Shows a dial key's digit, with its letters on a second line when it has any.
 */
package com.me.xapp.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A key of the dial pad: its digit, with its letters under it.
 */
public class NumKeyButton extends Button {
    public NumKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(String digit, String letters) {
        // ("2", "ABC") gives "2\nABC"; ("1", "") or ("1", null) gives just "1".
        setText(letters == null || letters.length() == 0 ? digit : digit + "\n" + letters);
    }
}
