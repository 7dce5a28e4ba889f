/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.define;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    public RoundImageView(Context context) { super(context); }
    public RoundImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
