/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.define;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SwitchButton extends CheckBox {
    public SwitchButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
