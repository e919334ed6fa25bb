package com.brareno.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import apiserver.ApiServerStub;

/**
 * Plays the game's part for the tests and the example: the API server stand-in on a copy of the
 * sample data, the SDK's config and the sign-in.
 */
public class GameHost {

	public static Path data;
	public static ApiServerStub server;

	public static void start(String appId, String token) throws Exception {
		data = Files.createTempFile("api-data", ".json");
		Files.copy(Paths.get("stubs/apiserver/sample-data.json"), data, StandardCopyOption.REPLACE_EXISTING);
		server = new ApiServerStub(data);
		PPConfig config = new PPConfig();
		config.apiServerAddress = server.getAddress();
		config.appId = appId;
		PPCore.getInstance().init(config);
		Object member = call(cb -> PPCore.getInstance().login(token, cb));
		if (member instanceof Throwable) {
			throw new AssertionError("sign-in failed", (Throwable) member);
		}
	}

	public static void stop() {
		server.stop();
	}

	/** Changes the data that the server answers from. */
	public static void editData(Consumer<JsonObject> edit) throws Exception {
		JsonObject json = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
		edit.accept(json);
		Files.writeString(data, json.toString());
	}

	/** Makes an SDK call and waits for its callback: the result, or the error it got. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object call(Consumer<ApiCallbackAdapter> request) {
		final AtomicReference<Object> outcome = new AtomicReference<Object>();
		request.accept(new ApiCallbackAdapter() {
			@Override
			public void onSuccess(Object result) {
				outcome.set(result);
			}

			@Override
			public void onError(Throwable e) {
				outcome.set(e);
			}
		});
		waitFor(() -> outcome.get() != null);
		return outcome.get();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
