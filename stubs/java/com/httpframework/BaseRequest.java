// Stand-in for the httpframework library (com.httpframework): a request and the one place that runs it.
package com.httpframework;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends its Apache request (URI, method, form body) through HttpURLConnection, which applies the JVM's
 * proxy settings; the Apache client itself is not used, as the Android platform's own org.apache.http.conn.ssl
 * classes break its builder. The callback always runs on the main thread (callers send Handler messages or
 * set their fields from it, which that serves): a 2xx body goes to onSuccess as a String (UTF-8 unless the
 * response names a charset), anything else to onFail as a RequestException. Once getRequest().abort() was
 * called nothing is reported.
 */
public abstract class BaseRequest implements Runnable {

	private final HttpUriRequest request;
	private final RequestResultCallback callback;

	BaseRequest(HttpUriRequest request, RequestResultCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	public HttpUriRequest getRequest() {
		return request;
	}

	@Override
	public void run() {
		Object result;
		try {
			HttpURLConnection c = (HttpURLConnection) request.getURI().toURL().openConnection();
			try {
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				c.setRequestMethod(request.getMethod());
				if (request instanceof HttpEntityEnclosingRequest) {
					HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", entity.getContentType().getValue());
					OutputStream out = c.getOutputStream();
					try {
						entity.writeTo(out);
					} finally {
						out.close();
					}
				}
				int code = c.getResponseCode();
				if (code / 100 == 2) {
					String type = c.getContentType();
					int i = type == null ? -1 : type.toLowerCase(java.util.Locale.US).indexOf("charset=");
					result = new String(readAll(c.getInputStream()),
							i < 0 ? "UTF-8" : type.substring(i + 8).split(";")[0].replace("\"", "").trim());
				} else {
					result = new RequestException("HTTP " + code + " " + c.getResponseMessage(), null);
				}
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			result = new RequestException(e.toString(), e);
		}
		final Object outcome = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (request.isAborted()) {
					return;
				}
				if (outcome instanceof RequestException) {
					callback.onFail((RequestException) outcome);
				} else {
					callback.onSuccess(outcome);
				}
			}
		});
	}

	static List<NameValuePair> pairs(List<RequestParameter> parameters) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (parameters != null) {
			for (RequestParameter p : parameters) {
				pairs.add(new BasicNameValuePair(p.getName(), p.getValue()));
			}
		}
		return pairs;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
