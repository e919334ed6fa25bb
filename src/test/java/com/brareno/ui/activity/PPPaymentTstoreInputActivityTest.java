/*
 * Robolectric tests of the payment screen against the stub server and the store's IAP activity,
 * whose static paid flag the tests set by reflection and reset after each test. Purchase settings
 * with involve_server true are set before each test. Each test opens the screen with a product
 * type and a request info holding a transaction id, and the screen closes with a result code,
 * sometimes after a message dialog that confirm checks and accepts. The tests cover a first
 * purchase then ownership, a rejected registration, app and member quotas, the item check without
 * the server, and missing settings.
 */
package com.brareno.ui.activity;

import static com.brareno.ui.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.PaymentRequestInfo;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.purchase.ProductBase;
import com.brareno.ui.GameHost;
import com.brareno.ui.PPImpl;
import com.feelingk.iap.IAPActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PPPaymentTstoreInputActivityTest {

	@Before
	public void setUp() throws Exception {
		GameHost.start("200", "token-mina");
		PPImpl.getInstance().initializePurchase(Util.newMap("involve_server", true, "app_id", "OA00012345"));
	}

	@After
	public void tearDown() throws Exception {
		// Resetting the static flag keeps a paid state from leaking into later tests.
		setPaid(false);
		GameHost.stop();
	}

	/** The T store stand-in answers unpaid; only a test makes it paid. */
	private static void setPaid(boolean paid) throws Exception {
		Field field = IAPActivity.class.getDeclaredField("paid");
		field.setAccessible(true);
		// The field is static, so the target object passed is null.
		field.setBoolean(null, paid);
	}

	private static PPPaymentTstoreInputActivity buy(ProductBase.ProductType type, String productId, String tid) {
		return start(new Intent().putExtra("PRODUCT_TYPE", type).putExtra("PAYMENT_REQUEST_INFO",
				new PaymentRequestInfo(tid, productId, "game-auth")));
	}

	private static PPPaymentTstoreInputActivity start(Intent intent) {
		return Robolectric.buildActivity(PPPaymentTstoreInputActivity.class, intent).setup().get();
	}

	/** Waits for the screen to close, and gives its result code. */
	private static int result(PPPaymentTstoreInputActivity payment) {
		// The screen finishes from asynchronous callbacks, so the wait must keep running the
		// looper.
		waitFor(payment::isFinishing);
		return shadowOf(payment).getResultCode();
	}

	/** Waits for the message dialog, checks its text, confirms it and gives the result code. */
	private static int confirm(PPPaymentTstoreInputActivity payment, String message) {
		// currentDialogId turns positive once the screen shows a dialog.
		waitFor(() -> payment.currentDialogId > 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idle lets the button's handler run and finish the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return result(payment);
	}

	@Test
	public void aPaidAppProductIsRegisteredThenOwned() throws Exception {
		// Unpaid, the purchase ends cancelled.
		assertEquals(Activity.RESULT_CANCELED, result(buy(ProductBase.ProductType.APP, "full-version", "tid-1")));

		setPaid(true);
		PPPaymentTstoreInputActivity payment = buy(ProductBase.ProductType.APP, "full-version", "tid-2");
		// Once paid, the purchase is registered and the result intent carries the product under
		// data.
		assertEquals(Activity.RESULT_OK, result(payment));
		assertEquals("Full version", ((ProductBase) shadowOf(payment).getResultIntent().getSerializableExtra("data"))
				.getProductName());

		payment = buy(ProductBase.ProductType.APP, "full-version", "tid-3");
		// A new transaction for the owned product shows the message and closes with a code other
		// than OK, still returning the product.
		assertEquals(1123899, confirm(payment, "You already have this product."));
		assertEquals("Full version", ((ProductBase) shadowOf(payment).getResultIntent().getSerializableExtra("data"))
				.getProductName());
	}

	@Test
	public void aFailedRegistrationClosesWith1123905() throws Exception {
		setPaid(true);
		// The first registration of tid-1 succeeds; repeating tid-1 is then refused.
		assertEquals(Activity.RESULT_OK, result(buy(ProductBase.ProductType.VA, "gems-100", "tid-1")));
		// the server registers each transaction once
		assertEquals(1123905, confirm(buy(ProductBase.ProductType.VA, "gems-100", "tid-1"),
				"The payment went through, but the product can't be delivered yet. It will be delivered the next time the game starts."));
	}

	@Test
	public void quotasStopThePurchaseWithTheirMessage() {
		// Switching to app 201 after sign-in selects the app whose quota flag is set, as
		// PPCoreTest shows.
		PPCore.getInstance().getConfig().appId = "201";
		assertEquals(Activity.RESULT_CANCELED, confirm(buy(ProductBase.ProductType.VA, "gems-100", "tid-1"),
				"Pocket Racer has reached its purchase limit."));

		// With a second token signed in, the message names the member's limit instead.
		GameHost.call(cb -> PPCore.getInstance().login("token-joon", cb));
		assertEquals(Activity.RESULT_CANCELED, confirm(buy(ProductBase.ProductType.VA, "gems-100", "tid-2"),
				"Joon has reached the purchase limit."));
	}

	@Test
	public void withoutTheServerTheItemCheckDecides() throws Exception {
		// Without the server the screen takes INAPP_ID directly and a request info with no product
		// id or auth, so only the store's item check decides.
		PPImpl.getInstance().initializePurchase(Util.newMap("involve_server", false, "app_id", "OA00012345"));
		Intent intent = new Intent().putExtra("INAPP_ID", "0900001234").putExtra("PAYMENT_REQUEST_INFO",
				new PaymentRequestInfo("tid-1", null, null));
		assertEquals(Activity.RESULT_CANCELED, result(start(intent)));

		setPaid(true);
		PPPaymentTstoreInputActivity payment = start(intent);
		assertEquals(Activity.RESULT_OK, result(payment));
		// No product data comes back without the server, so there is no result intent.
		assertNull(shadowOf(payment).getResultIntent());

		// After the paid purchase, the same item is reported as already owned.
		assertEquals(1123899, confirm(start(intent), "You already have this product."));
	}

	@Test
	public void missingPurchaseSettingsShowTheErrorThenCancel() {
		// null settings leave the screen unable to buy, whatever the product.
		PPImpl.getInstance().initializePurchase(null);
		assertEquals(Activity.RESULT_CANCELED, confirm(buy(ProductBase.ProductType.APP, "full-version", "tid-1"),
				"The purchase can't be made now."));
	}
}
