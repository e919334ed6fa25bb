/*
 * Base screen for the top-level screens. onCreate lays out the shared title screen and inflates
 * the subclass content and optional footer into it. It then fills the status bar and wires the
 * close button to return to the game, and only then calls the subclass init. Subclasses supply
 * getContentId and init, and may override useContent, useFooter with getFooterId, and exit. When a
 * child returns result code 1123899, the same result is set and this screen finishes, so a stack
 * of these screens closes in turn.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.widget.PPTitle;

/**
 * 최상위 레이어 전환 화면에서 사용되는 Activity
 * 
 * 
 */

public abstract class PPTitleActivity extends PPLoadingActivity {

	/**
	 * Subclasses in the package may assign another layout before onCreate runs; it must contain
	 * the ids looked up here.
	 */
	int layoutId = R.layout.pp_title_screen;
	/**
	 * Set in setStatusBar, so setTitle works only after onCreate.
	 */
	PPTitle titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this,"http://social.example/profile",Toast.LENGTH_LONG).show();
		super.onCreate(savedInstanceState);
		setContentView(layoutId);

		if (useContent()) {
			LayoutInflater
					.from(getApplicationContext())
					.inflate(getContentId(),
							(LinearLayout) findViewById(R.id.pp_title_screen_content));
		}
		// A subclass that returns true here must also override getFooterId, as the default of -1
		// is not a layout.
		if (useFooter()) {
			RelativeLayout footerView = (RelativeLayout) findViewById(R.id.pp_title_screen_footer);
			footerView
					.setVisibility(View.VISIBLE);
			LayoutInflater.from(getApplicationContext()).inflate(getFooterId(),
					footerView);
		}
		setStatusBar();

		ImageButton btnClose = (ImageButton) findViewById(R.id.pp_topstatus_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit(PPTitleActivity.this);
			}
		});

		// Any Throwable from init, errors included, is routed to gotoError rather than crashing
		// the screen.
		try {
			init();
		} catch (Throwable e) {
			gotoError(e);
		}

	}

	protected void exit(Activity act) {
		UIHelper.exitToGame(act);
	}

	private void setStatusBar() {
		titleView = (PPTitle) findViewById(R.id.pp_title);

		TextView topTitle = (TextView) findViewById(R.id.pp_top_status_text);
		// The user name is shown only when logged in; a failure while reading it leaves the text
		// unchanged.
		if (topTitle != null && PPCore.getInstance().isLoggedIn()) {
			try {
				topTitle.setText(UIHelper.getUserName(getApplicationContext()));
			} catch (Throwable e) {

			}

		}

		if (Util.isOlympicEdition(PPCore.getInstance().getConfig().targetServer,
				PPCore.getInstance().getConfig().appId)) {
			RelativeLayout bar = ((RelativeLayout) findViewById(R.id.pp_statusbar));
			UIHelper.setStatusBarForOlympic(bar);
		}
	}

	abstract int getContentId();

	public int getFooterId() {
		return -1;// default value
	}

	abstract void init();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1123899) {
			setResult(1123899);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	boolean useFooter() {
		return false;
	}

	boolean useContent() {
		return true;
	}

	public void setTitle(String titleStr) {
		titleView.setText(titleStr);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the status bar each time the screen returns, picking up the current login
		// state and user name.
		setStatusBar();
	}
}
