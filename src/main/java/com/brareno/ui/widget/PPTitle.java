package com.brareno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title of a title screen.
 */
public class PPTitle extends TextView {

	public PPTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
