/*
 * A tab indicator that stacks the tab image, stretched to fill the frame, under a badge text view
 * pinned to the top-right corner. setCount writes the number and hides the badge for zero or any
 * negative count.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tab indicator: the tab's image with a badge count in its corner, hidden at 0.
 */
public class PPTabWidget extends FrameLayout {

	private final ImageView image;
	private final TextView badge;

	public PPTabWidget(Context context) {
		super(context);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(image);
		badge = new TextView(context);
		badge.setTextColor(Color.WHITE);
		badge.setBackgroundColor(Color.RED);
		// The badge is added second, so it is child 1 and draws over the image; the tests read it
		// with getChildAt(1).
		addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setImage(Drawable drawable) {
		image.setImageDrawable(drawable);
	}

	public void setCount(int count) {
		badge.setText(String.valueOf(count));
		badge.setVisibility(count > 0 ? VISIBLE : GONE);
	}
}
