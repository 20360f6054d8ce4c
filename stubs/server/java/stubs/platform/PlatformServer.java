/*
 * Stand-in for the platform's REST server ("eip-platform-openapi-server" on the hosts 203.0.113.1, .10 and
 * .39) and its file repository ("eip-platform-file-server/repo/" on .1 and .10), for tests. start() runs it
 * on 127.0.0.1 (an ephemeral port) and sets the JVM's http.proxyHost/http.proxyPort to it, so the app's own
 * URLs reach it as proxy-form requests. A REST path is keyed by what follows ".../rest/" (one key space for
 * the three hosts, e.g. "user/login"), any other path by itself; a key ending in "/" serves every path under
 * it. GET query and url-encoded POST bodies are parsed into Call.params, and so are the text parts of a
 * multipart body (its file parts go to Call.files). Every answer is computed from PlatformState, seeded
 * from stubs/data/platform.json. All routes but user/list_school, user/login, the file GET and the update
 * service need a token that user/login (or PlatformState.issueToken) issued: none answers ret_code -202, an
 * unknown one -201 ("identity expired"). That port is a small front: a CONNECT (the SDK's socket to its IM
 * server) is served by stubs.im.ImServer, any other request goes on to the HttpServer on a second port.
 *
 * Routes (StartRoutes): user/list_school, user/login, user/get_caller_user, user/query_ebuser,
 * weibo/private/personal/info, yxt/class/list, yxt/class/members, weibo/weibogroup/mygroup,
 * weibo/statuses/friends_timeline, weibo/all_weibo, weibo/statuses/mentions, weibo/statuses/weibanweibo,
 * weibo/getmycomments, app/list_app, infotype/list, course/list_grade/v2, course/list_subject/v2,
 * course/list_course/v2, course/get_course, video_square/list_classify, video_square/list_square_video,
 * /eip-platform-file-server/repo/ (GET a stored file, POST a multipart file to store it at that path: 201),
 * /umeng/update (the update service: the highest version that publishVersion published for a package).
 * The other *Routes files: each job area's own (see there).
 * Later route sets: a class with a static register() calling route(key, Route), called in start(); their
 * seed lists go in their own stubs/data/<area>.json (PlatformState.load appends them to platform.json's).
 */
package stubs.platform;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.im.ImServer;

public final class PlatformServer {

	public static final String REST = "/eip-platform-openapi-server/rest/";

	/** One endpoint: answers a JsonElement or String (sent as JSON) or a Reply. */
	public interface Route {
		Object answer(Call call) throws Exception;
	}

	/** An answer with its own status and content type. */
	public static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** Thrown by Call.user(): answered as {"ret_code": code, "ret_msg": message}. */
	public static final class Denied extends Exception {
		final String code;

		Denied(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/**
	 * One request: method, host, path, route key, parameters (query, then form body or the text parts of a
	 * multipart body), the file parts of a multipart body by name, and the raw body.
	 */
	public static final class Call {
		public final String method, host, path, key, type;
		public final byte[] body;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Call(HttpExchange ex) throws IOException {
			URI uri = ex.getRequestURI();
			method = ex.getRequestMethod();
			String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceFirst(":\\d+$", "");
			path = uri.getPath();
			key = path.startsWith(REST) ? path.substring(REST.length()) : path;
			type = ex.getRequestHeaders().getFirst("Content-Type");
			body = readAll(ex.getRequestBody());
			parse(uri.getRawQuery());
			if (type != null && type.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, "ISO-8859-1"));
			} else if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
				multipart(type.replaceFirst("(?i).*boundary=\"?([^\";]*).*", "$1"));
			}
		}

		/** Text parts into params (UTF-8), parts with a filename into files. */
		private void multipart(String boundary) throws IOException {
			Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
			for (String part : new String(body, "ISO-8859-1").split("(\r\n)?--" + Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
				if (m.find()) {
					byte[] value = part.substring(h + 4).getBytes("ISO-8859-1");
					if (part.substring(0, h).contains("filename=")) {
						files.put(m.group(1), value);
					} else {
						params.put(m.group(1), new String(value, "UTF-8"));
					}
				}
			}
		}

		private void parse(String s) throws IOException {
			if (s == null || s.length() == 0) {
				return;
			}
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String name = i < 0 ? pair : pair.substring(0, i);
				params.put(URLDecoder.decode(name, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}

		/** The parameter, or null when absent. */
		public String param(String name) {
			return params.get(name);
		}

		/** The parameter as a number, or def when absent or not a number. */
		public long num(String name, long def) {
			try {
				return Long.parseLong(params.get(name).trim());
			} catch (Exception e) {
				return def;
			}
		}

		/** The user whose token this call carries. */
		public JsonObject user() throws Denied {
			String token = params.get("token");
			if (token == null || token.length() == 0 || "null".equals(token)) {
				throw new Denied("-202", "token不存在");
			}
			JsonObject u = state.userOfToken(token);
			if (u == null) {
				throw new Denied("-201", "token验证失败");
			}
			return u;
		}
	}

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
	private static HttpServer server;
	/** The proxy port: CONNECT goes to ImServer, the rest to server. */
	private static ServerSocket front;
	private static ExecutorService executor;
	private static volatile PlatformState state;
	/** When the last answer was sent (System.currentTimeMillis()), so a host can wait for a quiet server. */
	public static volatile long lastAnswered;

	private PlatformServer() {
	}

	/**
	 * Starts the server once (per class loader: a Robolectric sandbox has its own) and seeds the state; each
	 * call points the JVM's HTTP proxy at this server.
	 */
	public static synchronized HttpServer start() throws IOException {
		if (server != null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(front.getLocalPort()));
			return server;
		}
		state = PlatformState.load();
		StartRoutes.register();
		SquareRoutes.register();
		WeiboRoutes.register();
		PeopleRoutes.register();
		IStudyRoutes.register();
		GroupRoutes.register();
		MediaRoutes.register();
		WeixinRoutes.register();
		final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		// one thread: requests are answered in order, so the state needs no locks
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "platform-server");
				t.setDaemon(true);
				return t;
			}
		});
		s.setExecutor(executor);
		try {
			// started from a daemon thread, the server's dispatcher thread is a daemon too: it keeps no JVM alive
			executor.submit(new Runnable() {
				@Override
				public void run() {
					s.start();
				}
			}).get();
		} catch (Exception e) {
			throw new IOException(e);
		}
		front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon("platform-front", new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket c = front.accept();
						daemon("platform-conn", new Runnable() {
							@Override
							public void run() {
								serveFront(c, s.getAddress().getPort());
							}
						});
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		server = s;
		return start();
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The proxy port's front: a CONNECT (the SDK's socket to its IM server) is established and served by
	 * ImServer; any other request goes on, byte for byte both ways, to the HttpServer.
	 */
	static void serveFront(final Socket c, int httpPort) {
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b; head.size() < 8 && (b = in.read()) >= 0;) {
				head.write(b);
			}
			if (head.toString("ISO-8859-1").startsWith("CONNECT ")) {
				for (int b, n = 0; n < 4 && (b = in.read()) >= 0;) {
					n = b == '\r' || b == '\n' ? n + 1 : 0;
				}
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
				ImServer.serve(c);
				return;
			}
			final Socket h = new Socket(InetAddress.getByName("127.0.0.1"), httpPort);
			h.getOutputStream().write(head.toByteArray());
			daemon("platform-pipe", new Runnable() {
				@Override
				public void run() {
					pipe(h, c);
				}
			});
			pipe(c, h);
		} catch (IOException e) {
			close(c);
		}
	}

	/** Copies from until its end, then closes both. */
	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) >= 0;) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// the other side closed
		}
		close(from);
		close(to);
	}

	private static void close(java.io.Closeable s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdown();
			close(front);
			server = null;
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Reseeds the state from the data file (issued tokens and stored files are dropped). */
	public static synchronized void reset() throws IOException {
		state = PlatformState.load();
		ImServer.reset();
	}

	public static PlatformState state() {
		return state;
	}

	/** Publishes a version of a package, which the update service (StartRoutes.UPDATES) offers while it is the highest. */
	public static void publishVersion(String pkg, int versionCode, String path) {
		JsonObject v = new JsonObject();
		v.addProperty("package", pkg);
		v.addProperty("version_code", versionCode);
		v.addProperty("path", path);
		state.list("app_releases").add(v);
	}

	/** Adds or replaces the route for a key (see the top of this file). */
	public static void route(String key, Route route) {
		ROUTES.put(key, route);
	}

	private static Route find(String key) {
		Route r = ROUTES.get(key);
		String best = null;
		if (r == null) {
			for (String k : ROUTES.keySet()) {
				if (k.endsWith("/") && key.startsWith(k) && (best == null || k.length() > best.length())) {
					best = k;
				}
			}
		}
		return best == null ? r : ROUTES.get(best);
	}

	static void dispatch(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Call call = new Call(ex);
			Route route = find(call.key);
			if (route == null) {
				System.err.println("PlatformServer: no route for " + call.method + " " + call.host + call.path);
				reply = new Reply(404, "text/plain;charset=UTF-8", ("no route: " + call.path).getBytes("UTF-8"));
			} else {
				Object o;
				try {
					o = route.answer(call);
				} catch (Denied d) {
					o = PlatformState.ret(d.code, d.getMessage());
				}
				reply = o instanceof Reply ? (Reply) o
						: new Reply(200, "application/json;charset=UTF-8", String.valueOf(o).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
		lastAnswered = System.currentTimeMillis();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
