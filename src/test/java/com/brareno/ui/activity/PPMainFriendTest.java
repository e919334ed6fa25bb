/*
 * A Robolectric test of the friend main screen. Its three link rows show counts loaded from the
 * server, and a row click opens the row's screen for a result. Returning from that screen, even
 * cancelled, reloads the counts and broadcasts a badge update.
 */
package com.brareno.ui.activity;

import static com.brareno.ui.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brareno.ui.GameHost;
import com.brareno.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PPMainFriendTest {

	@After
	public void tearDown() {
		GameHost.stop();
	}

	private static String row(PPMainFriend friend, int position) {
		// A null convertView inflates a fresh row, so the text read is what the adapter sets now,
		// not what a row on screen last showed.
		return ((TextView) friend.adapter.getView(position, null, friend.listView).findViewById(R.id.pp_link_text))
				.getText().toString();
	}

	@Test
	public void rowsShowTheCountsOpenTheirScreenAndReloadOnReturn() throws Exception {
		GameHost.start("200", "token-mina");
		PPMainFriend friend = Robolectric.buildActivity(PPMainFriend.class).setup().get();
		// The three rows appear only after the counts load, hence the wait on the count.
		waitFor(() -> friend.adapter.getCount() == 3);
		assertEquals("Friends", row(friend, 0));
		assertEquals("Friend requests (2)", row(friend, 1));
		assertEquals("Messages (3)", row(friend, 2));

		// Position 1 is the friend-requests row.
		friend.listView.performItemClick(null, 1, 1);
		Intent opened = shadowOf(friend).getNextStartedActivityForResult().intent;
		assertEquals(PPFriendRequested.class.getName(), opened.getComponent().getClassName());

		GameHost.editData(d -> d.getAsJsonArray("friendRequests").remove(0));
		// With one request removed from the data, a cancelled return still reloads: 2 becomes 1.
		shadowOf(friend).receiveResult(opened, Activity.RESULT_CANCELED, null);
		waitFor(() -> "Friend requests (1)".equals(row(friend, 1)));
		// The reload also broadcasts the badge-update action, which the dashboard badge listens
		// for.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.brareno.bc.badge.update".equals(i.getAction())));
	}
}
