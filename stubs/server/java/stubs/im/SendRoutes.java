/*
 * The IM stand-in's media, transfer and logo routes. Lists of PlatformServer.state():
 * - store (FileStoreRequest): the upload address of the request's server type, seeded in stubs/data/media.json
 *   ("im_servers": store0, store1; stubs.platform.MediaRoutes stores what is POSTed there), as param,
 *   mcparam and ucparam;
 * - sms (SendSms), websmspush (WebSmsPushRequest): each text goes to "im_sms" {from, to, id, content, kind}, a
 *   web SMS with the sender's phone_no as phone;
 * - smsup (SmsUp): a session {account, prefix, session_id} kept in "im_smsup", with the number to text
 *   ("im_servers" smsup);
 * - send (EcpSendPacket): a batch; each "im" receiver gets the content in "im_messages" {from, to, id, content}
 *   (MessageRoutes.inbox reads it), each "sms" one in "im_sms"; a "notify" content, like sendnotify's
 *   (SendNotifyPacket), goes to "im_notifies" {from, to, id, name, status};
 * - sendsession (SendSessionPacket): the offered addresses in "im_sessions" {from, to, tcp, udp};
 * - sendinvite (SendInvitePacket): a transfer in "im_transfers" {from, to, id, uuid, name, size, mime, accept,
 *   uuid_accept}; sendresponse (SendResponsePacket): the receiver's answers set accept and uuid_accept;
 * - get_logo (GetLogoRequest): the logos of "im_logos", images in the platform's repository.
 * Codes: 401 not logged in, 404 no such account, server or invite.
 */
package stubs.im;

import static stubs.im.ImServer.account;
import static stubs.im.ImServer.str;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.im.ImServer.ImRoute;
import stubs.im.ImServer.Req;
import stubs.im.ImServer.Session;
import stubs.platform.PlatformServer;
import stubs.platform.PlatformState;
import unnamed.Base64Util;
import unnamed.XmlUtil;

public final class SendRoutes {

	private static final Pattern RECEIVER = Pattern.compile("<reciever type=\"(\\w+)\">([^<]*)</reciever>");
	private static final Pattern CONTENT = Pattern.compile("<content type=\"(\\w+)\"\\s+encode=\"(\\w*)\"\\s*>(.*?)</content>",
			Pattern.DOTALL);
	private static final Pattern NOTIFY = Pattern.compile("<notify name=\"(\\w+)\">([^<]*)</notify>");
	private static final Pattern RESPONSE = Pattern.compile("<response id=\"(md5|uuid):([^\"]*)\" accept=\"([^\"]*)\"");

	private SendRoutes() {
	}

	/** The seeded server address of that name (im_servers), or null. */
	static String server(String name) {
		JsonObject o = PlatformServer.state().find("im_servers", "name", name);
		return o == null ? null : str(o, "address");
	}

	/** Adds a kept item to the named list. */
	static JsonObject keep(String list, String from, String to, String id) {
		JsonObject o = new JsonObject();
		o.addProperty("from", from);
		o.addProperty("to", to);
		o.addProperty("id", id);
		PlatformServer.state().list(list).add(o);
		return o;
	}

	static JsonObject sms(String from, String to, String id, String content, String kind) {
		JsonObject o = keep("im_sms", from, to, id);
		o.addProperty("content", content);
		o.addProperty("kind", kind);
		return o;
	}

	/** Routes that need a logged-in session. */
	abstract static class Logged implements ImRoute {
		public String answer(Session s, Req req) throws Exception {
			return s.account == null ? req.fail("401") : answer(str(s.account, "account"), req);
		}

		abstract String answer(String me, Req req) throws Exception;
	}

	/** The seeded logos ("im_logos") as cases whose text is the repository URL of the image. */
	static String logos() {
		StringBuilder b = new StringBuilder();
		for (JsonObject o : PlatformServer.state().where("im_logos", "id", null)) {
			b.append("<case id=\"").append(XmlUtil.escape(str(o, "id"))).append("\" etag=\"").append(str(o, "etag"))
					.append("\" btime=\"").append(str(o, "btime")).append("\" etime=\"").append(str(o, "etime")).append("\">")
					.append(XmlUtil.escape(PlatformState.REPO_URL + str(o, "path"))).append("</case>");
		}
		return b.toString();
	}

	static void register() {
		ImServer.route("get_logo", new Logged() {
			String answer(String me, Req req) {
				return req.ok(null, logos());
			}
		});
		ImServer.route("store", new Logged() {
			String answer(String me, Req req) {
				Matcher t = Pattern.compile("<server type=\"(\\d+)\"").matcher(req.xml);
				String url = t.find() ? server("store" + t.group(1)) : null;
				if (url == null) {
					return req.fail("404");
				}
				String u = XmlUtil.escape(url);
				return req.ok(null, "<param>" + u + "</param><mcparam>" + u + "</mcparam><ucparam>" + u + "</ucparam>");
			}
		});
		ImServer.route("sms", new Logged() {
			String answer(String me, Req req) {
				sms(me, req.attr("reciever"), req.id, Base64Util.decodeText(req.attr("content"), "UTF-8"), "sms");
				return req.ok(null, null);
			}
		});
		ImServer.route("websmspush", new Logged() {
			String answer(String me, Req req) {
				Matcher m = Pattern.compile("<recipient_item><phone_no>([^<]*)</phone_no>").matcher(req.xml);
				while (m.find()) {
					sms(me, XmlUtil.unescape(m.group(1)), req.id, req.tag("url"), "websms").addProperty("phone", req.tag("phone_no"));
				}
				return req.ok(null, "<send_time>" + System.currentTimeMillis() + "</send_time><result_id>" + req.id + "</result_id>");
			}
		});
		ImServer.route("smsup", new Logged() {
			String answer(String me, Req req) {
				JsonObject o = new JsonObject();
				o.addProperty("account", me);
				o.addProperty("prefix", "up");
				o.addProperty("session_id", UUID.randomUUID().toString().substring(0, 8));
				PlatformServer.state().list("im_smsup").add(o);
				return req.ok("prefix=\"up\" session_id=\"" + str(o, "session_id") + "\"", "<sms_server>" + server("smsup") + "</sms_server>");
			}
		});
		ImRoute send = new Logged() {
			String answer(String me, Req req) throws IOException {
				Matcher r = RECEIVER.matcher(req.xml);
				Matcher n = NOTIFY.matcher(req.xml);
				if (n.find()) {
					JsonObject o = keep("im_notifies", me, r.find() ? r.group(2) : "", req.id);
					o.addProperty("name", n.group(1));
					o.addProperty("status", n.group(2));
					MessageRoutes.pushNotify(o);
					return req.ok(null, null);
				}
				Matcher c = CONTENT.matcher(req.xml);
				if (!c.find()) {
					return req.fail("400");
				}
				String content = c.group(2).equals("base64") ? Base64Util.decodeText(c.group(3), "UTF-8") : XmlUtil.unescape(c.group(3));
				while (r.find()) {
					if (r.group(1).equals("im") && account(r.group(2)) == null) {
						return req.fail("404");
					}
				}
				r.reset();
				while (r.find()) {
					if (r.group(1).equals("im")) {
						keep("im_messages", me, r.group(2), req.id).addProperty("content", content);
					} else {
						sms(me, r.group(2), req.id, content, "batch");
					}
				}
				return req.ok(null, null);
			}
		};
		ImServer.route("send", send);
		ImServer.route("sendnotify", send);
		ImServer.route("sendsession", new Logged() {
			String answer(String me, Req req) {
				Matcher a = Pattern.compile("suite=\"(\\w+)\"[^>]*>\\s*<address ip=\"([^\"]*)\" port=\"(\\d+)\"").matcher(req.xml);
				JsonObject o = keep("im_sessions", me, req.tag("reciever"), req.id);
				while (a.find()) {
					o.addProperty(a.group(1), a.group(2) + ":" + a.group(3));
				}
				return req.ok(null, null);
			}
		});
		ImServer.route("sendinvite", new Logged() {
			String answer(String me, Req req) {
				JsonObject to = account(req.tag("reciever"));
				if (to == null) {
					return req.fail("404");
				}
				Matcher k = Pattern.compile("key=\"(md5|uuid):([^\"]*)\"").matcher(req.xml);
				JsonObject o = keep("im_transfers", me, str(to, "account"), k.find() ? k.group(2) : "");
				o.addProperty("uuid", k.find() ? k.group(2) : "");
				o.addProperty("name", req.attr("name"));
				o.addProperty("size", req.attr("size"));
				o.addProperty("mime", req.attr("mime"));
				o.addProperty("accept", "");
				o.addProperty("uuid_accept", "");
				return req.ok(null, null);
			}
		});
		ImServer.route("sendresponse", new Logged() {
			String answer(String me, Req req) {
				Matcher m = RESPONSE.matcher(req.xml);
				boolean found = false;
				while (m.find()) {
					for (JsonObject t : PlatformServer.state().where("im_transfers", "to", me)) {
						if (str(t, m.group(1).equals("md5") ? "id" : "uuid").equals(m.group(2))) {
							t.addProperty(m.group(1).equals("md5") ? "accept" : "uuid_accept", m.group(3));
							found = true;
						}
					}
				}
				return found ? req.ok(null, null) : req.fail("404");
			}
		});
	}
}
