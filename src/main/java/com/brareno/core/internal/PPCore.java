/*
 * Holds one shared SDK state: the config, the access token and the signed-in member, and runs API
 * calls on a cached thread pool. login stores the token, then fetches member/me and keeps the
 * answer as the member. listDistrict and listCounty go through executeReq, which wraps one call in
 * a composite request under the key "item" and unwraps its result. executeCompositeReq captures
 * the config and token when it is called, so init must come first: the default config has no
 * server address.
 */
package com.brareno.core.internal;

import android.os.Handler;
import android.os.Looper;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.District;
import com.brareno.core.model.Member;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's core: its config, the signed-in member and the requests to the API server.
 */
public class PPCore {

	private static final PPCore instance = new PPCore();

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private PPConfig config = new PPConfig();
	private String accessToken;
	private Member loginMember;

	public static PPCore getInstance() {
		return instance;
	}

	public void init(PPConfig config) {
		this.config = config;
	}

	public PPConfig getConfig() {
		return config;
	}

	public boolean isLoggedIn() {
		return loginMember != null;
	}

	public Member getLoginMember() {
		return loginMember;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Signs in with the game's access token; the server tells which member holds it.
	 */
	public void login(String token, final ApiCallbackAdapter<Member> callback) {
		// The token is set before the call because executeCompositeReq reads it at call time;
		// clearing the member keeps isLoggedIn false until the server answers, and also after an
		// error.
		accessToken = token;
		loginMember = null;
		executeReq(RequestFactory.MEMBER_ME, Util.newMap(), new ApiCallbackAdapter<Member>() {
			@Override
			public void onSuccess(Member result) {
				// Runs on the main thread, since executeReq passes no handler.
				loginMember = result;
				callback.onSuccess(result);
			}

			@Override
			public void onError(Throwable e) {
				callback.onError(e);
			}
		});
	}

	public void listDistrict(ApiCallbackAdapter<List<District>> callback) {
		executeReq(RequestFactory.DISTRICT_LIST, Util.newMap(), callback);
	}

	public void listCounty(int districtSrl, ApiCallbackAdapter<List<District>> callback) {
		// Asks for the counties of one district, sent as district_srl.
		executeReq(RequestFactory.COUNTY_LIST, Util.newMap("district_srl", districtSrl), callback);
	}

	/**
	 * One call on its own: the callback gets its result on the main thread.
	 */
	@SuppressWarnings("unchecked")
	public <T> void executeReq(RequestFactory api, Map<String, Object> params, final ApiCallbackAdapter<T> callback) {
		CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);
		// The key "item" must match the lookup in onSuccess below.
		req.addReqItem(new CompositeReqItem("item", api, params));
		executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {
			@Override
			public void onSuccess(Map<String, CompositeRespItem> result) {
				// The cast is unchecked: the object has the api's resultType, or is null when the
				// answer has no "item" field.
				callback.onSuccess((T) result.get("item").getResultObject());
			}

			@Override
			public void onError(Throwable e) {
				callback.onError(e);
			}
		}, req, null);
	}

	/**
	 * Sends the request off the main thread; the callback runs on the handler, or on the main
	 * thread when it is null.
	 */
	public void executeCompositeReq(final ApiCallbackAdapter<Map<String, CompositeRespItem>> callback,
			final CompositeUrlRequest req, Handler handler) {
		final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
		// Captured now, so a later init or login doesn't change a request that is already queued.
		final PPConfig sendConfig = config;
		final String sendToken = accessToken;
		executor.execute(() -> {
			try {
				final Map<String, CompositeRespItem> result = req.send(sendConfig, sendToken);
				target.post(() -> callback.onSuccess(result));
			} catch (final Exception e) {
				// Any Exception, including runtime ones from parsing, reaches onError on the
				// target thread.
				target.post(() -> callback.onError(e));
			}
		});
	}
}
