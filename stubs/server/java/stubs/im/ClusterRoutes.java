/*
 * The IM stand-in's group routes. Groups are the list "im_groups" of PlatformServer.state()
 * (seed: stubs/data/im-messages.json): {"id","name","owner","members":[accounts]} and "type", "bulletin",
 * "subject", "names" (account -> name in the group), "off" (accounts whose message switch is off), "known"
 * (accounts it has been described to in a group list or groupinfo answer, whose clients hold it). Each class
 * of the platform's seeds ("classes") has its group there too: its wx_guri as the id, its name, type "basic",
 * and as members the IM accounts (wx_user_code) of the class's members that have one, the first the owner.
 * Routes: creatgm (the client's gid is kept), addgmmber, delgmmber (one's own quit, or the owner removes a
 * member; an owner who quits hands the group to the next member, the last one ends it), modgm, name_in_group,
 * groupinfo (a group and its members; then the group's messages that waited for the account, which its client
 * can store now), dl_grouplist (the account's groups), group_msg_switch. The other
 * members on line get the events the client parses: gmnewrosterinto, delmember (and delgm to the one removed),
 * modgm, name_in_group. Codes: 401 not logged in, 403 not a member or not the owner, 404 no such group, account
 * or member.
 */
package stubs.im;

import static stubs.im.ImServer.account;
import static stubs.im.ImServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.im.ImServer.ImRoute;
import stubs.im.ImServer.Req;
import stubs.im.ImServer.Session;
import stubs.platform.PlatformServer;
import stubs.platform.PlatformState;
import unnamed.XmlUtil;

public final class ClusterRoutes {

	private ClusterRoutes() {
	}

	/** The state whose classes' groups are in its im_groups. */
	private static PlatformState classesAdded;

	/** The group of that id, or null. */
	public static JsonObject group(String id) {
		addClasses();
		return PlatformServer.state().find("im_groups", "id", id);
	}

	/** Adds each class's group to im_groups, once per state (PlatformServer.reset() makes a new one). */
	private static synchronized void addClasses() {
		PlatformState st = PlatformServer.state();
		if (st == classesAdded) {
			return;
		}
		classesAdded = st;
		for (JsonObject c : st.where("classes", "id", null)) {
			String id = str(c, "wx_guri");
			if (id.length() == 0 || st.find("im_groups", "id", id) != null) {
				continue;
			}
			JsonArray members = new JsonArray();
			for (JsonElement m : c.getAsJsonArray("members")) {
				JsonObject u = st.user(m.getAsString());
				String wx = u == null ? "" : str(u, "wx_user_code");
				if (account(wx) != null && !members.contains(new JsonPrimitive(wx))) members.add(wx);
			}
			JsonObject g = new JsonObject();
			g.addProperty("id", id);
			g.addProperty("name", str(c, "class_name"));
			g.addProperty("owner", members.size() == 0 ? "" : members.get(0).getAsString());
			g.addProperty("type", "basic");
			g.add("members", members);
			st.list("im_groups").add(g);
		}
	}

	/** Whether the group of that id has been described to the account (see "known"). */
	static boolean known(String id, String account) {
		JsonObject g = group(id);
		return g != null && g.has("known") && g.getAsJsonArray("known").contains(new JsonPrimitive(account));
	}

	private static void describedTo(JsonObject g, String account) {
		if (!g.has("known")) g.add("known", new JsonArray());
		if (!g.getAsJsonArray("known").contains(new JsonPrimitive(account))) g.getAsJsonArray("known").add(account);
	}

	private static boolean member(JsonObject g, String account) {
		return g.getAsJsonArray("members").contains(new JsonPrimitive(account));
	}

	/** The account's name in the group: the one set there, else its nick, else the account. */
	private static String name(JsonObject g, String account) {
		String n = g.has("names") ? str(g.getAsJsonObject("names"), account) : "";
		JsonObject a = account(account);
		return n.length() > 0 ? n : a != null && str(a, "nick").length() > 0 ? str(a, "nick") : account;
	}

	private static void setName(JsonObject g, String account, String name) {
		if (!g.has("names")) g.add("names", new JsonObject());
		g.getAsJsonObject("names").addProperty(account, name);
	}

	/** The open tags &lt;group ...&gt; of the request's body. */
	private static List<String> groupTags(String xml) {
		List<String> tags = new ArrayList<String>();
		for (int i = xml.indexOf("<group"); i >= 0; i = xml.indexOf("<group", i + 1)) {
			tags.add(xml.substring(i, xml.indexOf('>', i) + 1));
		}
		return tags;
	}

	/** The request's first &lt;group ...&gt; tag ("" when none). */
	private static String groupTag(Req req) {
		List<String> tags = groupTags(req.xml);
		return tags.isEmpty() ? "" : tags.get(0);
	}

	private static String attr(String tag, String name) {
		return XmlUtil.unescape(XmlUtil.getAttribute(tag, name));
	}

	/** Sends the event to the group's members on line but the one who acted. */
	private static void tell(JsonObject g, String actor, String type, String attrs, String body) throws IOException {
		for (JsonElement m : g.getAsJsonArray("members")) {
			if (!m.getAsString().equals(actor)) send(m.getAsString(), type, attrs, body);
		}
	}

	private static void send(String account, String type, String attrs, String body) throws IOException {
		Session s = ImServer.online(account);
		if (s != null) {
			s.send("<event type=\"" + type + "\" id=\"" + UUID.randomUUID() + "\" " + attrs + ">" + body + "</event>");
		}
	}

	private static String a(String name, String value) {
		return name + "=\"" + XmlUtil.escape(value) + "\" ";
	}

	/** The fail code when the session may not act on the group (not logged in, no group, not a member), else null. */
	private static String denied(Session s, JsonObject g) {
		return s.account == null ? "401" : g == null ? "404" : member(g, str(s.account, "account")) ? null : "403";
	}

	static void register() {
		ImServer.route("creatgm", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String me = str(s.account, "account");
				String id = req.attr("gid").length() == 0 || group(req.attr("gid")) != null ? UUID.randomUUID().toString()
						.replace("-", "") : req.attr("gid");
				JsonObject g = new JsonObject();
				g.addProperty("id", id);
				g.addProperty("name", req.attr("gname"));
				g.addProperty("owner", me);
				g.addProperty("type", req.attr("type"));
				g.addProperty("bulletin", req.attr("bulletin"));
				g.addProperty("subject", req.attr("subject"));
				JsonArray members = new JsonArray();
				members.add(me);
				g.add("members", members);
				setName(g, me, req.attr("dispname"));
				PlatformServer.state().list("im_groups").add(g);
				return req.ok(a("gid", id), null);
			}
		});
		ImServer.route("addgmmber", new ImRoute() {
			public String answer(Session s, Req req) throws IOException {
				List<String> tags = groupTags(req.xml);
				JsonObject g = tags.isEmpty() ? null : group(attr(tags.get(0), "gid"));
				String denied = denied(s, g);
				if (denied != null) {
					return req.fail(denied);
				}
				for (String t : tags) {
					if (account(attr(t, "rosterid")) == null) {
						return req.fail("404");
					}
				}
				StringBuilder added = new StringBuilder();
				for (String t : tags) {
					String id = attr(t, "rosterid");
					if (!member(g, id)) {
						g.getAsJsonArray("members").add(id);
						setName(g, id, attr(t, "dispname"));
						added.append("<newrosterinto ").append(a("gid", str(g, "id"))).append(a("rosterid", id))
								.append(a("dispname", name(g, id))).append("/>");
					}
				}
				if (added.length() > 0) tell(g, str(s.account, "account"), "gmnewrosterinto", "", added.toString());
				return req.ok(null, null);
			}
		});
		ImServer.route("delgmmber", new ImRoute() {
			public String answer(Session s, Req req) throws IOException {
				String tag = groupTag(req);
				JsonObject g = group(attr(tag, "gid"));
				String denied = s.account == null ? "401" : g == null ? "404" : null;
				String me = s.account == null ? "" : str(s.account, "account");
				String who = attr(tag, "rosterid");
				if (denied == null && !who.equals(me) && !me.equals(str(g, "owner"))) {
					denied = "403";
				}
				if (denied == null && !member(g, who)) {
					denied = "404";
				}
				if (denied != null) {
					return req.fail(denied);
				}
				g.getAsJsonArray("members").remove(new JsonPrimitive(who));
				if (g.getAsJsonArray("members").size() == 0) {
					PlatformServer.state().list("im_groups").remove(g);
				} else if (who.equals(str(g, "owner"))) {
					g.addProperty("owner", g.getAsJsonArray("members").get(0).getAsString());
				}
				if (!who.equals(me)) send(who, "delgm", a("gid", str(g, "id")), "");
				tell(g, me, "delmember", a("gid", str(g, "id")) + a("rosterid", who), "");
				return req.ok(null, null);
			}
		});
		ImServer.route("modgm", new ImRoute() {
			public String answer(Session s, Req req) throws IOException {
				String tag = groupTag(req);
				JsonObject g = group(attr(tag, "gid"));
				String denied = denied(s, g);
				if (denied != null) {
					return req.fail(denied);
				}
				String[][] fields = { { "gname", "name" }, { "bulletin", "bulletin" }, { "subject", "subject" } };
				for (String[] f : fields) {
					if (tag.contains(" " + f[0] + "=")) g.addProperty(f[1], attr(tag, f[0]));
				}
				if (tag.contains(" dispname=")) setName(g, str(s.account, "account"), attr(tag, "dispname"));
				tell(g, str(s.account, "account"), "modgm", a("gid", str(g, "id")) + a("gname", str(g, "name"))
						+ a("bulletin", str(g, "bulletin")) + a("subject", str(g, "subject")), "");
				return req.ok(null, null);
			}
		});
		ImServer.route("name_in_group", new ImRoute() {
			public String answer(Session s, Req req) throws IOException {
				String tag = groupTag(req);
				JsonObject g = group(attr(tag, "gid"));
				String denied = denied(s, g);
				if (denied != null) {
					return req.fail(denied);
				}
				String me = str(s.account, "account");
				setName(g, me, attr(tag, "dispname"));
				tell(g, me, "name_in_group", a("gid", str(g, "id")) + a("dispname", name(g, me)) + a("rosterid", me), "");
				return req.ok(null, null);
			}
		});
		ImServer.route("groupinfo", new ImRoute() {
			public String answer(Session s, Req req) throws IOException {
				String tag = groupTag(req);
				JsonObject g = group(attr(tag, "id"));
				String denied = denied(s, g);
				if (denied != null) {
					return req.fail(denied);
				}
				StringBuilder b = new StringBuilder("<group ").append(a("id", str(g, "id"))).append(a("name", str(g, "name")))
						.append(a("type", str(g, "type"))).append(a("owner", str(g, "owner"))).append(a("creator", str(g, "owner")))
						.append("><subject>").append(XmlUtil.escape(str(g, "subject"))).append("</subject><bulletin>")
						.append(XmlUtil.escape(str(g, "bulletin"))).append("</bulletin>");
				for (JsonElement m : g.getAsJsonArray("members")) {
					String id = m.getAsString();
					b.append("<user ").append(a("account", id)).append(a("type", id.equals(str(g, "owner")) ? "owner" : "member"))
							.append("><display-name>").append(XmlUtil.escape(name(g, id))).append("</display-name><phone>")
							.append(XmlUtil.escape(str(account(id), "mobile-tel"))).append("</phone></user>");
				}
				String me = str(s.account, "account");
				describedTo(g, me);
				s.send(req.ok(null, b.append("</group>").toString()));
				MessageRoutes.deliverGroup(str(g, "id"), me);
				return null;
			}
		});
		ImServer.route("dl_grouplist", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String me = str(s.account, "account");
				StringBuilder b = new StringBuilder();
				addClasses();
				for (JsonElement e : PlatformServer.state().list("im_groups")) {
					JsonObject g = e.getAsJsonObject();
					if (member(g, me)) {
						describedTo(g, me);
						boolean off = g.has("off") && g.getAsJsonArray("off").contains(new JsonPrimitive(me));
						b.append("<group><id>").append(XmlUtil.escape(str(g, "id"))).append("</id><name>")
								.append(XmlUtil.escape(str(g, "name"))).append("</name><type>").append(XmlUtil.escape(str(g, "type")))
								.append("</type><recv_msg>").append(off ? "0" : "1").append("</recv_msg></group>");
					}
				}
				return req.ok(null, b.toString());
			}
		});
		ImServer.route("group_msg_switch", new ImRoute() {
			public String answer(Session s, Req req) {
				JsonObject g = group(req.tag("group"));
				String denied = denied(s, g);
				if (denied != null) {
					return req.fail(denied);
				}
				JsonPrimitive me = new JsonPrimitive(str(s.account, "account"));
				if (!g.has("off")) g.add("off", new JsonArray());
				g.getAsJsonArray("off").remove(me);
				if ("0".equals(req.attr("recv_msg"))) g.getAsJsonArray("off").add(me);
				return req.ok(null, null);
			}
		});
	}
}
