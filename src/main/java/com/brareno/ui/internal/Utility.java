/*
 * Small UI helpers: resource and locale lookups, and the registration of a T store purchase, sent
 * through PPCore's single-call path.
 */
package com.brareno.ui.internal;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.purchase.ProductBase;

public class Utility {

	public static BitmapDrawable getBitmapDrawable(int resId, Resources res) {
		// The cast throws when the resource is not a bitmap.
		return (BitmapDrawable) res.getDrawable(resId);
	}

	/**
	 * The area the device is in: its locale's country.
	 */
	public static String getAreaNameTxt(Resources res) {
		// Named in the default locale's language; empty when the locale has no country.
		return res.getConfiguration().locale.getDisplayCountry();
	}

	/**
	 * Registers a T store purchase with the server, which then delivers the product.
	 */
	public static void sendRegisterTStoreItem(Activity act, String appId, String productId,
			ProductBase.ProductType productType, String transactionId, String time, String gameAuth, boolean isRetry,
			ApiCallbackAdapter callback) {
		// Each argument goes out under the server's parameter name, and the product type goes out
		// as its enum name, APP or VA; the callback gets the Boolean answer on the main thread.
		PPCore.getInstance().executeReq(RequestFactory.REGISTER_TSTORE_ITEM, Util.newMap("app_id", appId, "product_id",
				productId, "product_type", productType.name(), "tid", transactionId, "time", time, "game_auth", gameAuth,
				"retry", isRetry), callback);
	}
}
