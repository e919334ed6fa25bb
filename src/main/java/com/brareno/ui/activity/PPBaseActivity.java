package com.brareno.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brareno.ui.internal.UIHelper;

/**
 * Base of the SDK's screens: they keep the game's orientation, as the dashboard does.
 */
public abstract class PPBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.doRotateScreen(this, UIHelper.getScreenOrientation(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = UIHelper.getScreenOrientation(this);
		if (newConfig.orientation != orientation) newConfig.orientation = orientation;

		super.onConfigurationChanged(newConfig);
	}
}
