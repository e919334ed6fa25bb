/*
 * Robolectric tests of the behaviour common to the SDK screens, seen through the district picker.
 * They cover errors that open the error screen and a retry that reloads, the general failure
 * message, an expired token ending the screen, the home and exit menu items, close in white-label
 * mode, and the media broadcast resetting the storage root. Each test starts the host for app 200
 * and stops its server afterwards.
 */
package com.brareno.ui.activity;

import static com.brareno.ui.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.util.Cache;
import com.brareno.ui.GameHost;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class PPLoadingActivityTest {

	@Before
	public void setUp() throws Exception {
		GameHost.start("200", "token-mina");
	}

	@After
	public void tearDown() {
		GameHost.stop();
	}

	private static PPSelectDistrict open() {
		return Robolectric.buildActivity(PPSelectDistrict.class, new Intent().putExtra("county_srl", 0)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void anErrorOpensPPErrorWhoseRetryReloadsTheScreen() throws Exception {
		// Overwriting the data file with text that is not JSON makes the picker's first load fail
		// with ApiFailException.
		Files.writeString(GameHost.data, "not json");
		PPSelectDistrict select = open();
		// The error screen is started for a result, so the test waits until that start is queued.
		waitFor(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
		Intent error = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(ApiFailException.class.getName(), error.getStringExtra("ERROR_TYPE"));
		assertEquals(PPDelegate.UIType.DASHBOARD, error.getSerializableExtra("UI_TYPE"));

		// The error screen is built from the very intent the picker sent, so it reads the same
		// ERROR_TYPE and UI_TYPE extras.
		PPError screen = Robolectric.buildActivity(PPError.class, error).setup().get();
		assertEquals("The network is not available. Please try again.", text(screen, R.id.pp_error_message));
		screen.findViewById(R.id.pp_error_retry).performClick();
		// Retry closes the error screen with this code; handing the same code back to the picker
		// below is what triggers the reload.
		assertEquals(1123888, shadowOf(screen).getResultCode());

		// The sample data is restored first so that the reload succeeds.
		Files.copy(Paths.get("stubs/apiserver/sample-data.json"), GameHost.data, StandardCopyOption.REPLACE_EXISTING);
		shadowOf(select).receiveResult(error, 1123888, null);
		waitFor(() -> select.districtLv.getAdapter() != null);
		// An extra idle lets the loading layout be hidden after the adapter is set.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, select.findViewById(R.id.pp_loading_layout).getVisibility());
	}

	@Test
	public void otherFailuresShowTheProcessMessage() {
		PPError screen = Robolectric.buildActivity(PPError.class,
				new Intent().putExtra("ERROR_TYPE", PPError.ERROR_TYPE_UNKNOWN)).setup().get();
		assertEquals("Something went wrong. Please try again.", text(screen, R.id.pp_error_message));

		open().showErrorDialog(new IllegalStateException());
		assertEquals("Something went wrong. Please try again.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void anExpiredTokenReturnsToTheGame() throws Exception {
		// Changing the first member's stored token makes the picker's first request fail as
		// expired.
		GameHost.editData(d -> d.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("accessToken", "renewed"));
		PPSelectDistrict select = open();
		waitFor(select::isFinishing);
		// The screen finishes with the same code as the exit menu item and starts no error screen.
		assertEquals(1123899, shadowOf(select).getResultCode());
		assertNull(shadowOf(select).getNextStartedActivity());
	}

	@Test
	public void homeOpensTheDashboardOnGameAndExitLeavesForTheGame() {
		PPSelectDistrict select = open();
		// Menu.FIRST is the home item and Menu.FIRST + 1 the exit item of the screen's options
		// menu.
		shadowOf(select).clickMenuItem(Menu.FIRST);
		Intent home = shadowOf(select).getNextStartedActivity();
		assertEquals(BrareNoMain.class.getName(), home.getComponent().getClassName());
		assertEquals(BrareNoMain.TabId.Game, home.getSerializableExtra("DASHBOARD_TAPID"));
		assertTrue(select.isFinishing());

		PPSelectDistrict other = open();
		shadowOf(other).clickMenuItem(Menu.FIRST + 1);
		assertEquals(1123899, shadowOf(other).getResultCode());
		assertTrue(other.isFinishing());
	}

	@Test
	public void closeInWhiteLabelModeGoesBackToTheOpener() {
		// With WHITELABEL set, close only cancels back to whatever opened the screen, rather than
		// setting a code for the game.
		PPSelectDistrict select = Robolectric.buildActivity(PPSelectDistrict.class,
				new Intent().putExtra("county_srl", 0).putExtra("WHITELABEL", true)).setup().get();
		select.findViewById(R.id.pp_topstatus_close).performClick();
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
	}

	@Test
	public void aMediaBroadcastResetsTheStorageRoot() {
		PPSelectDistrict select = open();
		File root = Cache.getExtStoreRoot();
		// A media-mounted broadcast makes the screen drop the cached storage root, so the next
		// call builds a new File; assertNotSame compares identity, not path.
		select.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(root, Cache.getExtStoreRoot());
	}
}
