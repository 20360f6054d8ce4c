/*
 * The IM stand-in's message routes (job S10): a 1:1 text (sendim, <im reciever content [type]/>; content is
 * Base64 unless a type attribute is given, as SendImPacket writes it) is kept in the list "im_messages" of
 * PlatformServer.state() for its receiver (from, to, id, content): inbox() reads it. The answer carries the
 * request's id, which the client reads as the message's recv id. Codes: 401 not logged in, 404 no such account.
 */
package stubs.im;

import static stubs.im.ImServer.account;
import static stubs.im.ImServer.str;

import com.google.gson.JsonObject;

import java.util.List;

import stubs.im.ImServer.ImRoute;
import stubs.im.ImServer.Req;
import stubs.im.ImServer.Session;
import stubs.platform.PlatformServer;
import unnamed.Base64Util;

public final class MessageRoutes {

	private MessageRoutes() {
	}

	/** The messages kept for that account, oldest first. */
	public static List<JsonObject> inbox(String account) {
		return PlatformServer.state().where("im_messages", "to", account);
	}

	static void register() {
		ImServer.route("sendim", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null) {
					return req.fail("401");
				}
				JsonObject to = account(req.attr("reciever"));
				if (to == null) {
					return req.fail("404");
				}
				String content = req.attr("content");
				JsonObject m = new JsonObject();
				m.addProperty("from", str(s.account, "account"));
				m.addProperty("to", str(to, "account"));
				m.addProperty("id", req.id);
				m.addProperty("content", req.xml.contains(" type=\"") ? content : Base64Util.decodeText(content, "UTF-8"));
				PlatformServer.state().list("im_messages").add(m);
				return req.ok(null, null);
			}
		});
	}
}
