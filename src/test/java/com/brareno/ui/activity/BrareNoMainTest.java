/*
 * Robolectric tests of the dashboard activity. Each test starts the host with its own app id and
 * opens the dashboard on a tab chosen through the DASHBOARD_TAPID extra. The tests read tab
 * contents from the tab specs' intents and the friend badge as child 1 of the Friend indicator.
 * They also check that closing the dashboard, or closing a screen over it, finishes it.
 */
package com.brareno.ui.activity;

import static com.brareno.ui.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.brareno.ui.GameHost;
import com.brareno.ui.R;
import com.brareno.ui.widget.PPTabWidget;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrareNoMainTest {

	@After
	public void tearDown() {
		GameHost.stop();
	}

	/** Robolectric starts no tab activity: the tab's intent tells which it would be. */
	private static String tabContent(TabHost tabHost, String tag) {
		return shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	private static BrareNoMain open(BrareNoMain.TabId tab) {
		// setup runs create, start and resume, so the tab host is filled when get returns.
		return Robolectric.buildActivity(BrareNoMain.class, new Intent().putExtra("DASHBOARD_TAPID", tab)).setup()
				.get();
	}

	@Test
	public void dashboardShowsTabsNicknameAndTheFriendBadge() throws Exception {
		GameHost.start("200", "token-mina");
		BrareNoMain main = open(BrareNoMain.TabId.Friend);
		TabHost tabHost = main.getTabHost();
		assertEquals(PPMainMe.class.getName(), tabContent(tabHost, "Me"));
		assertEquals(PPMainPP.class.getName(), tabContent(tabHost, "PP"));
		assertEquals("Friend", tabHost.getCurrentTabTag());
		assertEquals("Mina", ((TextView) main.findViewById(R.id.pp_top_status_text)).getText().toString());

		// 2 friend requests and 3 messages for Mina
		PPTabWidget friendTab = (PPTabWidget) shadowOf(shadowOf(tabHost).getSpecByTag("Friend")).getIndicatorAsView();
		TextView badge = (TextView) friendTab.getChildAt(1);
		// The badge shows the sum, 5, and it arrives asynchronously, hence the wait.
		waitFor(() -> "5".equals(badge.getText().toString()));

		// One more message in the served data, with the tab change that the test relies on to
		// refetch, turns the sum into 2 + 4 = 6.
		GameHost.editData(d -> d.getAsJsonArray("messages").add(JsonParser.parseString("{\"from\": 3, \"to\": 1}")));
		tabHost.setCurrentTab(0);
		waitFor(() -> "6".equals(badge.getText().toString()));

		main.findViewById(R.id.pp_topstatus_close).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void closingAScreenLeavesTheDashboardForTheGame() throws Exception {
		GameHost.start("200", "token-mina");
		BrareNoMain main = open(BrareNoMain.TabId.Game);
		// The dashboard stays open while another screen is built on top; that screen's close
		// button must finish both, as the next two asserts check.
		Activity screen = Robolectric.buildActivity(PPFriendsFriends.class).setup().get();
		screen.findViewById(R.id.pp_topstatus_close).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void olympicEditionHasTheEtcTab() throws Exception {
		// App id 100001 puts the Etc screen behind the PP tab instead of PPMainPP.
		GameHost.start("100001", "token-mina");
		BrareNoMain main = open(BrareNoMain.TabId.Game);
		assertEquals(PPMainEtc.class.getName(), tabContent(main.getTabHost(), "PP"));
	}
}
