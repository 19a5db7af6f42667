/*
 * Holds what a request needs before it is sent. A fluent Builder collects the URL, the method
 * (POST unless changed) and the parameters, and whether they go out as JSON; AsyncRequestRunner
 * reads these package-private fields.
 */
package com.milevo.mobill.net;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractRequest {

	public static class Builder {
		final String url;
		HttpMethod method = HttpMethod.POST;
		/**
		 * Insertion-ordered, so the form body lists parameters in the order they were added.
		 * Adding a name twice keeps the last value in its first position.
		 */
		final Map<String, String> parameters = new LinkedHashMap<>();
		boolean jsonBody;

		public Builder(String url) {
			this.url = url;
		}

		public Builder method(HttpMethod method) {
			this.method = method;
			return this;
		}

		public Builder addParameter(String name, String value) {
			parameters.put(name, value);
			return this;
		}

		public Builder enableJsonBody(boolean jsonBody) {
			this.jsonBody = jsonBody;
			return this;
		}
	}
}
