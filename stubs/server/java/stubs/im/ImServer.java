/*
 * Stand-in for the SDK's IM server, for tests. PlatformServer's port answers "CONNECT host:port" (the SDK's
 * socket, tunnelled through the JVM's HTTP proxy) and hands the socket to serve(), whatever the host: so the
 * bootstrap address (NoFormateConsts.tarAddrs) and the host that the allocation answer gives both reach it.
 * Frames are read and written by the client's own MessageCodecFilter; each <req cmd="x" id="n"> goes to the
 * route for x, whose answer is the <rsp cmd="x" id="n" ...> that the request class's parseResponse reads.
 * Accounts (account, password, key, ecpnumber and the profile) are the list "im_accounts" of
 * PlatformServer.state(), seeded from stubs/data/im.json; the account logged in is the session's, and
 * PlatformServer.reset() reseeds them and drops the sessions. Routes here: allocs (redirects to this
 * server), login (a wrong password: code 401), login_notify (the heartbeat), logout; others add theirs
 * with route(cmd, ImRoute).
 */
package stubs.im;

import base.tina.core.task.infc.ITaskListener;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.platform.PlatformServer;
import unnamed.CommandFactory;
import unnamed.EcpRequest;
import unnamed.MessageCodecFilter;
import unnamed.XmlUtil;

public final class ImServer {

	/** One command: answers the reply (Req.ok, Req.fail) or null for none. */
	public interface ImRoute {
		String answer(Session session, Req req) throws Exception;
	}

	/** A request as sent: its XML, cmd and id, and readers of its attributes and tags. */
	public static final class Req {
		public final String xml, cmd, id;

		Req(String xml) {
			this.xml = xml;
			cmd = XmlUtil.getAttribute(xml, "cmd");
			id = XmlUtil.getAttribute(xml, "id");
		}

		/** The first attribute of that name in the request ("" when none). */
		public String attr(String name) {
			return XmlUtil.unescape(XmlUtil.getAttribute(xml, name));
		}

		/** The text of the first element of that name ("" when none). */
		public String tag(String name) {
			return XmlUtil.unescape(XmlUtil.getTagValue(xml, name));
		}

		/** &lt;rsp cmd id result="ok" attrs&gt;body&lt;/rsp&gt;; attrs as written (see attr()), body may be null. */
		public String ok(String attrs, String body) {
			return "<rsp cmd=\"" + cmd + "\" id=\"" + id + "\" result=\"ok\"" + (attrs == null ? "" : " " + attrs) + ">"
					+ (body == null ? "" : body) + "</rsp>";
		}

		public String fail(String code) {
			return "<rsp cmd=\"" + cmd + "\" id=\"" + id + "\" result=\"fail\"><code>" + code + "</code></rsp>";
		}
	}

	/** One client connection; account is the one logged in on it (null before login and after logout). */
	public static final class Session {
		public volatile JsonObject account;
		/** When the last heartbeat (login_notify) came (System.currentTimeMillis(), 0 before any). */
		public volatile long lastNotify;
		final IoSession io;
		final IoFilter codec = MessageCodecFilter.create(new Parser());

		Session(Socket socket) throws IOException {
			io = new IoSession(socket);
		}

		/** Sends a reply or an event (&lt;event type="..."&gt;) to this client. */
		public synchronized void send(String xml) throws IOException {
			io.write(codec.encode(null, io, new Text(xml)));
		}

		public void close() {
			io.close();
		}
	}

	/** A frame's text as the codec's command: what it reads and what it writes. */
	static final class Text extends EcpRequest {
		final String xml;

		Text(String xml) {
			this.xml = xml;
		}

		@Override
		public String buildRequest() {
			return xml;
		}

		@Override
		public void parseResponse(String xml) {
		}

		@Override
		public int getSerialNum() {
			return 0;
		}
	}

	static final class Parser implements CommandFactory {
		@Override
		public EcpRequest parseCommand(String data) {
			return new Text(data);
		}

		@Override
		public void bindListener(int serialNum, ITaskListener taskListener) {
		}
	}

	private static final Map<String, ImRoute> ROUTES = new ConcurrentHashMap<String, ImRoute>();
	private static final List<Session> SESSIONS = new CopyOnWriteArrayList<Session>();

	static {
		route("allocs", new ImRoute() {
			public String answer(Session s, Req req) {
				return req.ok(null, "<redirect ip=\"127.0.0.1\" port=\"" + System.getProperty("http.proxyPort") + "\"/>");
			}
		});
		route("login", new ImRoute() {
			public String answer(Session s, Req req) {
				String key = req.tag("key");
				JsonObject a = account(key.length() > 0 ? req.attr("phone") : req.attr("account"));
				if (a == null) {
					return req.fail("404");
				}
				boolean right = key.length() > 0 ? key.equals(str(a, "key")) : req.attr("password").equals(str(a, "password"));
				if (!right) {
					return req.fail("401");
				}
				s.account = a;
				return req.ok("account=\"" + XmlUtil.escape(str(a, "account")) + "\" ecpnumber=\"" + XmlUtil.escape(str(a, "ecpnumber"))
						+ "\" reconnect=\"0\"", "<uuid>" + UUID.randomUUID() + "</uuid>");
			}
		});
		route("login_notify", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				s.lastNotify = System.currentTimeMillis();
				return req.ok(null, null);
			}
		});
		route("logout", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				s.account = null;
				return req.ok(null, null);
			}
		});
		AccountRoutes.register();
		ClusterRoutes.register();
		SendRoutes.register();
		AddressBookRoutes.register();
		FriendRoutes.register();
		ServiceRoutes.register();
		// last: it extends login
		MessageRoutes.register();
	}

	private ImServer() {
	}

	/** Adds or replaces the route of a cmd (the req's cmd attribute, e.g. "login"). */
	public static void route(String cmd, ImRoute route) {
		ROUTES.put(cmd, route);
	}

	/** The route of a cmd, or null. */
	public static ImRoute route(String cmd) {
		return ROUTES.get(cmd);
	}

	/** The seeded or registered account of that name, or null. */
	public static JsonObject account(String name) {
		for (JsonElement e : PlatformServer.state().list("im_accounts")) {
			if (name != null && name.equals(str(e.getAsJsonObject(), "account"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The field as text ("" when absent or null). */
	public static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The open sessions, oldest first. */
	public static List<Session> sessions() {
		return SESSIONS;
	}

	/** The open session on which that account is logged in, or null. */
	public static Session online(String account) {
		for (Session s : SESSIONS) {
			JsonObject a = s.account;
			if (a != null && account.equals(str(a, "account"))) {
				return s;
			}
		}
		return null;
	}

	/** Closes every session (the accounts stay as they are). */
	public static void reset() {
		for (Session s : SESSIONS) {
			s.close();
		}
	}

	/** Serves one tunnelled client socket until it closes (on the caller's thread). */
	public static void serve(Socket socket) throws IOException {
		Session s = new Session(socket);
		SESSIONS.add(s);
		try {
			byte[] bytes = new byte[8192];
			for (int n; (n = s.io.read(bytes)) >= 0;) {
				ByteBuffer in = ByteBuffer.wrap(bytes, 0, n);
				while (in.hasRemaining()) {
					int from = in.position();
					Object o = s.codec.decode(null, s.io, in);
					if (o instanceof Text) {
						answer(s, new Req(((Text) o).xml));
					} else if (in.position() == from) {
						break;
					}
				}
			}
		} finally {
			SESSIONS.remove(s);
			s.close();
		}
	}

	private static void answer(Session s, Req req) throws IOException {
		ImRoute route = ROUTES.get(req.cmd);
		String reply;
		if (route == null) {
			System.err.println("ImServer: no route for " + req.cmd);
			reply = req.fail("500");
		} else {
			try {
				synchronized (ImServer.class) {
					reply = route.answer(s, req);
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = req.fail("500");
			}
		}
		if (reply != null) {
			s.send(reply);
		}
		PlatformServer.lastAnswered = System.currentTimeMillis();
	}
}
