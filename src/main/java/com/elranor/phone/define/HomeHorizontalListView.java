/*
 * A HorizontalListView whose two-argument setAdapter also stores a height in mHeight, and whose
 * onMeasure override has an empty body in place of the inherited measuring.
 */
package com.elranor.phone.define;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class HomeHorizontalListView extends HorizontalListView  {

	
	public HomeHorizontalListView(Context context, AttributeSet attrs) 
    { 
        super(context, attrs); 
    }
	
	private int mHeight = 0;
	
	@Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    { 
    }


	
	 
	public void setAdapter(ListAdapter adapter,int height) {
		super.setAdapter(adapter);
		mHeight = height;
	}
	
}
