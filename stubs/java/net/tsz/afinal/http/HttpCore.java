// Stand-in for the afinal library (net.tsz.afinal): the one place that makes its HTTP requests.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests go through HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply) on background
 * daemon threads; callbacks are posted to the main thread. A status other than 2xx is a failure.
 */
public final class HttpCore {

	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "afinal");
			t.setDaemon(true);
			return t;
		}
	});

	private HttpCore() {
	}

	public static void background(Runnable task) {
		POOL.execute(task);
	}

	public static void main(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	/** GET (body null) or POST of a form body; onSuccess gets the response body as a String. */
	@SuppressWarnings("unchecked")
	public static <T> void send(final String url, final String body, final AjaxCallBack<T> callBack) {
		main(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		background(new Runnable() {
			@Override
			public void run() {
				String text = null;
				Exception error = null;
				try {
					HttpURLConnection c = open(url, body, 0);
					try {
						String type = c.getContentType();
						int i = type == null ? -1 : type.toLowerCase(Locale.US).indexOf("charset=");
						String charset = i < 0 ? "UTF-8" : type.substring(i + 8).split(";")[0].replace("\"", "").trim();
						text = new String(readAll(c.getInputStream()), charset);
					} finally {
						c.disconnect();
					}
				} catch (Exception e) {
					error = e;
				}
				deliver(null, callBack, (T) text, error);
			}
		});
	}

	/** Writes url to target (appending from its length when isResume and the server sends a range). */
	public static HttpHandler download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final HttpHandler handler = new HttpHandler();
		main(new Runnable() {
			@Override
			public void run() {
				if (!handler.stopped) {
					callBack.onStart();
				}
			}
		});
		background(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				Exception error = null;
				try {
					long have = isResume ? file.length() : 0;
					HttpURLConnection c = open(url, null, have);
					boolean append = have > 0 && c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
					long done = append ? have : 0;
					long total = c.getContentLength() < 0 ? -1 : c.getContentLength() + done;
					InputStream in = c.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buf = new byte[8192];
						long last = 0;
						int n;
						while (!handler.stopped && (n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							long now = SystemClock.uptimeMillis();
							if (callBack.isProgress() && total > 0 && (done == total || now - last >= callBack.getRate())) {
								last = now;
								final long current = done, count = total;
								main(new Runnable() {
									@Override
									public void run() {
										if (!handler.stopped) {
											callBack.onLoading(count, current);
										}
									}
								});
							}
						}
					} finally {
						out.close();
						in.close();
						c.disconnect();
					}
				} catch (Exception e) {
					error = e;
				}
				deliver(handler, callBack, file, error);
			}
		});
		return handler;
	}

	/** The body of a GET of url (for images). */
	public static byte[] bytes(String url) throws IOException {
		HttpURLConnection c = open(url, null, 0);
		try {
			return readAll(c.getInputStream());
		} finally {
			c.disconnect();
		}
	}

	private static <T> void deliver(final HttpHandler handler, final AjaxCallBack<T> callBack, final T result,
			final Exception error) {
		main(new Runnable() {
			@Override
			public void run() {
				if (handler != null && handler.stopped) {
					return;
				}
				if (error != null) {
					callBack.onFailure(error, error.getMessage() != null ? error.getMessage() : error.toString());
				} else {
					callBack.onSuccess(result);
				}
			}
		});
	}

	private static HttpURLConnection open(String url, String body, long from) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		if (from > 0) {
			c.setRequestProperty("Range", "bytes=" + from + "-");
		}
		if (body != null) {
			byte[] data = body.getBytes("UTF-8");
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			c.setFixedLengthStreamingMode(data.length);
			OutputStream out = c.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
		int code = c.getResponseCode();
		if (code / 100 != 2) {
			String message = "HTTP " + code + " " + c.getResponseMessage();
			c.disconnect();
			throw new IOException(message);
		}
		return c;
	}

	private static byte[] readAll(InputStream in) throws IOException {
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
