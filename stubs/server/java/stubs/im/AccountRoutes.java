/*
 * The IM stand-in's account routes: SMS verification codes (get_sms, kept in the list
 * "im_codes" of PlatformServer.state(), one per phone: code() reads it), the auth key that a right code
 * buys (query_key), registration with that key (create_user), password reset by code (find_passwd),
 * business activation by code (business_activate), password change (modify_passwd), and the own profile
 * and photo (my_info, modify_user, putuserphoto, getuserphoto, user_info). Replies carry what the request
 * classes' parseResponse reads. Codes: 401 not logged in, 403 another account or a wrong code or key, 404
 * no such account or photo, 409 taken.
 */
package stubs.im;

import static stubs.im.ImServer.account;
import static stubs.im.ImServer.str;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

import stubs.im.ImServer.ImRoute;
import stubs.im.ImServer.Req;
import stubs.im.ImServer.Session;
import stubs.platform.PlatformServer;
import unnamed.XmlUtil;

public final class AccountRoutes {

	/** The profile fields of an account, as my_info and user_info write them. */
	private static final String[] PROFILE = { "name", "nick", "ecpnumber", "office-tel", "mobile-tel", "second-mobile-tel",
			"address", "remark", "email", "sex" };
	/** The fields modify_user may change. */
	private static final String[] EDITABLE = { "nick", "remark", "mobile-tel", "second-mobile-tel", "email", "sex" };
	private static final Random RANDOM = new Random();

	private AccountRoutes() {
	}

	/** The verification code last sent to that phone (null when none is pending). */
	public static String code(String phone) {
		JsonObject c = PlatformServer.state().find("im_codes", "phone", phone);
		return c == null ? null : str(c, "code");
	}

	/** Sends a new code to the phone (replacing a pending one). */
	private static void issue(String phone) {
		JsonObject c = PlatformServer.state().find("im_codes", "phone", phone);
		if (c == null) {
			c = new JsonObject();
			c.addProperty("phone", phone);
			PlatformServer.state().list("im_codes").add(c);
		}
		c.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
		c.remove("key");
	}

	/** The pending code entry of the phone when its field equals value (a non-empty one), else null. */
	private static JsonObject pending(String phone, String field, String value) {
		JsonObject c = PlatformServer.state().find("im_codes", "phone", phone);
		return c != null && value.length() > 0 && value.equals(str(c, field)) ? c : null;
	}

	private static String tags(JsonObject a, String[] names) {
		StringBuilder b = new StringBuilder();
		for (String n : names) {
			b.append('<').append(n).append('>').append(XmlUtil.escape(str(a, n))).append("</").append(n).append('>');
		}
		return b.toString();
	}

	/** Where an account's codes go: its mobile-tel, else its account. */
	private static String phone(JsonObject a) {
		return str(a, "mobile-tel").length() > 0 ? str(a, "mobile-tel") : str(a, "account");
	}

	/** The fail code when the session is not logged in as login, else null. */
	private static String denied(Session s, String login) {
		return s.account == null ? "401" : login.equals(str(s.account, "account")) ? null : "403";
	}

	static void register() {
		ImServer.route("get_sms", new ImRoute() {
			public String answer(Session s, Req req) {
				String phone = req.tag("phone");
				if (phone.length() == 0) {
					return req.fail("400");
				}
				issue(phone);
				return req.ok(null, null);
			}
		});
		ImServer.route("query_key", new ImRoute() {
			public String answer(Session s, Req req) {
				String phone = req.tag("phone");
				JsonObject c = pending(phone, "code", req.attr("auth_code"));
				if (c == null) {
					return req.fail("403");
				}
				String key = UUID.randomUUID().toString().replace("-", "");
				c.addProperty("key", key);
				return req.ok(null, "<phone>" + XmlUtil.escape(phone) + "</phone><key>" + key + "</key>");
			}
		});
		ImServer.route("create_user", new ImRoute() {
			public String answer(Session s, Req req) {
				String phone = req.attr("phone");
				JsonObject c = pending(phone, "key", req.tag("key"));
				if (c == null) {
					return req.fail("403");
				}
				if (account(phone) != null) {
					return req.fail("409");
				}
				JsonObject a = new JsonObject();
				a.addProperty("account", phone);
				a.addProperty("password", req.attr("passwd"));
				a.addProperty("key", str(c, "key"));
				a.addProperty("ecpnumber", String.valueOf(80000000 + PlatformServer.state().list("im_accounts").size() + 1));
				a.addProperty("name", req.attr("realname"));
				a.addProperty("nick", req.attr("login"));
				a.addProperty("mobile-tel", phone);
				PlatformServer.state().list("im_accounts").add(a);
				PlatformServer.state().list("im_codes").remove(c);
				return req.ok(null, null);
			}
		});
		ImServer.route("find_passwd", new ImRoute() {
			public String answer(Session s, Req req) {
				JsonObject a = account(req.attr("login"));
				if (a == null) {
					return req.fail("404");
				}
				String phone = phone(a);
				String passwd = req.tag("passwd");
				if (passwd.length() == 0) {
					issue(phone);
				} else {
					JsonObject c = pending(phone, "code", req.tag("smscode"));
					if (c == null) {
						return req.fail("403");
					}
					a.addProperty("password", passwd);
					PlatformServer.state().list("im_codes").remove(c);
				}
				return req.ok(null, "<send_phone>" + XmlUtil.escape(phone) + "</send_phone>");
			}
		});
		ImServer.route("business_activate", new ImRoute() {
			public String answer(Session s, Req req) {
				String denied = denied(s, req.tag("account"));
				if (denied != null) {
					return req.fail(denied);
				}
				JsonObject c = pending(phone(s.account), "code", req.tag("sms"));
				if (c == null) {
					return req.fail("403");
				}
				s.account.addProperty("businesscode", req.tag("code"));
				PlatformServer.state().list("im_codes").remove(c);
				return req.ok(null, "<code>" + XmlUtil.escape(req.tag("code")) + "</code><desc>activated</desc>");
			}
		});
		ImServer.route("modify_passwd", new ImRoute() {
			public String answer(Session s, Req req) {
				String denied = denied(s, req.attr("login"));
				if (denied != null) {
					return req.fail(denied);
				}
				s.account.addProperty("password", req.tag("passwd"));
				return req.ok(null, null);
			}
		});
		ImServer.route("my_info", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject a = s.account;
				return req.ok(null, "<account>" + XmlUtil.escape(str(a, "account")) + "</account>" + tags(a, PROFILE) + "<index>"
						+ XmlUtil.escape(str(a, "photo_file")) + "</index><private-group-list></private-group-list>"
						+ "<public-group-list></public-group-list>");
			}
		});
		ImServer.route("modify_user", new ImRoute() {
			public String answer(Session s, Req req) {
				String denied = denied(s, req.attr("login"));
				if (denied != null) {
					return req.fail(denied);
				}
				for (String n : EDITABLE) {
					if (req.xml.contains("<" + n + ">")) {
						s.account.addProperty(n, req.tag(n));
					}
				}
				return req.ok(null, null);
			}
		});
		ImServer.route("putuserphoto", new ImRoute() {
			public String answer(Session s, Req req) {
				String denied = denied(s, req.attr("userid"));
				if (denied != null) {
					return req.fail(denied);
				}
				s.account.addProperty("photo_file", req.attr("filename"));
				s.account.addProperty("photo", req.tag("data").replaceAll("\\s", ""));
				return req.ok(null, null);
			}
		});
		ImServer.route("getuserphoto", new ImRoute() {
			public String answer(Session s, Req req) {
				JsonObject a = account(req.attr("userid"));
				if (a == null || str(a, "photo").length() == 0 || !str(a, "photo_file").equals(req.attr("filename"))) {
					return req.fail("404");
				}
				return req.ok("userid=\"" + XmlUtil.escape(str(a, "account")) + "\" filename=\"" + XmlUtil.escape(str(a, "photo_file"))
						+ "\" type=\"jpg\"", "<data>" + str(a, "photo") + "</data>");
			}
		});
		ImServer.route("user_info", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				String name = req.attr("account");
				JsonObject a = account(name) != null ? account(name) : PlatformServer.state().find("im_accounts", "ecpnumber", name);
				if (a == null) {
					return req.fail("404");
				}
				return req.ok(null, "<ver>1</ver><account>" + XmlUtil.escape(str(a, "account")) + "</account>" + tags(a, PROFILE)
						+ "<filename>" + XmlUtil.escape(str(a, "photo_file")) + "</filename>");
			}
		});
	}
}
