/*
 * Runs a T store in-app purchase screen and hands its outcome back to the calling activity.
 * onCreate reads the purchase settings and intent extras through purchaseInitialize, then starts
 * the IAP library with mClientListener. With the server involved, getProductInfo sends one
 * composite request and opens the purchase dialog from its answers. Otherwise sendItemAuth checks
 * the item, and onItemAuthInfo or onError opens the purchase dialog. The listener callbacks, the
 * dialog handlers and finish share currentResultCode and resultIntent, so finish() always reports
 * whatever the last step stored.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.PaymentRequestInfo;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.YN;
import com.brareno.core.model.purchase.AppProduct;
import com.brareno.core.model.purchase.ProductBase;
import com.brareno.core.model.purchase.VaProduct;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.util.Map;

public class PPPaymentTstoreInputActivity extends IAPActivity {

	/**
	 * This address and the next are only used when isInvolvePP is true; the configured target
	 * server picks between them.
	 */
	private final String QA_BP_IP = "203.0.113.1";

	private final String REAL_BP_IP = "203.0.113.2";

	/**
	 * Port passed to IAPLibSetting only when the server is involved; otherwise the port stays 0.
	 */
	private final int BP_Port = 4411;
	/**
	 * Result code that finish() hands to setResult; callbacks overwrite it before closing. It
	 * starts as cancelled, so any exit that sets nothing reports cancellation.
	 */
	int currentResultCode = Activity.RESULT_CANCELED;
	/**
	 * Extra data returned by finish(); it stays null unless a product is attached by
	 * setResultIntent or the not-purchasable branch.
	 */
	Intent resultIntent = null;

	/**
	 * Set in onPause so that onResume knows to rebuild the tracked dialog after the activity comes
	 * back.
	 */
	boolean isPaused = false;
	boolean isPaymentProcessing = false;
	/************************* dialog **********************/
	private final int DIAG_ERROR = 890;
	private final int DIAG_NORMAL = 891;
	private final int DIAG_LOADING_PAYMENT = 888;
	private final int DIAG_LOADING_CHECK_ACCOUNT = 918;
	private final int DIAG_ID_PAYMENT_SUCCESS = 906;
	/**
	 * Id of the message dialog on screen, set only in onPrepareDialog for DIAG_ERROR and
	 * DIAG_NORMAL, and reset to 0 when its confirm button is pressed. Loading dialogs are never
	 * tracked here.
	 */
	int currentDialogId;
	String errorDialogMsg = "";
	String normalDialogMsg = "";
	/******************************************************/
	private PaymentRequestInfo reqInfo;

	App app;
	AppProduct appProduct;
	VaProduct vaProduct;

	/*********************** For PURCHASE *********************/
	String inAppId;
	ProductBase.ProductType productType;
	/******************************************************/
	long payId;
	private String applicationId;

	/**
	 * Chooses the flow: true goes through the server product lookup and registration, false only
	 * uses the T store item check and purchase.
	 */
	private boolean isInvolvePP;

	/**
	 * Lets only the first onItemAuthInfo or onError callback run the check in the server-less
	 * flow; later callbacks skip it.
	 */
	boolean bNonconsumableCheckStart = true;
	/**
	 * When true, onDlgError leaves the activity open instead of finishing.
	 */
	boolean isSendBPErrorPopuped = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// On failure, purchaseInitialize has already queued the error dialog, and dismissing it
		// finishes the activity. The library is still started, with an empty app id, no address
		// and port 0, and no request is sent.
		if (purchaseInitialize() == false) {
			IAPLibSetting iapLibSetting = new IAPLibSetting();
			iapLibSetting.AppID = "";
			iapLibSetting.BP_IP = "";
			iapLibSetting.BP_Port = 0;

			iapLibSetting.ClientListener = mClientListener;

			IAPLibInit(iapLibSetting);
		}
		else {

			// Without the server, the address stays empty and the port 0; only the app id is
			// filled in.
			IAPLibSetting classIapLibSetting = new IAPLibSetting();

			String BPIP = "";
			int BPPort = 0;

			if (isInvolvePP) {
				if (PPCore.getInstance().getConfig().targetServer == PPConfig.ApiServer.QA) {
					BPIP = QA_BP_IP;
				}

				else {
					BPIP = REAL_BP_IP;
				}

				BPPort = BP_Port;
			}

			classIapLibSetting.AppID = applicationId;
			classIapLibSetting.BP_IP = BPIP;
			classIapLibSetting.BP_Port = BPPort;

			classIapLibSetting.ClientListener = mClientListener;

			IAPLibInit(classIapLibSetting);
			// IAPLibInit must run first, because both follow-up paths use the library or its
			// listener.
			if (isInvolvePP)
				getProductInfo();
			else
				sendItemAuth(inAppId);
		}


	}

	/**
	 * Reads the first four bytes of pExpireDate as text. It returns true only when pCount is 0 and
	 * that text is "9999". For example, count 0 with a date starting "9999" gives true, while
	 * count 1 with the same date gives false. A null argument gives false.
	 */
	public boolean isPurchasedNonconsumable(ItemAuthInfo iai) {

		boolean retValue = false;
		if (iai != null) {
			byte[] byArrayYear = new byte[4];
			System.arraycopy(iai.pExpireDate, 0, byArrayYear, 0, 4);
			String strCurrentYear = new String(byArrayYear);

			if (iai.pCount == 0 && strCurrentYear.equals("9999"))
				retValue = true;
		}

		return retValue;
	}

	/**
	 * Reads the purchase settings and the intent parameters.
	 * 
	 * @return true if the settings and parameters are valid, false otherwise
	 */
	protected boolean purchaseInitialize() {

		// The first block checks the values set through PPImpl's purchase init map. Returning from
		// finally skips the rest of the method on failure.
		Map<String, Object> initExtraInfos = ((PPImpl) PPImpl.getInstance()).getPurchaseInitMap();

		boolean bSucess = false;

		try {
			bSucess = true;

			// If "involve_server" is missing, unboxing null throws. The catch then marks the
			// settings invalid, the same as an empty app id.
			isInvolvePP = (Boolean) initExtraInfos.get("involve_server");
			applicationId = (String) initExtraInfos.get("app_id");

			if (applicationId == null || applicationId.length() == 0)
				bSucess = false;

		} catch (Exception e) {
			bSucess = false;
		} finally {
			if (!bSucess) {
				Log.e("pplus_ui", "Failed to initialize Tstore payment: you must call initializePurchase API.(REQUIRED_INVOLVE_PP_SERVER, TSTORE_APPLICATION_ID)");
				showErrorDialog(getString(R.string.pp_payment_error));
				return false;
			}
		}

		try {
			bSucess = true;

			// Only the server-less flow checks its extra. In the server flow, a missing product
			// type or request info is not caught here.
			if (isInvolvePP) {
				productType = (ProductBase.ProductType) getIntent().getSerializableExtra("PRODUCT_TYPE");
				reqInfo = (PaymentRequestInfo) getIntent().getParcelableExtra("PAYMENT_REQUEST_INFO");
			}
			else {
				inAppId = (String) getIntent().getSerializableExtra("INAPP_ID");
				reqInfo = (PaymentRequestInfo) getIntent().getParcelableExtra("PAYMENT_REQUEST_INFO");

				if (inAppId == null || inAppId.length() == 0)
					bSucess = false;
			}
		} catch (Exception e) {
			bSucess = false;
		} finally {
			if (!bSucess) {
				Log.e("pplus_ui", "Tstore parameter is invalid. check the parameter!");
				showErrorDialog(getString(R.string.pp_payment_error));
				return false;
			}
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only acts after a pause, and only if a message dialog was showing then. Dismissing and
		// re-showing it runs onPrepareDialog again, so the stored message is set once more.
		if (isPaused) {
			isPaused = false;

			if (currentDialogId > 0) {
				dismissDialog(currentDialogId);

				showDialog(currentDialogId);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}

	/**
	 * error dialog
	 * 
	 * @param msg
	 */
	private void showErrorDialog(String msg) {
		// The text is stored in a field before showDialog, because onPrepareDialog reads it from
		// there each time the dialog is shown.
		errorDialogMsg = msg;
		showDialog(DIAG_ERROR);
	}

	/**
	 * normal dialog
	 * 
	 * @param msg
	 */
	private void showNormalDialog(String msg) {
		normalDialogMsg = msg;
		showDialog(DIAG_NORMAL);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		// Dialogs are built once in onCreateDialog and reused, so the current message must be set
		// here on every show.
		switch (id) {
		case DIAG_ERROR: {
			((TextView) dialog.findViewById(android.R.id.message)).setText(errorDialogMsg);

			currentDialogId = id;
		}
			break;
		case DIAG_NORMAL: {
			((TextView) dialog.findViewById(android.R.id.message)).setText(normalDialogMsg);

			currentDialogId = id;
		}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog diag = null;

		if (id == DIAG_LOADING_CHECK_ACCOUNT) {
			diag = UIHelper.getLoadingDiag(this, R.string.pp_payment_check_account);
		}
		else if (id == DIAG_LOADING_PAYMENT) {
			diag = UIHelper.getLoadingDiag(this, R.string.pp_loading_payment);
		}
		else if (id == DIAG_ERROR) {
			String msg = getString(R.string.pp_error_network_diag);
			// The confirm click only dismisses the dialog. The dismiss listener below then
			// finishes the activity, returning whatever currentResultCode holds at that moment.
			diag = UIHelper.makeConfirmDiag(this, msg, false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					currentDialogId = 0;
				}
			}, R.string.pp_confirm);

			diag.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});

		}
		else if (id == DIAG_NORMAL) {
			// Unlike the error dialog, this dialog has no dismiss listener, so confirming it
			// leaves the activity open.
			diag = UIHelper.makeConfirmDiag(this, getString(R.string.pp_loading_payment), false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					currentDialogId = 0;
				}
			}, R.string.pp_confirm);

		}
		else if (id == DIAG_ID_PAYMENT_SUCCESS) {
			// Dismissing the success dialog also closes the activity through finish().
			diag = UIHelper.makeConfirmDiag(this, getString(R.string.pp_payment_success));

			diag.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
		return diag;
	}

	/**
	 * These keys tag each part of the composite request and are used to look up the matching
	 * answers in getProductInfo.
	 */
	final String reqIdAppInfo = "appinfo";

	final String reqIdAppProductInfo = "appproductinfo";

	final String reqIdVaProductInfo = "vaproductinfo";

	final String reqIdCheckPayment = "checkpayment";

	final String reqIdPurchasableNonconsumable = "nonconsumable";

	/**
	 * Receives the IAP library's callbacks; each closing path stores a result code before calling
	 * finish().
	 */
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		@Override
		public void onItemAuthInfo(ItemAuthInfo itemAuthInfo) {

			if (isInvolvePP == false) {

				if (bNonconsumableCheckStart) {

					bNonconsumableCheckStart = false;
					// 구매 이력을 검사
					boolean result = isPurchasedNonconsumable(itemAuthInfo);

					// 만약 한번이라도 결제했던 상품이라면 경고창을 띄우고 종료
					if (result) {
						// This code is returned when the item was already bought; the activity
						// closes once the error dialog is dismissed.
						currentResultCode = 1123899;
						showErrorDialog(getString(R.string.pp_payment_error_already_have_product));
					}
					else
						// 해당 상품이 없다면 구매창을 노출
						popPurchaseDlg(inAppId, "", reqInfo.getTransactionId(), "");
				}
			}
		}

		@Override
		public void onItemUseQuery(ItemUse itemUse) {
		}

		public Boolean onItemQueryComplete() {
			return true;
		}

		@Override
		public void onPurchaseDismiss() {
		}

		@Override
		public void onError(int errClass, int errCode) {

			Log.e("pplus_ui", String.format("Tstore sdk onError:(%d,%d)", errClass, errCode));

			if (isInvolvePP == false) {

				if (bNonconsumableCheckStart) {

					bNonconsumableCheckStart = false;

					// On this one error pair, the purchase dialog still opens, with an empty
					// transaction id. Any other error only records cancellation.
					if (errClass == 2007 && errCode == 4) {
						// 상품정보 오류
						popPurchaseDlg(inAppId, "", "", "");
						return;
					}
				}
			}
			// Only the result code changes here; the activity stays open until another callback or
			// dialog closes it.
			currentResultCode = Activity.RESULT_CANCELED;
		}

		@Override
		public void onDlgError() {
			Log.e("pplus_ui", "Tstore onDlgError");
			currentResultCode = Activity.RESULT_CANCELED;
			// Library dialog errors close the activity at once with a cancelled result, unless
			// isSendBPErrorPopuped is true.
			if (!isSendBPErrorPopuped)
				finish();
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			// Auto 결제 정보 입력창 종료 이벤트
		}

		@Override
		public void onDlgPurchaseCancel() {
			currentResultCode = Activity.RESULT_CANCELED;
			finish();
		}

		@Override
		public void onWholeQuery(ItemAuth[] itemAuth) {

		}

		@Override
		public void onItemPurchaseComplete() {
			// In the server flow, the purchase must be registered with the server before success
			// is reported. The current time in milliseconds, as text, goes along with it.
			if (isInvolvePP) {
				final long current_time = System.currentTimeMillis();
				String currentTime = String.valueOf(current_time);
			
				Utility.sendRegisterTStoreItem(PPPaymentTstoreInputActivity.this, applicationId, reqInfo.getProductId(), productType, reqInfo.getTransactionId(),
						currentTime, reqInfo.getGameAuth(), false, new ApiCallbackAdapter() {
					@Override
					public void onError(Throwable e) {
						Log.e("pplus", "registerTstoreItem failed... next launched app, it will be retried.");
						// If registration fails, the error dialog shows and its dismissal finishes
						// the activity with this code instead of RESULT_OK.
						currentResultCode = 1123905;
						showErrorDialog(getString(R.string.pp_tstorepayment_msg_not_deiliver));
					}

					@Override
					public void onSuccess(Object result) {
						// setResultIntent must run before finish(), because finish() reads
						// resultIntent.
						currentResultCode = Activity.RESULT_OK;
						setResultIntent();
						finish();

					}
				});

			}
			else {
				// Without the server, success is reported right away with no result intent.
				currentResultCode = Activity.RESULT_OK;
				finish();
			}
		}

		@Override
		public void onJuminNumberDlgCancel() {
			currentResultCode = Activity.RESULT_CANCELED;
			finish();
		}

		@Override
		public void onJoinDialogCancel() {
			currentResultCode = Activity.RESULT_CANCELED;
			finish();
		}

	};

	/**
	 * Builds one GET batch: app info, then either the app product and its purchasable check or the
	 * VA product, then the member payment info. The choice follows the productType field, not the
	 * argument.
	 */
	private CompositeUrlRequest generateRequest(PaymentRequestInfo reqInfo) {
		final CompositeUrlRequest compReq = new CompositeUrlRequest(HttpMethod.GET);

		compReq.addReqItem(new CompositeReqItem(reqIdAppInfo, RequestFactory.APP_INFO, Util.newMap(new Object[] { "app_id",
				PPCore.getInstance().getConfig().appId })));

		if (ProductBase.ProductType.APP == productType) {
			compReq.addReqItem(new CompositeReqItem(reqIdAppProductInfo, RequestFactory.GET_PRODUCT, Util.newMap(new Object[] { "app_id",
					PPCore.getInstance().getConfig().appId, "product_id", reqInfo.getProductId() })));

			/* Nonconsumable 상품 구매를 하기위한 체크 코드 (공통로직) */
			compReq.addReqItem(new CompositeReqItem(reqIdPurchasableNonconsumable, RequestFactory.PURCHASABLE_PRODUCT, Util.newMap(
					new Object[] { "access_token", PPCore.getInstance().getAccessToken(), "productId", reqInfo.getProductId() })));

		}
		else {
			compReq.addReqItem(new CompositeReqItem(reqIdVaProductInfo, RequestFactory.VA_PRODUCT_GET, Util.newMap(new Object[] {
					"app_id", PPCore.getInstance().getConfig().appId, "product_id", reqInfo.getProductId() })));
		}

		// Payment info is queried with the configured pay type name and the target country's
		// currency.
		compReq.addReqItem(new CompositeReqItem(reqIdCheckPayment, RequestFactory.INAPP_MEMBER_PAYINFO, Util.newMap(new Object[] {
				"pay_type", PPCore.getInstance().getConfig().optionalConfig.pg.name(), "currency",
				PPCore.getInstance().getConfig().targetCountry.currency })));

		return compReq;
	}

	protected void getProductInfo() {

		// The loading dialog is dismissed in both callbacks before any message dialog is shown.
		showDialog(DIAG_LOADING_CHECK_ACCOUNT);
		isPaymentProcessing = true;
		PPCore.getInstance().executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {

			@Override
			public void onError(Throwable e) {
				dismissDialog(DIAG_LOADING_CHECK_ACCOUNT);
				isPaymentProcessing = false;
				showErrorDialog(getString(R.string.pp_payment_error));

			}

			@Override
			public void onSuccess(final Map<String, CompositeRespItem> queryResult) {

				dismissDialog(DIAG_LOADING_CHECK_ACCOUNT);
				isPaymentProcessing = false;

				ProductBase product;
				// Only APP products have a purchasable check, so other types skip the "already
				// have product" branch.
				Boolean isCanPurchase = true; // APP이 아닌 경우에는 기본적으로 구매 가능 상태로 설정
				if (ProductBase.ProductType.APP == productType) {

					appProduct = (AppProduct) queryResult.get(reqIdAppProductInfo).getResultObject();
					product = appProduct;
					isCanPurchase = (Boolean) queryResult.get(reqIdPurchasableNonconsumable).getResultObject();
				}
				else {
					vaProduct = (VaProduct) queryResult.get(reqIdVaProductInfo).getResultObject();
					product = vaProduct;
				}

				// 구매가 불가능한 상태인 경우 메세지를 띄웁니다.
				if (isCanPurchase == false) {
					// The product is attached to the result even when it cannot be bought.
					// Dismissing the error dialog then finishes the activity with this code.
					currentResultCode = 1123899;
					resultIntent = new Intent();
					if (productType == ProductBase.ProductType.APP) {
						resultIntent.putExtra("data", appProduct);
					}
					else {
						resultIntent.putExtra("data", vaProduct);
					}
					showErrorDialog(getString(R.string.pp_payment_error_already_have_product));
				}
				else {
					// Checks run in order: the member quota, then the app quota, then a non-empty
					// inapp id. Only when all of these pass does the purchase dialog open.
					app = (App) queryResult.get(reqIdAppInfo).getResultObject();
					PaymentRequestInfo info = (PaymentRequestInfo) queryResult.get(reqIdCheckPayment).getResultObject();

					if (info.getQuotaMember() == YN.Y) {
						String msg = String.format(getString(R.string.pp_payment_error_limit_member), PPCore.getInstance()
								.getLoginMember().getNickname());

						showErrorDialog(msg);
					}
					else if (info.getQuotaApp() == YN.Y) {
						String msg = String.format(getString(R.string.pp_payment_error_limit_app), app.getAppTitle());
						showErrorDialog(msg);
					}
					else if (product.getInappId() != null && product.getInappId().length() != 0) {

						Log.i("test", " inAppId : " + product.getInappId());

						// The purchase dialog opens with the product's inapp id and name and the
						// request's transaction id.
						popPurchaseDlg(product.getInappId(), product.getProductName(), reqInfo.getTransactionId(), "");
					}
					else {
						Log.e("pplus_ui", "inappId is invalid!");

						showErrorDialog(getString(R.string.pp_payment_error));
					}

				}

			}

		}, generateRequest(reqInfo), null);
	}

	/**
	 * Attaches the loaded product object that matches productType under "data"; getProductInfo
	 * must have loaded it first, or null is attached.
	 */
	protected void setResultIntent() {
		resultIntent = new Intent();

		if (productType == ProductBase.ProductType.APP) {
			resultIntent.putExtra("data", appProduct);
		}
		else {
			resultIntent.putExtra("data", vaProduct);
		}
	}

	@Override
	public void finish() {
		// Every exit path goes through here, so the last stored code and intent are what the
		// caller receives.
		setResult(currentResultCode, resultIntent);
		super.finish();

	}
}
