/*
 * Dashboard tab that only puts its name in pp_screen_name and calls initFinished; reloadData does
 * nothing.
 */
package com.brareno.ui.activity;

import android.widget.TextView;

import com.brareno.ui.R;

/**
 * The Game tab of the dashboard.
 */
public class PPMainGame extends PPMainActivity {

	@Override
	int getContentId() {
		return R.layout.pp_screen_name;
	}

	@Override
	void init() {
		((TextView) findViewById(R.id.pp_screen_name)).setText(R.string.pp_main_game);
		initFinished();
	}

	@Override
	protected void reloadData() {
	}
}
