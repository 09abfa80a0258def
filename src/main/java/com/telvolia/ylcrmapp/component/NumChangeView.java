/*
 * Empty LinearLayout subclass whose two constructors only pass the context and the XML attributes
 * to the parent.
 */
package com.telvolia.ylcrmapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 数量更改控件
 * 
 */
public class NumChangeView extends LinearLayout{
	
	public NumChangeView(Context context)
	{
		super(context);
	}
	
	public NumChangeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
}
