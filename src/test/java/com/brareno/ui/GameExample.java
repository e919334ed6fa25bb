/*
 * Each test starts the host for app 200, drives one screen through Robolectric and prints what it
 * finds instead of asserting. waitFor runs the main looper so that the screen's asynchronous loads
 * land before the reads. tearDown stops the server each test started.
 */
package com.brareno.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brareno.core.internal.model.PaymentRequestInfo;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.District;
import com.brareno.core.model.purchase.ProductBase;
import com.brareno.ui.activity.BrareNoMain;
import com.brareno.ui.activity.PPPaymentTstoreInputActivity;
import com.brareno.ui.activity.PPSelectDistrict;
import com.brareno.ui.widget.PPTabWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part: starts the API server stand-in with the sample data, configures the SDK and
 * signs in, opens a screen with the extras it reads and prints what it shows. The suite doesn't
 * run it; the README gives the command for each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@After
	public void tearDown() {
		GameHost.stop();
	}

	@Test
	public void dashboard() throws Exception {
		GameHost.start("200", "token-mina");
		BrareNoMain main = Robolectric.buildActivity(BrareNoMain.class,
				new Intent().putExtra("DASHBOARD_TAPID", BrareNoMain.TabId.Game)).setup().get();
		TabHost tabHost = main.getTabHost();
		// Child 1 of the indicator is the badge text view, since PPTabWidget adds it after the
		// image.
		TextView badge = (TextView) ((PPTabWidget) shadowOf(shadowOf(tabHost).getSpecByTag("Friend"))
				.getIndicatorAsView()).getChildAt(1);
		// The badge turns visible only once its count is above zero, so visibility means the
		// counts have loaded.
		GameHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		System.out.println("Dashboard of " + ((TextView) main.findViewById(R.id.pp_top_status_text)).getText());
		for (BrareNoMain.TabId tab : BrareNoMain.TabId.values()) {
			// Robolectric starts no tab activity, so each tab is printed as the short class name
			// of the intent it would launch.
			System.out.println("  tab " + tab + ": " + shadowOf(shadowOf(tabHost).getSpecByTag(tab.name()))
					.getContentAsIntent().getComponent().getShortClassName());
		}
		System.out.println("  Friend badge: " + badge.getText());
	}

	@Test
	public void districtPicker() throws Exception {
		GameHost.start("200", "token-mina");
		PPSelectDistrict select = Robolectric.buildActivity(PPSelectDistrict.class,
				new Intent().putExtra("county_srl", 0)).setup().get();
		ListView districts = (ListView) select.findViewById(R.id.pp_select_dist_list);
		// The adapter is set once the districts have loaded, so waiting for it waits for the load.
		GameHost.waitFor(() -> districts.getAdapter() != null);
		System.out.println("District picker:");
		// The current-location, global and district lists all hold District items and are printed
		// in that order.
		for (int id : new int[] { R.id.pp_select_dist_curr, R.id.pp_select_dist_global, R.id.pp_select_dist_list }) {
			ListView list = (ListView) select.findViewById(id);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println("  " + ((District) list.getAdapter().getItem(i)).getDistrictName());
			}
		}
	}

	@Test
	public void purchase() throws Exception {
		GameHost.start("200", "token-mina");
		// Purchase settings must be in place before the payment screen opens; involve_server true
		// makes the screen check and register the purchase with the API server.
		PPImpl.getInstance().initializePurchase(Util.newMap("involve_server", true, "app_id", "OA00012345"));
		PPPaymentTstoreInputActivity payment = Robolectric.buildActivity(PPPaymentTstoreInputActivity.class,
				new Intent().putExtra("PRODUCT_TYPE", ProductBase.ProductType.APP).putExtra("PAYMENT_REQUEST_INFO",
						new PaymentRequestInfo("tid-1", "full-version", "game-auth"))).setup().get();
		GameHost.waitFor(payment::isFinishing);
		// Code 0 is Activity.RESULT_CANCELED, which the store's IAP activity produces unless a
		// test sets its paid flag.
		int code = shadowOf(payment).getResultCode();
		System.out.println("Purchase of full-version: result " + code
				+ (code == 0 ? " (cancelled: the T store stand-in answers unpaid)" : ""));
	}
}
