package com.brareno.ui.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.R;

import java.lang.ref.WeakReference;

public class UIHelper {

	/** The dashboard that is open, so that leaving for the game closes it too. */
	private static WeakReference<Activity> ppMain = new WeakReference<Activity>(null);

	/**
	 * Turns the screen to a Configuration.ORIENTATION_ value.
	 */
	public static void doRotateScreen(Activity act, int orientation) {
		act.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * The game's orientation, which every screen keeps.
	 */
	public static int getScreenOrientation(Activity act) {
		return PPCore.getInstance().getConfig().screenOrientation;
	}

	public static void registerPPMain(Context context) {
		ppMain = new WeakReference<Activity>((Activity) context);
	}

	public static void unregisterPPMain(Activity act) {
		if (ppMain.get() == act) {
			ppMain.clear();
		}
	}

	/**
	 * Closes the screen and the dashboard, so the game shows again. 1123899 closes the screens
	 * that opened this one too.
	 */
	public static void exitToGame(Activity act) {
		act.setResult(1123899);
		act.finish();
		Activity main = ppMain.get();
		if (main != null) {
			main.finish();
		}
	}

	/**
	 * The signed-in member's nickname; throws when nobody is signed in.
	 */
	public static String getUserName(Context context) {
		return PPCore.getInstance().getLoginMember().getNickname();
	}

	public static void setStatusBarForOlympic(RelativeLayout bar) {
		bar.setBackgroundColor(Color.rgb(0, 80, 160));
	}

	public static AlertDialog makeConfirmDiag(Activity act, String msg) {
		return makeConfirmDiag(act, msg, true, null, R.string.pp_confirm);
	}

	public static AlertDialog makeConfirmDiag(Activity act, String msg, boolean cancelable,
			DialogInterface.OnClickListener listener, int buttonText) {
		AlertDialog diag = new AlertDialog.Builder(act).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(buttonText, listener).create();
		// Builds its views now, so that the message view (android.R.id.message) can be found
		// before the dialog shows.
		diag.create();
		return diag;
	}

	public static AlertDialog getLoadingDiag(Activity act, int msgId) {
		return new AlertDialog.Builder(act).setView(new ProgressBar(act)).setMessage(msgId).setCancelable(false)
				.create();
	}
}
