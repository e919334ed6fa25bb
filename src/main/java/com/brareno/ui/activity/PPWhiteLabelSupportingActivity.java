package com.brareno.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.brareno.ui.PPDelegate;

/**
 * A screen that the game may also open on its own (white label, "WHITELABEL"), without the
 * dashboard.
 */
public abstract class PPWhiteLabelSupportingActivity extends PPTitleActivity {

	boolean isWhiteLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isWhiteLabel = getIntent().getBooleanExtra("WHITELABEL", false);
		super.onCreate(savedInstanceState);
	}

	/**
	 * True for the screen that the game opens in white-label mode.
	 */
	abstract boolean isTopOfWhiteLabeling();

	abstract PPDelegate.UIType getWhiteLabelType();

	@Override
	protected void exit(Activity act) {
		// In white-label mode a screen under the top one closes back to its opener.
		if (isWhiteLabel && !isTopOfWhiteLabeling()) {
			act.finish();
		} else {
			super.exit(act);
		}
	}
}
