package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * An image that is at hand, with nothing to load.
 */
public class PPStaticImage {

	private final BitmapDrawable drawable;

	public PPStaticImage(BitmapDrawable drawable) {
		this.drawable = drawable;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}
}
