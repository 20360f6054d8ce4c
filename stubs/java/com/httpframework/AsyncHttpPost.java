// Stand-in for the httpframework library (com.httpframework): POST request with a UTF-8 form body.
package com.httpframework;

import android.content.Context;

import java.util.List;

import org.apache.http.Consts;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class AsyncHttpPost extends BaseRequest {

	/** context is not used (callers pass null). */
	public AsyncHttpPost(Context context, String url, List<RequestParameter> parameters, RequestResultCallback callback) {
		super(post(url, parameters), callback);
	}

	private static HttpPost post(String url, List<RequestParameter> parameters) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs(parameters), Consts.UTF_8));
		return post;
	}
}
