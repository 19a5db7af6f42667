/*
 * Starts a request and hands its typed result to a ResponseListener.
 */
package com.milevo.mobill.net;

public interface RequestRunner<T> {
	void call(ResponseListener<T> listener);
}
