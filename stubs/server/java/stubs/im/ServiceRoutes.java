/*
 * The IM stand-in's service routes, over lists of PlatformServer.state() seeded from
 * stubs/data/im-services.json: "im_pubs" (id, nick, ads, menu, menu_etag, rules: the public accounts),
 * "im_pub_subs" (account, pub: who follows which), "im_service_settings" (account, permission, the config
 * entries push, sms_push, search_allow, nominate, token, and what set_display_rule, bind, changeps and dnd set),
 * "im_calls" (click-to-dial calls and conferences, as placed), "im_wap" (sid, account, key: WAP number lookups),
 * "im_updates" (the updates a test's own publishUpdate() offers; none else: publishUpdate also pushes the event
 * autoupdate to the sessions). Routes: get_pub_menu_t (a public account's menu and its etag; 304 when the
 * client has that etag), get_pub_prefered (the public accounts an account follows, as a list),
 * get_sys_prefered (every public account), pub_welcome (follows the public account), imreply_by_rule (a
 * public account's reply to a rule name), permissionquery, get_config, set_config, set_display_rule, bind,
 * business_active and business_status (the code business_activate set), ctd, ctc (a conference: its seq),
 * ctc_ctrl (on a conference's seq), wap (a URL on the platform stand-in, whose GET answers "KEY=k;PHONE=p"
 * for the account), changeps, dnd (a plug-in's pass-through command: the do-not-disturb setting is kept and
 * the reply carries it) and auto_update (the last update offered, unless the client has its version).
 * Codes: 401 not logged in, 403 another account, 404 no such public account, rule, conference or business
 * code, 304 menu not changed.
 */
package stubs.im;

import static stubs.im.ImServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.im.ImServer.ImRoute;
import stubs.im.ImServer.Req;
import stubs.im.ImServer.Session;
import stubs.platform.PlatformServer;
import unnamed.XmlUtil;

public final class ServiceRoutes {

	private static final String[] CONFIG = { "push", "sms_push", "search_allow", "nominate", "token" };

	private ServiceRoutes() {
	}

	/** Offers an update from now on and tells every open session (event autoupdate; the notice is markup). */
	public static void publishUpdate(String url, String version, String notice, String compel) throws Exception {
		JsonObject u = new JsonObject();
		u.addProperty("url", url);
		u.addProperty("version", version);
		u.addProperty("notice", notice);
		u.addProperty("compel", compel);
		PlatformServer.state().list("im_updates").add(u);
		for (Session s : ImServer.sessions()) {
			s.send("<event type=\"autoupdate\"><update_url>" + x(url) + "</update_url><update_version>" + x(version)
					+ "</update_version><update_version_notice>" + notice + "</update_version_notice><is_compel_update>"
					+ x(compel) + "</is_compel_update></event>");
		}
	}

	/** The service settings of an account (made on first use). */
	public static JsonObject settings(String account) {
		JsonObject o = PlatformServer.state().find("im_service_settings", "account", account);
		if (o == null) {
			o = new JsonObject();
			o.addProperty("account", account);
			PlatformServer.state().list("im_service_settings").add(o);
		}
		return o;
	}

	/** The calls and conferences placed so far, oldest first. */
	public static List<JsonObject> calls() {
		return PlatformServer.state().where("im_calls", "kind", null);
	}

	private static String x(String s) {
		return XmlUtil.escape(s == null ? "" : s);
	}

	private static String me(Session s) {
		return s.account == null ? null : str(s.account, "account");
	}

	/** The id of the request's &lt;pub&gt; (the req's own id comes first). */
	private static String pub(Req req) {
		return XmlUtil.unescape(XmlUtil.getAttribute(req.xml.substring(Math.max(0, req.xml.indexOf("<pub"))), "id"));
	}

	/** The public accounts that account follows, comma-separated. */
	private static String followed(String account) {
		StringBuilder b = new StringBuilder();
		for (JsonObject o : PlatformServer.state().where("im_pub_subs", "account", account)) {
			b.append(b.length() > 0 ? "," : "").append(str(o, "pub"));
		}
		return b.toString();
	}

	static void register() {
		ImServer.route("get_pub_menu_t", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject p = PlatformServer.state().find("im_pubs", "id", pub(req));
				if (p == null) {
					return req.fail("404");
				}
				if (str(p, "menu_etag").equals(req.attr("etag"))) {
					return req.fail("304");
				}
				return req.ok(null, "<menu etag=\"" + x(str(p, "menu_etag")) + "\">" + str(p, "menu") + "</menu>");
			}
		});
		ImServer.route("get_pub_prefered", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String list = followed(req.attr("account"));
				return req.ok(null, "<user account=\"" + x(req.attr("account")) + "\" etag=\"" + list.hashCode() + "\"/><pub list=\""
						+ x(list) + "\"/>");
			}
		});
		ImServer.route("get_sys_prefered", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				StringBuilder b = new StringBuilder();
				for (JsonElement e : PlatformServer.state().list("im_pubs")) {
					JsonObject p = e.getAsJsonObject();
					b.append("<user account=\"").append(x(str(p, "id"))).append("\" nick=\"").append(x(str(p, "nick")))
							.append("\" ads=\"").append(x(str(p, "ads"))).append("\"></user>");
				}
				return req.ok(null, b.toString());
			}
		});
		ImServer.route("pub_welcome", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String pub = pub(req);
				if (PlatformServer.state().find("im_pubs", "id", pub) == null) {
					return req.fail("404");
				}
				if (!("," + followed(me(s)) + ",").contains("," + pub + ",")) {
					JsonObject o = new JsonObject();
					o.addProperty("account", me(s));
					o.addProperty("pub", pub);
					PlatformServer.state().list("im_pub_subs").add(o);
				}
				return req.ok(null, null);
			}
		});
		ImServer.route("imreply_by_rule", new ImRoute() {
			public String answer(Session s, Req req) {
				String id = req.attr("pub_id");
				JsonObject p = PlatformServer.state().find("im_pubs", "id", id.substring(0, Math.max(0, id.indexOf('@'))) + "@public.chat.example");
				JsonElement rule = p == null || !p.has("rules") ? null : p.getAsJsonObject("rules").get(req.attr("name"));
				if (s.account == null || rule == null) {
					return req.fail(s.account == null ? "401" : "404");
				}
				return req.ok(null, "<rule name=\"" + x(req.attr("name")) + "\">" + x(rule.getAsString()) + "</rule>");
			}
		});
		ImServer.route("permissionquery", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				return req.ok(null, "<value>" + x(str(settings(me(s)), "permission")) + "</value>");
			}
		});
		ImServer.route("get_config", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject o = settings(me(s));
				StringBuilder b = new StringBuilder();
				for (String n : CONFIG) {
					if (req.xml.contains("\"" + n + "\"")) {
						b.append("<entry name=\"").append(n).append("\">").append(x(str(o, n))).append("</entry>");
					}
				}
				return req.ok(null, b.toString());
			}
		});
		ImServer.route("set_config", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject o = settings(me(s));
				for (String n : CONFIG) {
					int i = req.xml.indexOf("<entry name=\"" + n + "\">");
					if (i >= 0) {
						o.addProperty(n, XmlUtil.unescape(XmlUtil.getTagValue(req.xml.substring(i), "entry")));
					}
				}
				return req.ok(null, null);
			}
		});
		ImServer.route("set_display_rule", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				if (!req.tag("ecpnumber").equals(str(s.account, "ecpnumber"))) {
					return req.fail("403");
				}
				settings(me(s)).addProperty("cust_code", req.tag("cust_code"));
				return req.ok(null, null);
			}
		});
		ImServer.route("bind", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null || !req.attr("account").equals(me(s))) {
					return req.fail(s.account == null ? "401" : "403");
				}
				settings(me(s)).addProperty("bind_phone", req.attr("bindphone"));
				return req.ok(null, null);
			}
		});
		ImRoute business = new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String code = str(s.account, "businesscode");
				return code.length() == 0 ? req.fail("404") : req.ok(null, "<code>" + x(code) + "</code><desc>activated</desc>");
			}
		};
		ImServer.route("business_active", business);
		ImServer.route("business_status", business);
		ImServer.route("ctd", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null || !req.attr("account").equals(me(s))) {
					return req.fail(s.account == null ? "401" : "403");
				}
				JsonObject c = new JsonObject();
				c.addProperty("kind", "ctd");
				c.addProperty("caller", req.attr("caller"));
				c.addProperty("callee", req.attr("callee"));
				PlatformServer.state().list("im_calls").add(c);
				return req.ok(null, null);
			}
		});
		ImServer.route("ctc", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject c = new JsonObject();
				c.addProperty("kind", "ctc");
				c.addProperty("seq", String.valueOf(PlatformServer.state().list("im_calls").size() + 1));
				c.addProperty("caller", req.attr("respphone"));
				StringBuilder b = new StringBuilder();
				for (Matcher m = Pattern.compile("<member[^>]*>([^<]*)</member>").matcher(req.xml); m.find();) {
					b.append(b.length() > 0 ? "," : "").append(m.group(1));
				}
				c.addProperty("callee", b.toString());
				PlatformServer.state().list("im_calls").add(c);
				return req.ok(null, "<seq>" + str(c, "seq") + "</seq>");
			}
		});
		ImServer.route("ctc_ctrl", new ImRoute() {
			public String answer(Session s, Req req) {
				JsonObject c = PlatformServer.state().find("im_calls", "seq", req.attr("seq"));
				if (s.account == null || c == null) {
					return req.fail(s.account == null ? "401" : "404");
				}
				c.addProperty("ctrl", req.attr("phone"));
				return req.ok(null, null);
			}
		});
		ImServer.route("wap", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject w = new JsonObject();
				w.addProperty("sid", UUID.randomUUID().toString().replace("-", ""));
				w.addProperty("account", me(s));
				w.addProperty("key", UUID.randomUUID().toString().substring(0, 8));
				PlatformServer.state().list("im_wap").add(w);
				return req.ok(null, "<url>http://203.0.113.1/wap/getphone?sid=" + str(w, "sid") + "</url>");
			}
		});
		PlatformServer.route("/wap/getphone", new PlatformServer.Route() {
			public Object answer(PlatformServer.Call call) throws Exception {
				JsonObject w = PlatformServer.state().find("im_wap", "sid", call.param("sid"));
				JsonObject a = w == null ? null : ImServer.account(str(w, "account"));
				String text = a == null ? "" : "KEY=" + str(w, "key") + ";PHONE=" + str(a, "mobile-tel");
				return new PlatformServer.Reply(200, "text/plain;charset=UTF-8", text.getBytes("UTF-8"));
			}
		});
		ImServer.route("changeps", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				settings(me(s)).addProperty("ps", req.attr("content"));
				settings(me(s)).addProperty("terminal", req.attr("terminal"));
				return req.ok(null, null);
			}
		});
		ImServer.route("dnd", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				if (req.xml.contains("<dnd")) {
					settings(me(s)).addProperty("dnd", req.xml.replaceAll("(?s).*(<dnd[^>]*>).*", "$1"));
				}
				return req.ok(null, str(settings(me(s)), "dnd"));
			}
		});
		ImServer.route("auto_update", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonArray all = PlatformServer.state().list("im_updates");
				JsonObject u = all.size() == 0 ? null : all.get(all.size() - 1).getAsJsonObject();
				if (u == null || str(u, "version").equals(req.attr("version"))) {
					return req.ok(null, null);
				}
				return req.ok(null, "<update account=\"" + x(req.attr("account")) + "\" url=\"" + x(str(u, "url")) + "\" version=\""
						+ x(str(u, "version")) + "\" update_flag=\"1\" version_notice=\"" + x(str(u, "notice")) + "\" compel_update=\""
						+ x(str(u, "compel")) + "\"/>");
			}
		});
	}
}
