package com.brareno.ui.widget;

import com.brareno.ui.widget.image.PPStaticImage;

/**
 * A row that leads to another screen: its icon and text.
 */
public class PPLinkItem {

	final PPStaticImage image;
	final String text;

	public PPLinkItem(PPStaticImage image, String text) {
		this.image = image;
		this.text = text;
	}
}
