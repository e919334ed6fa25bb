package com.brareno.ui.activity;

import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;

/**
 * The member's achievements; the game may open it on its own (white label).
 */
public class PPAchievementMain extends PPWhiteLabelSupportingActivity {

	@Override
	int getContentId() {
		return R.layout.pp_screen_name;
	}

	@Override
	void init() {
		setTitle(getString(R.string.pp_achievement));
		stopLoadingSplash();
	}

	@Override
	protected void reloadData() {
	}

	@Override
	boolean isTopOfWhiteLabeling() {
		return true;
	}

	@Override
	PPDelegate.UIType getWhiteLabelType() {
		return PPDelegate.UIType.ACHIEVEMENT;
	}
}
