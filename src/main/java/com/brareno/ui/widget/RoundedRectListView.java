package com.brareno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list that the layouts use for their rows.
 */
public class RoundedRectListView extends ListView {

	public RoundedRectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
