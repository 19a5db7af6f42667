// Stand-in for the IAP server's consume API, on loopback. It knows no paid purchase, so it refuses every consume.
// Start: java -cp <classes with org.json> iapserver.IapServerStandIn <port>
package iapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class IapServerStandIn {

	public static void main(String[] args) throws IOException {
		System.out.println("IAP server stand-in on http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	/** Starts the stand-in on a loopback port (0: any free port). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/inapp/v3/consume/", IapServerStandIn::consume);
		server.start();
		return server;
	}

	/** POST /inapp/v3/consume/{paymentSeq}/items/{itemSeq} with {"purchaseToken": ...}. */
	private static void consume(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String purchaseToken;
		try {
			purchaseToken = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).optString("purchaseToken");
		} catch (JSONException e) {
			purchaseToken = "";
		}
		if (purchaseToken.isEmpty()) {
			answer(exchange, 400, Map.of("isSuccessful", false, "message", "purchaseToken is missing"));
		} else {
			answer(exchange, 200, Map.of("isSuccessful", false, "paymentSeq", path[4], "itemSeq", path[6],
					"message", "No paid purchase to consume."));
		}
	}

	private static void answer(HttpExchange exchange, int status, Map<String, Object> json) throws IOException {
		byte[] body = new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
