/*
 * Error screen: init picks the message from the "ERROR_TYPE" extra and wires the retry button to
 * finish with result code 1123888.
 */
package com.brareno.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;

/**
 * Shows the failure named by "ERROR_TYPE"; retry asks the opener to reload.
 */
public class PPError extends PPWhiteLabelSupportingActivity {

	public static final String ERROR_TYPE_UNKNOWN = "unknown";

	@Override
	int getContentId() {
		return R.layout.pp_error;
	}

	@Override
	void init() {
		String type = getIntent().getStringExtra("ERROR_TYPE");
		// The extra holds an exception class name; only ApiFailException and RequestFailException
		// get the network text, and any other name, or none, gets the general failure text.
		boolean isNetwork = ApiFailException.class.getName().equals(type)
				|| RequestFailException.class.getName().equals(type);
		((TextView) findViewById(R.id.pp_error_message)).setText(isNetwork ? R.string.pp_error_network_diag
				: R.string.pp_err_message_fail);

		findViewById(R.id.pp_error_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1123888);
				finish();
			}
		});
		stopLoadingSplash();
	}

	@Override
	protected void reloadData() {
	}

	@Override
	boolean isTopOfWhiteLabeling() {
		// Not the top screen, so in white-label mode exit only finishes this screen.
		return false;
	}

	@Override
	PPDelegate.UIType getWhiteLabelType() {
		// Null when the opener passed no "UI_TYPE" extra.
		return (PPDelegate.UIType) getIntent().getSerializableExtra("UI_TYPE");
	}
}
