// Stand-in for the httpframework library (com.httpframework): result of a request.
package com.httpframework;

/** onSuccess gets the response body as a String; onFail gets a RequestException. Both run on the main thread. */
public interface RequestResultCallback {

	void onSuccess(Object result);

	void onFail(Exception exception);
}
