/*
 * Hosts the tabbed dashboard. On creation it builds four tabs: Game, Me, Friend, and a fourth
 * whose content depends on the Olympic edition check. It restores the selected tab and registers a
 * receiver for badge-update broadcasts. Each broadcast, including the one sent on every tab
 * switch, triggers a composite server request whose friend-request total and message count are
 * summed into the Friend tab's badge. The receiver is registered in onCreate and onRestart and
 * removed in onStop and finish. currTabId follows the shown tab so it can be saved across
 * recreation.
 */
package com.brareno.ui.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.FriendRequest;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.widget.PPTabWidget;

import java.util.Map;

/**
 * 대시보드 
 * 
 * 
 */
public class BrareNoMain extends TabActivity {

	/**
	 * Badge indicator of the Friend tab. addTabSpec replaces the instance made in initWidget when
	 * the Friend tab is added, so setBadgeCount updates the widget that is actually shown.
	 */
	private PPTabWidget mTabWidget;
	/**
	 * Last badge total, used as the starting count when the Friend tab indicator is built.
	 */
	private int cntFriendBadge = 0;
	BadgeReceiver mReceiver;
	IntentFilter mFilter;
	/**
	 * Tag of the selected tab; null until initWidget reads it from the intent or saved state.
	 */
	TabId currTabId = null;

	/**
	 * Constant names double as tab tags through toString, which lets onTabChanged map a tag back
	 * with valueOf.
	 */
	public enum TabId {
		Game, Me, Friend, PP,
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		UIHelper.doRotateScreen(this,UIHelper.getScreenOrientation(this));
		setContentView(R.layout.pmangplusmain);

		// Paired with unregisterPPMain in finish.
		UIHelper.registerPPMain(this);

		// setUserData needs the layout set above; loadData runs last so the Friend tab indicator
		// already exists when a badge count arrives.
		setUserData();
		initWidget(savedInstanceState);
		loadData();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the user name, and re-registers the receiver removed in onStop, which also
		// fetches fresh badge counts.
		setUserData();
		regReceiver();
	}

	@Override
	protected void onStop() {
		// Stops badge broadcasts while the dashboard is not visible; onRestart registers again.
		unregReceiver();
		super.onStop();
	}

	private void setUserData() {
		TextView topTitle = (TextView) findViewById(R.id.pp_top_status_text);
		if (topTitle != null) {
			try {
				topTitle.setText(UIHelper.getUserName(getApplicationContext()));
			} catch (Exception e) {

			}
		}

		ImageButton btnClose = (ImageButton) findViewById(R.id.pp_topstatus_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.exitToGame(BrareNoMain.this);
			}
		});
	}

	private void initWidget(Bundle bundle) {
        Toast.makeText(this,"http://social.example/profile",Toast.LENGTH_LONG).show();

		final Context context = getApplicationContext();
		TabHost tabHost = getTabHost();

		mTabWidget = new PPTabWidget(context);

		// Tabs are added in this order, each tagged with its enum name.
		addTabSpec(context, tabHost, TabId.Game, R.drawable.pp_tab_btn_game, PPMainGame.class);
		addTabSpec(context, tabHost, TabId.Me, R.drawable.pp_tab_btn_me, PPMainMe.class);
		addTabSpec(context, tabHost, TabId.Friend, R.drawable.pp_tab_btn_friend, PPMainFriend.class);

		// Both branches register the fourth tab under the PP tag; only its icon, its content
		// activity and the status bar styling differ.
		if (Util.isOlympicEdition(PPCore.getInstance().getConfig().targetServer, PPCore.getInstance()
				.getConfig().appId)) {
			addTabSpec(context, tabHost, TabId.PP, R.drawable.pp_tab_btn_etc, PPMainEtc.class);

			RelativeLayout bar = ((RelativeLayout) findViewById(R.id.pp_statusbar));
			UIHelper.setStatusBarForOlympic(bar);
		} else {
			addTabSpec(context, tabHost, TabId.PP, R.drawable.pp_tab_btn_pp, PPMainPP.class);
		}

		Intent intent = getIntent();

		if (intent != null && getIntent().getExtras() != null) {
			currTabId = (TabId) getIntent().getExtras().getSerializable("DASHBOARD_TAPID");
		}

		// Saved state is read second, so after recreation it overrides the intent extra and keeps
		// the tab last shown.
		if (bundle != null) {
			currTabId = (TabId) bundle.getSerializable("DASHBOARD_TAPID");
		}

		// One of the two sources must supply a TabId, since currTabId is dereferenced here.
		tabHost.setCurrentTabByTag(currTabId.toString());

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				try {
					// Tags are enum names, so valueOf succeeds for every tab added above; any
					// other tag falls back to Game.
					currTabId = TabId.valueOf(tabId);
				} catch (Exception e) {
					currTabId = TabId.Game;
				}

				// The registered BadgeReceiver answers this broadcast by refetching counts, so
				// switching tabs refreshes the badge.
				Intent badge = new Intent("com.brareno.bc.badge.update");
				getApplicationContext().sendBroadcast(badge);
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by initWidget when the activity is recreated.
		outState.putSerializable("DASHBOARD_TAPID", currTabId);
	}

	@Override
	public void finish() {
		// Also called in onStop; unregReceiver clears mReceiver, so a second call does nothing.
		unregReceiver();
		UIHelper.unregisterPPMain(BrareNoMain.this);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1123899 is the result PPTitleActivity sets before finishing when its own child returned
		// it, so a chain of screens unwinds to here and then back to the game.
		if (resultCode == 1123899) {
			UIHelper.exitToGame(this);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void addTabSpec(Context context, TabHost tabHost, TabId tabid, int resId,
			Class<?> tabClass) {

		View v = null;
		// Only the Friend tab gets the badge widget; the other tabs use a plain stretched image.
		if (tabid == TabId.Friend) {
			mTabWidget = new PPTabWidget(context);
			mTabWidget.setImage(getResources().getDrawable(resId));
			mTabWidget.setCount(cntFriendBadge);
			v = mTabWidget;
		} else {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageDrawable(getResources().getDrawable(resId));
			v = imageView;
		}

		Intent intent = new Intent(context, tabClass);
		TabHost.TabSpec spec = tabHost.newTabSpec(tabid.toString()).setIndicator(v).setContent(intent);
		tabHost.addTab(spec);
	}

	private void loadData() {
		regReceiver();
	}

	private void getBadgeData() {
		// Batches two GET calls into one composite request; each response is looked up under the
		// key given here.
		CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);
		req.addReqItem(new CompositeReqItem("cnt_friend",
				RequestFactory.FRND_REQUEST_LIST, new PagingParam(0, 0).toMap()));
		req.addReqItem(new CompositeReqItem("cnt_message",
				RequestFactory.MSG_COUNT, Util.newMap("friend_id", "@all")));
		PPCore.getInstance().executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {

			@Override
			public void onSuccess(Map<String, CompositeRespItem> result) {
				CompositeRespItem resp = result.get("cnt_friend");
				@SuppressWarnings("unchecked")
				PagingList<FriendRequest> plistReqFriend = (PagingList<FriendRequest>) resp.getResultObject();
				// Badge is the friend-request total plus the message count, e.g. a total of 3 and
				// a count of 5 give 8; the total is narrowed to int.
				int count = (int) plistReqFriend.getTotal();
				count += (Integer) result.get("cnt_message").getResultObject();
				setBadgeCount(count);
			}

			@Override
			public void onError(Throwable e) {
			}
		}, req, null);
	}

	protected void setBadgeCount(int count) {
		cntFriendBadge = count;
		mTabWidget.setCount(cntFriendBadge);
	}

	private void regReceiver() {
		// Removing any existing receiver first keeps a single registration when this runs again
		// from onRestart.
		if (mReceiver != null) {
			unregReceiver();
		}

		mReceiver = new BadgeReceiver();
		mFilter = new IntentFilter("com.brareno.bc.badge.update");
		this.registerReceiver(mReceiver, mFilter);

		// Fetches counts right away instead of waiting for a broadcast.
		getBadgeData();
	}

	private void unregReceiver() {
		if (mReceiver != null) {
			try {
				// A failed unregister is only logged; mReceiver is cleared either way.
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				Log.w("pplus", "receiver unregister failed", e);
			}
			mReceiver = null;
		}
	}

	class BadgeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares the action case-insensitively; only the badge-update action triggers a
			// fetch.
			if (intent.getAction().equalsIgnoreCase("com.brareno.bc.badge.update")) {
				getBadgeData();
			}
		}
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	
    	int orientation = UIHelper.getScreenOrientation(this);
    	
    	// super.onConfigurationChanged 전에 orientation 설정으로 처리함
    	if (newConfig.orientation != orientation) newConfig.orientation = orientation;
    	
    	super.onConfigurationChanged(newConfig);
    }

}
