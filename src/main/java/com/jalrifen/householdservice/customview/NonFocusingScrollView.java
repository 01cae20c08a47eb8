/*
 * Returns true from onRequestFocusInDescendants without calling the superclass, so focus is never
 * handed to its children this way.
 */
package com.jalrifen.householdservice.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 不让子视图请求焦点的ScrollView
 */
public class NonFocusingScrollView extends ScrollView {

	public NonFocusingScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NonFocusingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonFocusingScrollView(Context context) {
		super(context);
	}

	/**
	 * Returning true reports the request as handled, so no descendant is searched.
	 */
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect){
	return true;
	}
}
