package com.jd.toplife.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The password box of the author prompt: a single line whose text shows as dots.
 */
public class PwdEditText extends EditText {

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // The password variation only applies within the text class, so both flags are set
        // together to show dots.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
