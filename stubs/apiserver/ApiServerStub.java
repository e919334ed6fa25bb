/*
 * Stand-in for the SDK's API server, for the tests and the example: a JDK HttpServer on 127.0.0.1
 * at a free port. It answers composite requests (GET /composite?batch=[{key, api, params}]) with
 * {key: result}, computing each result from a JSON data file, read again on every request, for the
 * member whose access token the request carries. An unknown token is refused with 401, a bad call
 * with 400. Registered purchases are kept in memory. sample-data.json beside it is a sample.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServerStub {

	private final Path dataFile;
	private final HttpServer server;
	/** "memberNo/productId" of each registered purchase. */
	private final Set<String> purchases = ConcurrentHashMap.newKeySet();
	private final Set<String> transactionIds = ConcurrentHashMap.newKeySet();

	public ApiServerStub(Path dataFile) throws IOException {
		this.dataFile = dataFile;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/composite", this::handle);
		server.start();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		JsonObject answer = new JsonObject();
		try {
			JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
			JsonObject member = find(data.getAsJsonArray("members"), "accessToken",
					exchange.getRequestHeaders().getFirst("access_token"));
			String appId = exchange.getRequestHeaders().getFirst("app_id");
			String batch = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring("batch=".length()),
					StandardCharsets.UTF_8);
			for (JsonElement e : JsonParser.parseString(batch).getAsJsonArray()) {
				JsonObject item = e.getAsJsonObject();
				answer.add(item.get("key").getAsString(), answer(data, member, appId, item.get("api").getAsString(),
						item.getAsJsonObject("params")));
			}
		} catch (NoSuchElementException e) {
			code = e.getMessage().startsWith("accessToken") ? 401 : 400;
			answer = new JsonObject();
			answer.addProperty("error", e.getMessage());
		} catch (RuntimeException e) {
			code = 400;
			answer = new JsonObject();
			answer.addProperty("error", String.valueOf(e));
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JsonElement answer(JsonObject data, JsonObject member, String appId, String api, JsonObject params) {
		int memberNo = member.get("memberNo").getAsInt();
		switch (api) {
		case "member/me":
			return member;
		case "friend/request/list": {
			JsonArray requests = filter(data.getAsJsonArray("friendRequests"), "to", memberNo);
			int start = Math.min(params.get("start").getAsInt(), requests.size());
			int end = Math.min(start + params.get("count").getAsInt(), requests.size());
			JsonObject page = new JsonObject();
			page.addProperty("total", requests.size());
			page.add("list", new JsonArray());
			for (int i = start; i < end; i++) {
				page.getAsJsonArray("list").add(requests.get(i));
			}
			return page;
		}
		case "message/count": {
			JsonArray messages = filter(data.getAsJsonArray("messages"), "to", memberNo);
			String friendId = params.get("friend_id").getAsString();
			return new JsonPrimitive("@all".equals(friendId) ? messages.size()
					: filter(messages, "from", Integer.parseInt(friendId)).size());
		}
		case "app/info":
			return find(data.getAsJsonArray("apps"), "appId", params.get("app_id").getAsString());
		case "app/product":
			return find(data.getAsJsonArray("appProducts"), "productId", params.get("product_id").getAsString());
		case "va/product":
			return find(data.getAsJsonArray("vaProducts"), "productId", params.get("product_id").getAsString());
		case "purchase/purchasable":
			return new JsonPrimitive(!purchases.contains(memberNo + "/" + params.get("productId").getAsString()));
		case "inapp/payinfo": {
			JsonObject info = new JsonObject();
			info.add("quotaMember", member.get("quotaReached"));
			info.add("quotaApp", find(data.getAsJsonArray("apps"), "appId", appId).get("quotaReached"));
			return info;
		}
		case "purchase/tstore/register":
			if (!transactionIds.add(params.get("tid").getAsString())) {
				throw new IllegalStateException("transaction already registered");
			}
			purchases.add(memberNo + "/" + params.get("product_id").getAsString());
			return new JsonPrimitive(true);
		case "district/list":
			return data.getAsJsonArray("districts");
		case "district/county": {
			JsonObject district = find(data.getAsJsonArray("districts"), "districtSrl",
					params.get("district_srl").getAsString());
			JsonArray counties = new JsonArray();
			for (JsonElement e : district.getAsJsonArray("counties")) {
				JsonObject county = e.getAsJsonObject().deepCopy();
				county.add("districtSrl", district.get("districtSrl"));
				county.add("districtName", district.get("districtName"));
				counties.add(county);
			}
			return counties;
		}
		default:
			throw new IllegalArgumentException("unknown api " + api);
		}
	}

	private static JsonObject find(JsonArray rows, String field, String value) {
		for (JsonElement row : rows) {
			if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
				return row.getAsJsonObject();
			}
		}
		throw new NoSuchElementException(field + " " + value + " not found");
	}

	private static JsonArray filter(JsonArray rows, String field, int value) {
		JsonArray found = new JsonArray();
		for (JsonElement row : rows) {
			if (row.getAsJsonObject().get(field).getAsInt() == value) {
				found.add(row);
			}
		}
		return found;
	}
}
