/*
 * The IM stand-in's message routes. Lists of PlatformServer.state():
 * - sendim (<im reciever content [type]/>; content is Base64 unless a type attribute follows it, as SendImPacket
 *   writes it): the text goes to "im_messages" {from, to, id, content, time, delivered, read} (inbox() reads it);
 *   the receiver, when on line, gets it at once as the event "recvim" that PushMessage parses, else at its next
 *   login;
 * - sendgpim (SendGpImPacket, <im reciever=group content/>): to "im_gpmessages" {from, group, id, content, time,
 *   pending: the members not reached yet}; each other member of the group ("im_groups", ClusterRoutes) gets the
 *   event "recvgpim" (RecvGroupImEvent) now, else at his next login when the group had been described to him
 *   before it (ClusterRoutes.known), or else right after the groupinfo answer that describes it to him, once his
 *   client can store the group (it drops a message for a group it does not hold);
 * - sendnotify (SendNotifyPacket; kept in "im_notifies" by SendRoutes): the status goes on to its receiver as
 *   the event "recv" (RecvMessage), now or at its next login;
 * - fetch_im_history (FetchImHistoryRequest): a page of the session's own account's messages (those it sent or
 *   received) whose sender (role "sender"), receiver ("receiver") or either ("both") is the cond's account;
 *   im_read (ImRead) marks them read;
 * - fetch_im_pub (FetchImPubRequest): the messages that public accounts (a sender under a "@public." domain) sent
 *   to the session's account after the request's etag (a time in ms, as PubImSyncTask keeps it), by sender;
 * - query_group_msg_history (QueryGroupMsgHistoryRequest): the ten group messages before msg_id (or the last ten).
 * The answer to a send carries the request's id, which the client reads as the message's recv id. Codes: 401 not
 * logged in, 403 not a member of the group, 404 no such account or group.
 */
package stubs.im;

import static stubs.im.ImServer.account;
import static stubs.im.ImServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.im.ImServer.ImRoute;
import stubs.im.ImServer.Req;
import stubs.im.ImServer.Session;
import stubs.platform.PlatformServer;
import unnamed.Base64Util;
import unnamed.XmlUtil;

public final class MessageRoutes {

	private static final Pattern PLAIN = Pattern.compile("content=\"[^\"]*\"\\s+type=");
	/** fetch_im_pub's etag attribute (Req.attr misses it: the character before it is not whitespace). */
	private static final Pattern ETAG = Pattern.compile("\\betag=\"([^\"]*)\"");

	private MessageRoutes() {
	}

	/** The messages kept for that account, oldest first. */
	public static List<JsonObject> inbox(String account) {
		return PlatformServer.state().where("im_messages", "to", account);
	}

	/** The group messages kept for that group, oldest first. */
	public static List<JsonObject> groupMessages(String group) {
		return PlatformServer.state().where("im_gpmessages", "group", group);
	}

	/** The date as the client's parsers read it (EEE, d MMM yyyy HH:mm:ss z). */
	private static String date(JsonObject m) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(m.has("time") ? m.get("time").getAsLong() : System.currentTimeMillis()));
	}

	private static String b64(String text) {
		return Base64Util.encode(text, "UTF-8");
	}

	/** The im's content: Base64 unless a type attribute follows it, as BaseSendPacket writes it. */
	private static String content(Req req) {
		String content = req.attr("content");
		return PLAIN.matcher(req.xml).find() ? content : Base64Util.decodeText(content, "UTF-8");
	}

	private static JsonObject keep(String list, String from, Req req, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("from", from);
		m.addProperty("id", req.id);
		m.addProperty("content", content);
		m.addProperty("time", System.currentTimeMillis());
		PlatformServer.state().list(list).add(m);
		return m;
	}

	/** Sends the 1:1 message to its receiver if on line; whether it was sent. */
	private static boolean push(JsonObject m) throws IOException {
		Session s = ImServer.online(str(m, "to"));
		if (s != null) {
			s.send("<event type=\"recvim\" id=\"" + XmlUtil.escape(str(m, "id")) + "\"><im senderid=\"" + XmlUtil.escape(str(m, "from"))
					+ "\" encode=\"base64\" content=\"" + b64(str(m, "content")) + "\"/></event>");
			m.addProperty("delivered", true);
		}
		return s != null;
	}

	/** Sends the group's messages that wait for that member (ClusterRoutes' groupinfo, once it has described the group). */
	static void deliverGroup(String group, String member) throws IOException {
		for (JsonObject m : groupMessages(group)) {
			if (m.getAsJsonArray("pending").contains(new JsonPrimitive(member))) pushGroup(m, member);
		}
	}

	/** Sends the group message to that member if on line, who is then no longer pending. */
	private static void pushGroup(JsonObject m, String member) throws IOException {
		Session s = ImServer.online(member);
		if (s != null) {
			s.send("<event type=\"recvgpim\" id=\"" + XmlUtil.escape(str(m, "id")) + "\"><im groupid=\"" + XmlUtil.escape(str(m, "group"))
					+ "\" senderid=\"" + XmlUtil.escape(str(m, "from")) + "\" content=\"" + b64(str(m, "content")) + "\"/></event>");
			m.getAsJsonArray("pending").remove(new JsonPrimitive(member));
		}
	}

	/** Sends a kept status notify (SendRoutes' im_notifies) on to its receiver if on line. */
	static void pushNotify(JsonObject n) throws IOException {
		Session s = ImServer.online(str(n, "to"));
		if (s != null) {
			s.send("<event type=\"recv\" id=\"" + XmlUtil.escape(str(n, "id")) + "\"><sender>" + XmlUtil.escape(str(n, "from"))
					+ "</sender><content><notify name=\"" + str(n, "name") + "\">" + XmlUtil.escape(str(n, "status"))
					+ "</notify></content></event>");
			n.addProperty("delivered", true);
		}
	}

	/** What waited for the account: its messages, those of the groups described to it before, and status notifies. */
	private static void deliver(String account) throws IOException {
		for (JsonObject m : inbox(account)) {
			if (!m.has("delivered")) push(m);
		}
		for (JsonElement e : PlatformServer.state().list("im_gpmessages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.getAsJsonArray("pending").contains(new JsonPrimitive(account)) && ClusterRoutes.known(str(m, "group"), account)) {
				pushGroup(m, account);
			}
		}
		for (JsonObject n : PlatformServer.state().where("im_notifies", "to", account)) {
			if (!n.has("delivered")) pushNotify(n);
		}
	}

	/** Registered after the login route it extends. */
	static void register() {
		final ImRoute login = ImServer.route("login");
		ImServer.route("login", new ImRoute() {
			public String answer(Session s, Req req) throws Exception {
				String reply = login.answer(s, req);
				if (!reply.contains(" result=\"ok\"")) {
					return reply;
				}
				s.send(reply);
				deliver(str(s.account, "account"));
				return null;
			}
		});
		ImServer.route("sendim", new ImRoute() {
			public String answer(Session s, Req req) throws Exception {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject to = account(req.attr("reciever"));
				if (to == null) {
					return req.fail("404");
				}
				JsonObject m = keep("im_messages", str(s.account, "account"), req, content(req));
				m.addProperty("to", str(to, "account"));
				push(m);
				return req.ok(null, null);
			}
		});
		ImServer.route("sendgpim", new ImRoute() {
			public String answer(Session s, Req req) throws Exception {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject g = ClusterRoutes.group(req.attr("reciever"));
				if (g == null) {
					return req.fail("404");
				}
				String me = str(s.account, "account");
				JsonArray members = g.getAsJsonArray("members");
				if (!members.contains(new JsonPrimitive(me))) {
					return req.fail("403");
				}
				JsonObject m = keep("im_gpmessages", me, req, content(req));
				m.addProperty("group", str(g, "id"));
				JsonArray pending = members.deepCopy();
				pending.remove(new JsonPrimitive(me));
				m.add("pending", pending);
				for (JsonElement e : pending.deepCopy()) {
					pushGroup(m, e.getAsString());
				}
				return req.ok(null, null);
			}
		});
		ImServer.route("fetch_im_history", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String me = str(s.account, "account"), account = req.attr("account");
				String role = req.attr("role");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : PlatformServer.state().list("im_messages")) {
					JsonObject m = e.getAsJsonObject();
					boolean sent = str(m, "from").equals(account), got = str(m, "to").equals(account);
					boolean mine = str(m, "from").equals(me) || str(m, "to").equals(me);
					if (mine && ("sender".equals(role) ? sent : "receiver".equals(role) ? got : sent || got)) found.add(m);
				}
				int vol = Math.max(1, number(req.attr("vol"), 20)), page = Math.max(1, number(req.attr("page"), 1));
				StringBuilder b = new StringBuilder("<message>");
				for (int i = (page - 1) * vol; i < Math.min(found.size(), page * vol); i++) {
					JsonObject m = found.get(i);
					b.append("<im id=\"").append(XmlUtil.escape(str(m, "id"))).append("\" senderid=\"").append(XmlUtil.escape(str(m, "from")))
							.append("\" receiverid=\"").append(XmlUtil.escape(str(m, "to"))).append("\" content=\"")
							.append(XmlUtil.escape(str(m, "content"))).append("\" datetime=\"").append(date(m)).append("\"/>");
				}
				return req.ok("page=\"" + page + "\" vol=\"" + vol + "\" total=\"" + found.size() + "\" sflag=\"" + XmlUtil.escape(req.attr("sflag"))
						+ "\"", b.append("</message>").toString());
			}
		});
		ImServer.route("fetch_im_pub", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				Matcher etag = ETAG.matcher(req.xml);
				long since = etag.find() && etag.group(1).matches("\\d{1,18}") ? Long.parseLong(etag.group(1)) : 0;
				Map<String, StringBuilder> pubs = new LinkedHashMap<String, StringBuilder>();
				for (JsonObject m : inbox(str(s.account, "account"))) {
					String from = str(m, "from");
					if (from.contains("@public.") && (since == 0 || m.has("time") && m.get("time").getAsLong() > since)) {
						if (!pubs.containsKey(from)) pubs.put(from, new StringBuilder());
						pubs.get(from).append("<im id=\"").append(XmlUtil.escape(str(m, "id"))).append("\" content=\"")
								.append(XmlUtil.escape(str(m, "content"))).append("\" datetime=\"").append(date(m)).append("\"/>");
					}
				}
				StringBuilder b = new StringBuilder();
				for (Map.Entry<String, StringBuilder> p : pubs.entrySet()) {
					b.append("<pub account=\"").append(XmlUtil.escape(p.getKey())).append("\">").append(p.getValue()).append("</pub>");
				}
				return req.ok(null, b.toString());
			}
		});
		ImServer.route("im_read", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				for (int i = req.xml.indexOf("<im "); i >= 0; i = req.xml.indexOf("<im ", i + 1)) {
					String id = XmlUtil.getAttribute(req.xml.substring(i, req.xml.indexOf('>', i)), "id");
					for (JsonObject m : PlatformServer.state().where("im_messages", "id", id)) {
						m.addProperty("read", true);
					}
				}
				return req.ok(null, null);
			}
		});
		ImServer.route("query_group_msg_history", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject g = ClusterRoutes.group(req.attr("gid"));
				if (g == null) {
					return req.fail("404");
				}
				if (!g.getAsJsonArray("members").contains(s.account.get("account"))) {
					return req.fail("403");
				}
				List<JsonObject> all = groupMessages(str(g, "id"));
				int end = all.size();
				for (int i = 0; i < all.size(); i++) {
					if (str(all.get(i), "id").equals(req.attr("msg_id"))) end = i;
				}
				StringBuilder b = new StringBuilder("<group id=\"" + XmlUtil.escape(str(g, "id")) + "\">");
				for (int i = Math.max(0, end - 10); i < end; i++) {
					JsonObject m = all.get(i);
					b.append("<msg><msg_id>").append(XmlUtil.escape(str(m, "id"))).append("</msg_id><snder_id>")
							.append(XmlUtil.escape(str(m, "from"))).append("</snder_id><snd_time>").append(date(m))
							.append("</snd_time><msg_type>").append(str(g, "type").equals("temporary") ? "tgpim" : "gpim")
							.append("</msg_type><msg_body>").append(b64(str(m, "content"))).append("</msg_body></msg>");
				}
				return req.ok(null, b.append("</group>").toString());
			}
		});
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
