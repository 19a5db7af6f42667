/*
 * Request methods the builder accepts; POST, the only constant, is also its default.
 */
package com.milevo.mobill.net;

public enum HttpMethod {
	POST
}
