/*
 * Collects API calls and sends them in one HTTP request to the server's /composite path, with the
 * calls JSON-encoded in the batch query parameter. send maps the HTTP status to the SDK's
 * exceptions. It then reads the answer as one JSON object and uses Gson to convert each item's
 * field, found by its key, into its api's result type.
 */
package com.brareno.core.internal.request;

import com.brareno.core.PPConfig;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several API calls sent to the server as one request; the answer maps each item's key to its
 * result.
 */
public class CompositeUrlRequest {

	private static final Gson gson = new Gson();

	private final HttpMethod method;
	private final List<CompositeReqItem> items = new ArrayList<CompositeReqItem>();

	public CompositeUrlRequest(HttpMethod method) {
		this.method = method;
	}

	public void addReqItem(CompositeReqItem item) {
		items.add(item);
	}

	/**
	 * Sends every item in one request, with the access token and the app id, and turns each
	 * answer into its api's type.
	 */
	public Map<String, CompositeRespItem> send(PPConfig config, String accessToken) throws Exception {
		List<Object> batch = new ArrayList<Object>();
		for (CompositeReqItem item : items) {
			// For example, one MEMBER_ME item with no params becomes a map with key "item", api
			// "member/me" and params {}.
			batch.add(Util.newMap("key", item.key, "api", item.api.path, "params", item.params));
		}

		String body;
		int code;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(config.apiServerAddress + "/composite?batch="
					+ URLEncoder.encode(gson.toJson(batch), "UTF-8")).openConnection();
			conn.setRequestMethod(method.name());
			if (accessToken != null) {
				conn.setRequestProperty("access_token", accessToken);
			}
			if (config.appId != null) {
				conn.setRequestProperty("app_id", config.appId);
			}
			code = conn.getResponseCode();
			// A status of 400 or above carries its body on the error stream.
			try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new RequestFailException("no answer from " + config.apiServerAddress, e);
		}

		// 401 means the token was refused; any other status but 200 fails, with the body as the
		// message.
		if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
			throw new TokenExpiredException(body, null);
		} else if (code != HttpURLConnection.HTTP_OK) {
			throw new ApiFailException(body, null);
		}

		try {
			JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
			Map<String, CompositeRespItem> result = new HashMap<String, CompositeRespItem>();
			for (CompositeReqItem item : items) {
				// A key missing from the answer gives null, because Gson converts a null element
				// to null; items with the same key share one entry, and the last item's type wins.
				result.put(item.key, new CompositeRespItem(gson.fromJson(answer.get(item.key), item.api.resultType)));
			}
			return result;
		} catch (RuntimeException e) {
			// Catches malformed JSON and a body that is not a JSON object.
			throw new RequestFailException("unreadable answer: " + body, e);
		}
	}
}
