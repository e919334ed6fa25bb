/*
 * Screen with a title and no data: init sets the message title and stops the loading splash, and
 * reloadData has nothing to load.
 */
package com.brareno.ui.activity;

import com.brareno.ui.R;

/**
 * The member's messages.
 */
public class PPMessageMain extends PPTitleActivity {

	@Override
	int getContentId() {
		return R.layout.pp_screen_name;
	}

	@Override
	void init() {
		setTitle(getString(R.string.pp_message));
		stopLoadingSplash();
	}

	@Override
	protected void reloadData() {
	}
}
