/*
 * Robolectric tests of the core request layer against the stub server that GameHost starts on a
 * fresh copy of the sample data. Before each test it signs in with app id 201, and after each test
 * it stops the server. One test bundles seven requests into one composite GET and checks that each
 * keyed answer comes back parsed into its own model type. The other checks that an API failure, an
 * unknown token and an unreachable server each reach onError as a different exception, since
 * GameHost.call returns the error object in place of a result.
 */
package com.brareno.core;

import static com.brareno.ui.GameHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.PaymentRequestInfo;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.core.model.YN;
import com.brareno.core.model.purchase.AppProduct;
import com.brareno.core.model.purchase.VaProduct;
import com.brareno.ui.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import apiserver.ApiServerStub;

@RunWith(RobolectricTestRunner.class)
public class PPCoreTest {

	@Before
	public void setUp() throws Exception {
		GameHost.start("201", "token-mina");
	}

	@After
	public void tearDown() {
		GameHost.stop();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void compositeRequestAnswersEachItemAsItsType() {
		// Each item carries the key that names its answer in the result map, a request type and
		// its parameters.
		CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);
		req.addReqItem(new CompositeReqItem("requests", RequestFactory.FRND_REQUEST_LIST, new PagingParam(0, 1).toMap()));
		req.addReqItem(new CompositeReqItem("messages", RequestFactory.MSG_COUNT, Util.newMap("friend_id", "@all")));
		req.addReqItem(new CompositeReqItem("app", RequestFactory.APP_INFO, Util.newMap("app_id", "200")));
		req.addReqItem(new CompositeReqItem("product", RequestFactory.GET_PRODUCT, Util.newMap("app_id", "200",
				"product_id", "full-version")));
		req.addReqItem(new CompositeReqItem("purchasable", RequestFactory.PURCHASABLE_PRODUCT, Util.newMap(
				"productId", "full-version")));
		req.addReqItem(new CompositeReqItem("va", RequestFactory.VA_PRODUCT_GET, Util.newMap("app_id", "200",
				"product_id", "gems-100")));
		req.addReqItem(new CompositeReqItem("payinfo", RequestFactory.INAPP_MEMBER_PAYINFO, Util.newMap("pay_type",
				"TSTORE", "currency", "KRW")));

		// call runs the main looper until the callback fires; an error would come back as a
		// Throwable and fail this cast with ClassCastException.
		Map<String, CompositeRespItem> result = (Map<String, CompositeRespItem>) call(
				cb -> PPCore.getInstance().executeCompositeReq(cb, req, null));

		// Only the total is checked, which counts all pending requests in the data, 2, whatever
		// the page holds.
		assertEquals(2, ((PagingList<?>) result.get("requests").getResultObject()).getTotal());
		assertEquals(3, result.get("messages").getResultObject());
		assertEquals("Star Puzzle", ((App) result.get("app").getResultObject()).getAppTitle());
		assertEquals("0900001234", ((AppProduct) result.get("product").getResultObject()).getInappId());
		// The purchasable answer is a Boolean, compared boxed to true.
		assertEquals(true, result.get("purchasable").getResultObject());
		assertEquals("100 gems", ((VaProduct) result.get("va").getResultObject()).getProductName());
		PaymentRequestInfo payInfo = (PaymentRequestInfo) result.get("payinfo").getResultObject();
		// With app id 201 the app quota flag is Y, matching the payment test where app 201 has
		// reached its purchase limit.
		assertEquals(YN.N, payInfo.getQuotaMember());
		assertEquals(YN.Y, payInfo.getQuotaApp());
	}

	@Test
	public void failuresReachOnErrorAsTheirExceptions() throws Exception {
		// The server answers app 404 with a failure, which arrives as ApiFailException rather than
		// a transport error.
		assertTrue(call(cb -> PPCore.getInstance().executeReq(RequestFactory.APP_INFO, Util.newMap("app_id", "404"),
				cb)) instanceof ApiFailException);
		// An unknown token surfaces as TokenExpiredException, not as an API failure.
		assertTrue(call(cb -> PPCore.getInstance().login("token-unknown", cb)) instanceof TokenExpiredException);

		// A second stub is started only to obtain an address and then stopped, so the config
		// points at a port with no listener.
		ApiServerStub gone = new ApiServerStub(GameHost.data);
		PPCore.getInstance().getConfig().apiServerAddress = gone.getAddress();
		gone.stop();
		// The request fails before any API answer exists, which gives RequestFailException; the
		// next setUp re-inits the config.
		assertTrue(call(cb -> PPCore.getInstance().listDistrict(cb)) instanceof RequestFailException);
	}
}
