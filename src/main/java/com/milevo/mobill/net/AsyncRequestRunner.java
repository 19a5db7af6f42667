/*
 * Sends a built request over HttpURLConnection on a new thread for each call. It writes the
 * parameters as a JSON object or as a URL-encoded form, then reports either the response body or
 * an IOException to the listener. The listener runs on that background thread, not on the
 * caller's.
 */
package com.milevo.mobill.net;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

/** Sends the built request on its own thread and hands the answer's body to the listener. */
public class AsyncRequestRunner implements RequestRunner<String> {
	private final AbstractRequest.Builder builder;

	public AsyncRequestRunner(AbstractRequest.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void call(ResponseListener<String> listener) {
		// call returns at once; the result arrives later on this thread.
		new Thread(() -> {
			String response;
			try {
				response = send();
			} catch (IOException e) {
				// Adds the method and URL to the message. The return keeps onComplete from running
				// after a failure.
				listener.onException(new IOException(builder.method + " " + builder.url + " failed: " + e.getMessage(), e));
				return;
			}
			listener.onComplete(response);
		}).start();
	}

	private String send() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
		try {
			connection.setRequestMethod(builder.method.name());
			// A body is always written, even with no parameters: an empty form gives "" and empty
			// JSON gives "{}".
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					builder.jsonBody ? "application/json" : "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body().getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			// Accepts only 2xx answers. For example, 204 / 100 = 2 passes, while 302 and 400
			// throw, so the listener sees "POST <url> failed: HTTP 400".
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs on success and on every thrown error, so the connection is released either way.
			connection.disconnect();
		}
	}

	private String body() throws IOException {
		if (builder.jsonBody) {
			// Values are Strings, so numbers are sent as quoted JSON strings, e.g.
			// {"itemSeq":"1000010"}.
			return new JSONObject(builder.parameters).toString();
		}
		StringJoiner form = new StringJoiner("&");
		for (Map.Entry<String, String> parameter : builder.parameters.entrySet()) {
			// Name and value are each encoded, then joined as name=value with &; for example a
			// value of "a b" becomes "a+b".
			form.add(URLEncoder.encode(parameter.getKey(), "UTF-8") + "=" + URLEncoder.encode(parameter.getValue(), "UTF-8"));
		}
		return form.toString();
	}
}
