/*
 * Stand-in for the T store in-app purchase library, a billing service that is not to be had here.
 * It answers unpaid: the item check reports an item not owned unless it was bought through this
 * stand-in before, and the purchase dialog reports the purchase cancelled. Only the tests switch
 * it to paid; a purchase then completes and is remembered as owned. Callbacks come on the main
 * thread.
 */
package com.feelingk.iap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.iap.net.ItemAuthInfo;

public class IAPActivity extends Activity {

	/** Whether purchases are paid; false unless a test sets it. */
	static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IAPLib.OnClientListener listener;

	protected void IAPLibInit(IAPLibSetting setting) {
		listener = setting.ClientListener;
	}

	/**
	 * Reports whether the item is owned: a nonconsumable bought before expires in 9999.
	 */
	protected void sendItemAuth(String inappId) {
		final ItemAuthInfo info = new ItemAuthInfo();
		info.pExpireDate = (owned().getBoolean(inappId, false) ? "99991231" : "00000000").getBytes();
		handler.post(() -> listener.onItemAuthInfo(info));
	}

	protected void popPurchaseDlg(final String inappId, String productName, String transactionId, String bpInfo) {
		handler.post(() -> {
			if (paid) {
				owned().edit().putBoolean(inappId, true).commit();
				listener.onItemPurchaseComplete();
			} else {
				listener.onDlgPurchaseCancel();
			}
		});
	}

	private SharedPreferences owned() {
		return getSharedPreferences("iap_stand_in_owned", MODE_PRIVATE);
	}
}
