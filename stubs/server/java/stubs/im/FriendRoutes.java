/*
 * The IM stand-in's friend routes, over lists of PlatformServer.state() seeded from
 * stubs/data/im-friends.json: "im_friends" (owner, account, gid, indexid: the owner's roster), "im_friend_groups"
 * (owner, gid, name, members: a friend group), "im_follows" (owner, account: whom the owner follows),
 * "im_recommends" (owner, account: friends recommended to the owner) and "im_recommend_flags" (account, set
 * on|off; an account set on is recommended to every account that is not yet its friend). Routes: dlroster (the
 * roster in one batch, then half a second later an empty reply that ends it), dl_rosterinfo_simple (the roster's
 * or the asked accounts' numbers and nicks, with the roster's etag), dl_rostergroup_info (the friend groups;
 * then the recommendations are pushed as the event recommend_newfriends), rosterinfo (one account's details),
 * addroster (adds a friend, and the named group when it is new), delroster, searchroster (accounts whose field
 * named by condition, or any of name, nick, account, number, contains the text; paged), search_followees (the
 * followed accounts that match), get_followers (the followed accounts, paged), get_mix_group (the friend groups
 * with their friends and members), set_mix_group (creates, renames or deletes friend groups, adds or removes
 * their members), is_ecp and queryacc (the accounts of numbers), set_recommend (one's own flag). Codes: 401 not
 * logged in, 403 oneself or another's flag, 404 no such account, friend or group, 409 already a friend.
 * The roster's changes are stamped (a friend added: its "at"; one deleted: an entry {owner, account, at} of
 * "im_friend_dels"); the roster's version is the latest stamp, 1 for a roster never changed. dladdresslist answers
 * that version as its etag with the roster's friends (asked with etag 0: all of them), or the friends added and
 * deleted (opr="del") since the version asked (a version it never had: all friends), each friend with the time it
 * was added as its etag (a seeded one: 1970); dlrosterinfo answers the friends' details and their etag.
 */
package stubs.im;

import static stubs.im.ImServer.account;
import static stubs.im.ImServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.im.ImServer.ImRoute;
import stubs.im.ImServer.Req;
import stubs.im.ImServer.Session;
import stubs.platform.PlatformServer;
import unnamed.Base64Util;
import unnamed.XmlUtil;

public final class FriendRoutes {

	private static final String[] SEARCHED = { "name", "nick", "account", "ecpnumber" };
	private static final Pattern ROSTER = Pattern.compile("<roster>([^<]*)</roster>");
	private static final Pattern GROUP = Pattern.compile("<group\\b([^>]*?)(/>|>(.*?)</group>)", Pattern.DOTALL);
	private static final Pattern USER = Pattern.compile("<user\\b([^>]*?)/>");

	/** The last change's stamp. */
	private static long stamped;

	private FriendRoutes() {
	}

	/** A stamp for a change to a roster: the time in ms, later than every earlier stamp. */
	private static long stamp() {
		stamped = Math.max(stamped + 1, System.currentTimeMillis());
		return stamped;
	}

	private static long at(JsonObject o) {
		return o.has("at") ? o.get("at").getAsLong() : 0;
	}

	/** The friends of that account (their entries), oldest first. */
	public static List<JsonObject> friends(String owner) {
		return PlatformServer.state().where("im_friends", "owner", owner);
	}

	/** The friend groups of that account. */
	public static List<JsonObject> groups(String owner) {
		return PlatformServer.state().where("im_friend_groups", "owner", owner);
	}

	/** Whether the account has set itself recommended (set_recommend on). */
	public static boolean recommended(String account) {
		JsonObject f = PlatformServer.state().find("im_recommend_flags", "account", account);
		return f != null && "on".equals(str(f, "set"));
	}

	private static JsonObject friend(String owner, String account) {
		for (JsonObject f : friends(owner)) {
			if (account.equals(str(f, "account"))) {
				return f;
			}
		}
		return null;
	}

	private static String e(JsonObject a, String name) {
		return XmlUtil.escape(str(a, name));
	}

	private static String b64(JsonObject a, String name) {
		return Base64Util.encode(str(a, name), "UTF-8");
	}

	/** The roster's version: changes whenever a friend is added, moved or removed. */
	private static String etag(String owner) {
		return String.valueOf(friends(owner).toString().hashCode() & 0x7fffffff);
	}

	/** The accounts recommended to the owner: the seeded ones and those set on, less the owner and its friends. */
	private static List<JsonObject> recommendations(String owner) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		List<String> names = new ArrayList<String>();
		for (JsonObject r : PlatformServer.state().where("im_recommends", "owner", owner)) {
			names.add(str(r, "account"));
		}
		for (JsonObject f : PlatformServer.state().where("im_recommend_flags", "set", "on")) {
			names.add(str(f, "account"));
		}
		for (String n : names) {
			JsonObject a = account(n);
			if (a != null && !n.equals(owner) && friend(owner, n) == null && !found.contains(a)) {
				found.add(a);
			}
		}
		return found;
	}

	/** The account whose account, mobile-tel or ecpnumber is that number, or null. */
	private static JsonObject owner(String number) {
		for (JsonElement el : PlatformServer.state().list("im_accounts")) {
			JsonObject a = el.getAsJsonObject();
			if (number.length() > 0 && (number.equals(str(a, "account")) || number.equals(str(a, "mobile-tel"))
					|| number.equals(str(a, "ecpnumber")))) {
				return a;
			}
		}
		return null;
	}

	/** An attribute's value in an element's attribute text ("" when none). */
	private static String attr(String attrs, String name) {
		Matcher m = Pattern.compile("(?:^|\\s)" + name + "=\"([^\"]*)\"").matcher(attrs);
		return m.find() ? m.group(1) : "";
	}

	/** set_mix_group's answer: result, etag, the request's id and the code as tags. */
	private static String mixed(Req req, String result, String code) {
		String body = "<result>" + result + "</result><etag>" + System.currentTimeMillis() + "</etag><id>" + req.id + "</id>"
				+ (code == null ? "" : "<code>" + code + "</code>");
		return code == null ? req.ok(null, body) : req.fail(code).replace("<code>" + code + "</code>", body);
	}

	private static String user(JsonObject a, String body) {
		return "<user account=\"" + e(a, "account") + "\" ecpnumber=\"" + e(a, "ecpnumber") + "\" name=\"" + e(a, "name")
				+ "\" nick=\"" + e(a, "nick") + "\">" + body + "</user>";
	}

	static void register() {
		ImServer.route("dlroster", new ImRoute() {
			public String answer(Session s, Req req) throws Exception {
				if (s.account == null) {
					return req.fail("401");
				}
				StringBuilder b = new StringBuilder();
				for (JsonObject f : friends(str(s.account, "account"))) {
					JsonObject a = account(str(f, "account"));
					b.append("<roster><id>").append(e(a, "account")).append("</id><name>").append(b64(a, "name"))
							.append("</name><nick-name>").append(b64(a, "nick")).append("</nick-name><EcpNumber>")
							.append(e(a, "ecpnumber")).append("</EcpNumber><mobile>").append(e(a, "mobile-tel"))
							.append("</mobile><email>").append(e(a, "email")).append("</email><sex>").append(e(a, "sex"))
							.append("</sex><indexid>").append(e(f, "indexid")).append("</indexid><remark>")
							.append(e(a, "remark")).append("</remark></roster>");
				}
				if (b.length() == 0) {
					return req.ok(null, null);
				}
				s.send(req.ok(null, b.toString()));
				// the client stores each batch in a task of its own: the end comes once the batch is taken
				final Session to = s;
				final String end = req.ok(null, null);
				new Thread() {
					public void run() {
						try {
							Thread.sleep(500);
							to.send(end);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
				return null;
			}
		});
		ImServer.route("dl_rosterinfo_simple", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String owner = str(s.account, "account");
				List<String> asked = new ArrayList<String>();
				for (Matcher m = ROSTER.matcher(req.xml); m.find();) {
					asked.add(XmlUtil.unescape(m.group(1)));
				}
				if (asked.isEmpty()) {
					for (JsonObject f : friends(owner)) {
						asked.add(str(f, "account"));
					}
				}
				StringBuilder b = new StringBuilder("<userlist etag=\"" + etag(owner) + "\">");
				for (String n : asked) {
					JsonObject a = account(n);
					if (a != null) {
						b.append("<user account=\"").append(e(a, "account")).append("\"><nick>").append(e(a, "nick"))
								.append("</nick><ecpnumber>").append(e(a, "ecpnumber")).append("</ecpnumber></user>");
					}
				}
				return req.ok(null, b.append("</userlist>").toString());
			}
		});
		ImServer.route("dl_rostergroup_info", new ImRoute() {
			public String answer(Session s, Req req) throws Exception {
				if (s.account == null) {
					return req.fail("401");
				}
				String owner = str(s.account, "account");
				StringBuilder b = new StringBuilder("<grouplist etag=\"" + groups(owner).toString().hashCode() + "\">");
				for (JsonObject g : groups(owner)) {
					b.append("<group id=\"").append(e(g, "gid")).append("\" name=\"").append(e(g, "name")).append("\"/>");
				}
				s.send(req.ok(null, b.append("</grouplist>").toString()));
				List<JsonObject> offered = recommendations(owner);
				if (!offered.isEmpty()) {
					StringBuilder ev = new StringBuilder("<event type=\"recommend_newfriends\" result=\"ok\">");
					for (JsonObject a : offered) {
						ev.append("<entry account=\"").append(e(a, "account")).append("\" phone=\"").append(e(a, "mobile-tel"))
								.append("\"/>");
					}
					s.send(ev.append("</event>").toString());
				}
				return null;
			}
		});
		ImServer.route("rosterinfo", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject a = account(req.attr("account"));
				if (a == null) {
					return req.fail("404");
				}
				return req.ok(null, user(a, "<mobile-tel>" + e(a, "mobile-tel") + "</mobile-tel><address>" + e(a, "address")
						+ "</address><remark>" + e(a, "remark") + "</remark><email>" + e(a, "email") + "</email>"));
			}
		});
		ImServer.route("addroster", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String owner = str(s.account, "account");
				JsonObject a = account(req.attr("aid"));
				if (a == null) {
					return req.fail("404");
				}
				if (owner.equals(str(a, "account"))) {
					return req.fail("403");
				}
				if (friend(owner, str(a, "account")) != null) {
					return req.fail("409");
				}
				String gid = req.attr("group");
				boolean known = false;
				for (JsonObject g : groups(owner)) {
					known |= gid.equals(str(g, "gid"));
				}
				if (gid.length() > 0 && !known) {
					JsonObject g = new JsonObject();
					g.addProperty("owner", owner);
					g.addProperty("gid", gid);
					g.addProperty("name", req.attr("gpname"));
					PlatformServer.state().list("im_friend_groups").add(g);
				}
				JsonObject f = new JsonObject();
				f.addProperty("owner", owner);
				f.addProperty("account", str(a, "account"));
				f.addProperty("gid", gid);
				f.addProperty("indexid", req.attr("indexid"));
				f.addProperty("at", stamp());
				PlatformServer.state().list("im_friends").add(f);
				return req.ok("uri=\"" + e(a, "account") + "\" name=\"" + e(a, "name") + "\" etag=\"" + etag(owner)
						+ "\" mobile-tel=\"" + e(a, "mobile-tel") + "\" nick-name=\"" + e(a, "nick") + "\" remark=\""
						+ e(a, "remark") + "\" filename=\"" + e(a, "photo_file") + "\"", null);
			}
		});
		ImServer.route("delroster", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject f = friend(str(s.account, "account"), req.attr("did"));
				if (f == null) {
					return req.fail("404");
				}
				PlatformServer.state().list("im_friends").remove(f);
				JsonObject d = new JsonObject();
				d.addProperty("owner", str(f, "owner"));
				d.addProperty("account", str(f, "account"));
				d.addProperty("at", stamp());
				PlatformServer.state().list("im_friend_dels").add(d);
				return req.ok(null, null);
			}
		});
		ImServer.route("dladdresslist", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String owner = str(s.account, "account");
				String etag = req.tag("etag");
				long since = etag.matches("\\d{1,18}") ? Long.parseLong(etag) : 0, version = 1;
				for (JsonObject f : friends(owner)) {
					version = Math.max(version, at(f));
				}
				for (JsonObject d : PlatformServer.state().where("im_friend_dels", "owner", owner)) {
					version = Math.max(version, at(d));
				}
				if (since > version) { // a version this roster never had: the whole roster
					since = 0;
				}
				SimpleDateFormat added = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				StringBuilder b = new StringBuilder();
				for (JsonObject f : friends(owner)) {
					JsonObject a = account(str(f, "account"));
					if (a != null && (since == 0 || at(f) > since)) {
						b.append("<user account=\"").append(e(a, "account")).append("\" displayname=\"")
								.append(XmlUtil.escape(str(a, "nick").length() > 0 ? str(a, "nick") : str(a, "name"))).append("\" etag=\"")
								.append(added.format(new Date(at(f)))).append("\"/>");
					}
				}
				for (JsonObject d : PlatformServer.state().where("im_friend_dels", "owner", owner)) {
					if (since > 0 && at(d) > since) {
						b.append("<user account=\"").append(e(d, "account")).append("\" opr=\"del\"/>");
					}
				}
				return req.ok("etag=\"" + version + "\"", b.toString());
			}
		});
		ImServer.route("dlrosterinfo", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				StringBuilder b = new StringBuilder();
				for (JsonObject f : friends(str(s.account, "account"))) {
					JsonObject a = account(str(f, "account"));
					if (a != null) {
						b.append(user(a, "<mobile-tel>" + e(a, "mobile-tel") + "</mobile-tel><email>" + e(a, "email") + "</email><remark>"
								+ e(a, "remark") + "</remark><photo picture=\"" + e(a, "photo_file") + "\"/>"));
					}
				}
				String etag = String.valueOf(b.toString().hashCode() & 0x7fffffff);
				return req.ok(null, "<etag>" + etag + "</etag>" + (etag.equals(req.tag("etag")) ? "" : b));
			}
		});
		ImServer.route("searchroster", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String field = req.tag("condition");
				String text = req.tag("searchstring");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement el : PlatformServer.state().list("im_accounts")) {
					JsonObject a = el.getAsJsonObject();
					for (String n : field.length() > 0 ? new String[] { field } : SEARCHED) {
						if (text.length() > 0 && str(a, n).contains(text) && !found.contains(a)) {
							found.add(a);
						}
					}
				}
				int per = Integer.parseInt(req.attr("per"));
				int page = Integer.parseInt(req.tag("page"));
				int from = per > 0 ? Math.max(page - 1, 0) * per : 0;
				StringBuilder b = new StringBuilder("<rosterlist>");
				for (int i = from; i < found.size() && (per <= 0 || i < from + per); i++) {
					JsonObject a = found.get(i);
					b.append("<rosterinfo><uri>").append(e(a, "account")).append("</uri><name>").append(e(a, "name"))
							.append("</name><nick-name>").append(e(a, "nick")).append("</nick-name><business-tel>")
							.append(e(a, "mobile-tel")).append("</business-tel></rosterinfo>");
				}
				return req.ok(null, b.append("</rosterlist>").toString());
			}
		});
		ImServer.route("search_followees", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String match = req.attr("match");
				StringBuilder b = new StringBuilder();
				for (JsonObject f : PlatformServer.state().where("im_follows", "owner", str(s.account, "account"))) {
					JsonObject a = account(str(f, "account"));
					boolean hit = match.length() == 0;
					for (String n : SEARCHED) {
						hit |= a != null && str(a, n).contains(match);
					}
					if (hit && a != null) {
						b.append(user(a, "<photo picture=\"" + e(a, "photo_file") + "\"/>"));
					}
				}
				return req.ok(null, b.toString());
			}
		});
		ImServer.route("set_mix_group", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return mixed(req, "fail", "401");
				}
				String owner = str(s.account, "account");
				for (Matcher m = GROUP.matcher(req.xml); m.find();) {
					String gid = XmlUtil.unescape(attr(m.group(1), "id"));
					JsonObject g = null;
					for (JsonObject o : groups(owner)) {
						g = gid.equals(str(o, "gid")) ? o : g;
					}
					if ("del".equals(attr(m.group(1), "opr"))) {
						if (g == null) {
							return mixed(req, "fail", "404");
						}
						PlatformServer.state().list("im_friend_groups").remove(g);
						continue;
					}
					if (g == null) {
						g = new JsonObject();
						g.addProperty("owner", owner);
						g.addProperty("gid", gid);
						g.add("members", new JsonArray());
						PlatformServer.state().list("im_friend_groups").add(g);
					}
					if (m.group(1).contains(" name=\"")) {
						g.addProperty("name", XmlUtil.unescape(attr(m.group(1), "name")));
					}
					if (!g.has("members")) {
						g.add("members", new JsonArray());
					}
					for (Matcher u = USER.matcher(m.group(3) == null ? "" : m.group(3)); u.find();) {
						JsonObject member = new JsonObject();
						member.addProperty("type", XmlUtil.unescape(attr(u.group(1), "type")));
						member.addProperty("id", XmlUtil.unescape(attr(u.group(1), "id")));
						g.getAsJsonArray("members").remove(member);
						if (!"del".equals(attr(u.group(1), "opr"))) {
							g.getAsJsonArray("members").add(member);
						}
					}
				}
				return mixed(req, "ok", null);
			}
		});
		ImServer.route("get_mix_group", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String owner = str(s.account, "account");
				StringBuilder b = new StringBuilder("<groups etag=\"" + groups(owner).toString().hashCode() + "\">");
				for (JsonObject g : groups(owner)) {
					b.append("<group id=\"").append(e(g, "gid")).append("\" name=\"").append(e(g, "name")).append("\">");
					for (JsonObject f : friends(owner)) {
						if (str(f, "gid").equals(str(g, "gid"))) {
							b.append("<user type=\"friend\" id=\"").append(e(f, "account")).append("\"/>");
						}
					}
					for (JsonElement m : g.has("members") ? g.getAsJsonArray("members") : new JsonArray()) {
						b.append("<user type=\"").append(e(m.getAsJsonObject(), "type")).append("\" id=\"")
								.append(e(m.getAsJsonObject(), "id")).append("\"/>");
					}
					b.append("</group>");
				}
				return req.ok(null, b.append("</groups>").toString());
			}
		});
		ImServer.route("is_ecp", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				StringBuilder b = new StringBuilder();
				for (Matcher m = Pattern.compile("<entry\\b([^>]*?)/>").matcher(req.xml); m.find();) {
					JsonObject a = owner(XmlUtil.unescape(attr(m.group(1), "number")));
					if (a != null) {
						b.append("<entry account=\"").append(e(a, "account")).append("\" number=\"")
								.append(XmlUtil.escape(XmlUtil.unescape(attr(m.group(1), "number")))).append("\"/>");
					}
				}
				return req.ok(null, "<user etag=\"" + req.attr("etag") + "\">" + b + "</user>");
			}
		});
		ImServer.route("queryacc", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject a = owner(req.tag("phone"));
				return a == null ? req.fail("404") : req.ok(null, "<result>ok</result><account>" + e(a, "account") + "</account>");
			}
		});
		ImServer.route("get_followers", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				List<JsonObject> all = PlatformServer.state().where("im_follows", "owner", str(s.account, "account"));
				int vol = Integer.parseInt(req.attr("vol"));
				int from = vol > 0 ? Math.max(Integer.parseInt(req.attr("page")) - 1, 0) * vol : 0;
				StringBuilder b = new StringBuilder();
				for (int i = from; i < all.size() && (vol <= 0 || i < from + vol); i++) {
					JsonObject a = account(str(all.get(i), "account"));
					if (a != null) {
						b.append(user(a, ""));
					}
				}
				return req.ok(null, b.toString());
			}
		});
		ImServer.route("set_recommend", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String me = str(s.account, "account");
				if (!me.equals(req.attr("account"))) {
					return req.fail("403");
				}
				JsonObject f = PlatformServer.state().find("im_recommend_flags", "account", me);
				if (f == null) {
					f = new JsonObject();
					f.addProperty("account", me);
					PlatformServer.state().list("im_recommend_flags").add(f);
				}
				f.addProperty("set", req.attr("set"));
				return req.ok(null, "<result>ok</result>");
			}
		});
	}
}
