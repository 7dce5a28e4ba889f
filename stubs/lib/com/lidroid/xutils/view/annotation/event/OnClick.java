/* Stand-in for xUtils 2.x @OnClick (com.lidroid.xutils), which no registry serves: marks a method ViewUtils calls when the views with these ids are clicked. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
