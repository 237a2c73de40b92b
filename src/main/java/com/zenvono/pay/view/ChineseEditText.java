/*
 * A ClearEditText whose input connection is wrapped in ChineseInputConnection; the clear icon and
 * all other behaviour come from ClearEditText.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class ChineseEditText extends ClearEditText {

    public ChineseEditText(Context context) {
        this(context, (AttributeSet) null);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        return new ChineseInputConnection(super.onCreateInputConnection(editorInfo));
    }

    public ChineseEditText(Context context, AttributeSet attributeSet) {
        // Defaults to the platform editTextStyle so a view built from code keeps normal EditText
        // styling.
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public ChineseEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
