// Stand-in for the httpframework library (com.httpframework): GET request with URL-encoded parameters.
package com.httpframework;

import android.content.Context;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;

public class AsyncHttpGet extends BaseRequest {

	/** context is not used (callers pass null). */
	public AsyncHttpGet(Context context, String url, List<RequestParameter> parameters, RequestResultCallback callback) {
		super(new HttpGet(parameters == null || parameters.isEmpty() ? url
				: url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(pairs(parameters), "UTF-8")), callback);
	}
}
