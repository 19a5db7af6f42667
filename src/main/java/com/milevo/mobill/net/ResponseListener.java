/*
 * Gets either a failure or the response; AsyncRequestRunner calls exactly one.
 */
package com.milevo.mobill.net;

public interface ResponseListener<T> {
	void onException(Exception e);

	void onComplete(T response);
}
