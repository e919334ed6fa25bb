/*
 * List adapter that inflates pp_row_link for each row and fills it from one PPLinkItem: its
 * image's drawable as the icon and its text as the label.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.ui.R;

/**
 * Rows of link items: icon and text.
 */
public class PPCommonAdapter<T extends PPLinkItem> extends PPCommonBaseAdapter<T> {

	public PPCommonAdapter(Context context) {
		super(context, R.layout.pp_row_link);
	}

	@Override
	protected void setItemContent(int position, View v, T t) {
		((ImageView) v.findViewById(R.id.pp_link_icon)).setImageDrawable(t.image.getDrawable());
		((TextView) v.findViewById(R.id.pp_link_text)).setText(t.text);
	}
}
