package com.brareno.ui.activity;

import com.brareno.ui.R;

/**
 * The friend requests that wait for the member's answer.
 */
public class PPFriendRequested extends PPTitleActivity {

	@Override
	int getContentId() {
		return R.layout.pp_screen_name;
	}

	@Override
	void init() {
		setTitle(getString(R.string.pp_request_friend));
		stopLoadingSplash();
	}

	@Override
	protected void reloadData() {
	}
}
