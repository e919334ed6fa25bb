/*
 * Stand-in for the T store in-app purchase library, a billing service that is not to be had here.
 * See IAPActivity for what it does.
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {

	public interface OnClientListener {
		void onItemAuthInfo(ItemAuthInfo itemAuthInfo);

		void onItemUseQuery(ItemUse itemUse);

		Boolean onItemQueryComplete();

		void onPurchaseDismiss();

		void onError(int errClass, int errCode);

		void onDlgError();

		void onDlgAutoPurchaseInfoCancel();

		void onDlgPurchaseCancel();

		void onWholeQuery(ItemAuth[] itemAuth);

		void onItemPurchaseComplete();

		void onJuminNumberDlgCancel();

		void onJoinDialogCancel();
	}
}
