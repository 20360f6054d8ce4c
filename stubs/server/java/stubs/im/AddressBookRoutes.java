/*
 * The IM stand-in's address-book routes: the personal address book (lists "pab_groups" and
 * "pab_contacts" of PlatformServer.state(), each entry with its owner account and the book version that last
 * changed it; "deleted": true keeps a removed entry for the deltas), the backup of the phone's contacts
 * ("pab_mobile", same shape; pabmobilesyncget answers its version, none when the owner has no backup) and the
 * enterprise address book ("eab_orgs" and "eab_contacts", one book for every account), seeded from
 * stubs/data/im-books.json.
 * pabsyncget answers the owner's entries changed after the version sent (all for a version that is no number)
 * and the book's version; the same request again on the same connection is the next page: the entries changed
 * since the last answer (none: an empty page, which ends the client's paging). pabget pages the same way through
 * the whole book (no deleted entries); pabmobileget answers the owner's backup. pabadd, pab and pabdelete
 * (ActionCode 101, 102, 103) add the owner's contacts sent (answering the new contactID), write the fields sent
 * or delete the contact of the ContactID; each raises the book's version. ebaget answers every
 * organization of the type and contact right under an org id ("0" the root) and the book's version as etag.
 * The enterprise book's other commands: eabsearch (contacts whose field named by the condition holds the
 * text), eba_contact_get / eba_contacts_get (contacts by id, with their org), eba_contact_update (the fields
 * sent), eba_org_get, eba_org_insert / eba_org_update (OrgID, OrgName, OrgOrder, ParentID in turn) and
 * eba_org_delete (with the sub-organizations and their contacts); each change raises the book's version.
 * Codes: 401 not logged in, 404 no such organization or contact, 409 an org id taken.
 */
package stubs.im;

import static stubs.im.ImServer.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.im.ImServer.ImRoute;
import stubs.im.ImServer.Req;
import stubs.im.ImServer.Session;
import stubs.platform.PlatformServer;
import unnamed.XmlUtil;

public final class AddressBookRoutes {

	/** Per connection and version sent: the personal book version last answered (routes run one at a time). */
	private static final Map<Session, Map<String, Long>> PAGES = new WeakHashMap<Session, Map<String, Long>>();

	private AddressBookRoutes() {
	}

	/** The version after which entries go in this answer, which now runs up to version now. */
	private static long since(Session s, String sent, long now) {
		if (!PAGES.containsKey(s))
			PAGES.put(s, new HashMap<String, Long>());
		Long last = PAGES.get(s).put(sent, now);
		return last != null ? last : sent.matches("\\d+") ? Long.parseLong(sent) : -1;
	}

	/** The largest version of the entries of those lists that owner sees (owner null: every entry). */
	private static long version(String owner, String... lists) {
		long max = 0;
		for (String l : lists)
			for (JsonObject o : PlatformServer.state().where(l, "owner", owner))
				max = Math.max(max, o.get("version").getAsLong());
		return max;
	}

	/** The texts of every element of that name in xml, in order. */
	private static List<String> all(String xml, String tag) {
		List<String> found = new ArrayList<String>();
		for (Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml); m.find();)
			found.add(XmlUtil.unescape(m.group(1)));
		return found;
	}

	/** The element's fields that the enterprise contact commands write and read. */
	private static final String[] CONTACT = { "Name", "name", "OrgID", "org", "Mobile", "mobile", "EcpAccount", "ecpaccount", "EcpNumber",
			"ecpnumber", "Email", "email", "MobileVPN", "mobilevpn" };

	/** An enterprise contact with its org's name. */
	private static String eabContact(JsonObject c) {
		JsonObject org = PlatformServer.state().find("eab_orgs", "id", str(c, "org"));
		return "<ContactInfo>" + tags(c, "ContactID", "id") + tags(c, CONTACT)
				+ XmlUtil.wrapTag("OrgName", org == null ? "" : XmlUtil.escape(str(org, "name"))) + "</ContactInfo>";
	}

	/** Removes the org, its sub-organizations and their contacts. */
	private static void deleteOrg(String id) {
		for (JsonObject o : PlatformServer.state().where("eab_orgs", "parent", id))
			deleteOrg(str(o, "id"));
		PlatformServer.state().list("eab_orgs").remove(PlatformServer.state().find("eab_orgs", "id", id));
		for (JsonObject c : PlatformServer.state().where("eab_contacts", "org", id))
			PlatformServer.state().list("eab_contacts").remove(c);
	}

	/** eba_org_insert and eba_org_update: each org of the list, or the code of the first that cannot be written. */
	private static String writeOrgs(Req req, boolean insert) {
		List<String> ids = all(req.xml, "OrgID"), names = all(req.xml, "OrgName"), orders = all(req.xml, "OrgOrder"), parents = all(req.xml,
				"ParentID");
		long version = version(null, "eab_orgs", "eab_contacts") + 1;
		for (int i = 0; i < ids.size(); i++) {
			JsonObject o = PlatformServer.state().find("eab_orgs", "id", ids.get(i));
			if (insert == (o != null))
				return req.fail(insert ? "409" : "404");
			if (insert) {
				JsonObject parent = PlatformServer.state().find("eab_orgs", "id", parents.get(i));
				o = new JsonObject();
				o.addProperty("id", ids.get(i));
				o.addProperty("type", parent == null ? "01" : str(parent, "type"));
				PlatformServer.state().list("eab_orgs").add(o);
			}
			o.addProperty("name", names.get(i));
			o.addProperty("order", orders.get(i));
			o.addProperty("parent", parents.get(i));
			o.addProperty("version", version);
		}
		return req.ok(null, null);
	}

	/** &lt;name&gt;value&lt;/name&gt; for each pair of tag name and field of o. */
	private static String tags(JsonObject o, String... tagAndField) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < tagAndField.length; i += 2)
			b.append(XmlUtil.wrapTag(tagAndField[i], XmlUtil.escape(str(o, tagAndField[i + 1]))));
		return b.toString();
	}

	private static String contact(JsonObject c, String groupTag, String groupField) {
		return "<ContactInfo>" + tags(c, "ContactID", "id", "Name", "name", groupTag, groupField, "Mobile", "mobile", "EcpAccount",
				"ecpaccount", "EcpNumber", "ecpnumber", "Email", "email") + "</ContactInfo>";
	}

	/** The personal book's page: the owner's entries changed after the version sent (see since), deleted ones only as deltas. */
	private static String book(Session s, Req req, String sent, boolean deltas) {
		if (s.account == null)
			return req.fail("401");
		String owner = str(s.account, "account");
		long version = version(owner, "pab_groups", "pab_contacts");
		long since = since(s, sent, version);
		StringBuilder b = new StringBuilder();
		for (JsonObject g : PlatformServer.state().where("pab_groups", "owner", owner))
			if (g.get("version").getAsLong() > since && (deltas || !g.has("deleted")))
				b.append(g.has("deleted") ? "<GroupInfo OperationType=\"Delete\">" + tags(g, "GroupID", "id") + "</GroupInfo>"
						: "<GroupInfo>" + tags(g, "GroupID", "id", "Name", "name", "ParentID", "parent", "GroupOrder", "order") + "</GroupInfo>");
		for (JsonObject c : PlatformServer.state().where("pab_contacts", "owner", owner))
			if (c.get("version").getAsLong() > since && (deltas || !c.has("deleted")))
				b.append(c.has("deleted") ? "<ContactInfo OperationType=\"Delete\">" + tags(c, "ContactID", "id") + "</ContactInfo>"
						: contact(c, "GroupID", "group"));
		return req.ok("version=\"" + version + "\"", b.toString());
	}

	/** The personal book's contact fields that an edit writes: tag and field. */
	private static final String[] PAB = { "Name", "name", "GroupID", "group", "Mobile", "mobile", "EcpAccount", "ecpaccount", "EcpNumber",
			"ecpnumber", "Email", "email" };

	/** pabadd, pab and pabdelete, by the ActionCode sent. */
	private static String editPab(Session s, Req req) {
		if (s.account == null)
			return req.fail("401");
		String owner = str(s.account, "account"), action = req.tag("ActionCode");
		long version = version(owner, "pab_groups", "pab_contacts") + 1;
		List<String> sent = new ArrayList<String>();
		for (Matcher m = Pattern.compile("<ContactInfo>(.*?)</ContactInfo>").matcher(req.xml); m.find();)
			sent.add(m.group(1));
		List<JsonObject> edited = new ArrayList<JsonObject>();
		for (int i = 0; action.equals("101") && i < sent.size(); i++) {
			JsonObject c = new JsonObject();
			c.addProperty("id", "c" + (PlatformServer.state().list("pab_contacts").size() + 1));
			c.addProperty("owner", owner);
			PlatformServer.state().list("pab_contacts").add(c);
			edited.add(c);
		}
		if (!action.equals("101")) {
			JsonObject c = PlatformServer.state().find("pab_contacts", "id", req.tag("ContactID"));
			if (c == null || !owner.equals(str(c, "owner")) || c.has("deleted"))
				return req.fail("404");
			edited.add(c);
		}
		for (int i = 0; i < edited.size(); i++) {
			if (action.equals("103"))
				edited.get(i).addProperty("deleted", true);
			else
				for (int f = 0; f < PAB.length; f += 2)
					if (sent.get(i).contains("<" + PAB[f] + ">"))
						edited.get(i).addProperty(PAB[f + 1], XmlUtil.unescape(XmlUtil.getTagValue(sent.get(i), PAB[f])));
			edited.get(i).addProperty("version", version);
		}
		return req.ok(null, action.equals("101") && !edited.isEmpty() ? XmlUtil.wrapTag("ActionCode", action)
				+ XmlUtil.wrapTag("contactID", str(edited.get(0), "id")) : null);
	}

	static void register() {
		ImServer.route("pabsyncget", new ImRoute() {
			public String answer(Session s, Req req) {
				return book(s, req, req.tag("version"), true);
			}
		});
		ImServer.route("pabget", new ImRoute() {
			public String answer(Session s, Req req) {
				return book(s, req, "pabget", false);
			}
		});
		ImRoute edit = new ImRoute() {
			public String answer(Session s, Req req) {
				return editPab(s, req);
			}
		};
		ImServer.route("pabadd", edit);
		ImServer.route("pab", edit);
		ImServer.route("pabdelete", edit);
		ImServer.route("pabmobileget", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null)
					return req.fail("401");
				StringBuilder b = new StringBuilder();
				for (JsonObject c : PlatformServer.state().where("pab_mobile", "owner", str(s.account, "account")))
					b.append(contact(c, "GroupID", "group"));
				return req.ok("version=\"" + version(str(s.account, "account"), "pab_mobile") + "\"", b.toString());
			}
		});
		ImServer.route("pabmobilesyncget", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null)
					return req.fail("401");
				long version = version(str(s.account, "account"), "pab_mobile");
				return req.ok(version == 0 ? null : "version=\"" + version + "\"", null);
			}
		});
		ImServer.route("ebaget", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null)
					return req.fail("401");
				String org = req.tag("OrgID").length() > 0 ? req.tag("OrgID") : "0";
				if (!org.equals("0") && PlatformServer.state().find("eab_orgs", "id", org) == null)
					return req.fail("404");
				long version = version(null, "eab_orgs", "eab_contacts");
				StringBuilder orgs = new StringBuilder(), contacts = new StringBuilder();
				for (JsonObject o : PlatformServer.state().where("eab_orgs", "parent", org))
					if (req.tag("EabType").equals(str(o, "type")))
						orgs.append("<OrganizationInfo>" + tags(o, "OrgID", "id", "OrgType", "type", "OrgName", "name", "ParentID", "parent",
								"OrgOrder", "order") + "</OrganizationInfo>");
				for (JsonObject c : PlatformServer.state().where("eab_contacts", "org", org))
					contacts.append(contact(c, "OrgID", "org"));
				return req.ok("account=\"" + str(s.account, "account") + "\" etag=\"" + version + "\"", XmlUtil.wrapTag("EabType", req.tag("EabType"))
						+ XmlUtil.wrapTag("ReqOrgID", org) + "<OrganizationList>" + orgs + "</OrganizationList><ContactList>" + contacts + "</ContactList>");
			}
		});
		ImServer.route("eabsearch", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null)
					return req.fail("401");
				String field = req.attr("condition").toLowerCase(), text = req.tag("search");
				StringBuilder b = new StringBuilder();
				for (JsonObject c : PlatformServer.state().where("eab_contacts", null, null))
					if (text.length() > 0 && str(c, field).contains(text))
						b.append(eabContact(c));
				return req.ok(null, "<ContactList>" + b + "</ContactList>");
			}
		});
		ImServer.route("eba_contact_get", new ImRoute() {
			public String answer(Session s, Req req) {
				JsonObject c = PlatformServer.state().find("eab_contacts", "id", req.tag("ContactID"));
				return s.account == null ? req.fail("401") : c == null ? req.fail("404") : req.ok(null, eabContact(c));
			}
		});
		ImServer.route("eba_contacts_get", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null)
					return req.fail("401");
				StringBuilder b = new StringBuilder();
				for (String id : all(req.xml, "ContactID")) {
					JsonObject c = PlatformServer.state().find("eab_contacts", "id", id);
					if (c != null)
						b.append(eabContact(c));
				}
				return req.ok(null, "<ContactList>" + b + "</ContactList>");
			}
		});
		ImServer.route("eba_contact_update", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null)
					return req.fail("401");
				JsonObject c = PlatformServer.state().find("eab_contacts", "id", req.tag("ContactID"));
				if (c == null)
					return req.fail("404");
				for (int i = 0; i < CONTACT.length; i += 2)
					if (req.xml.contains("<" + CONTACT[i] + ">"))
						c.addProperty(CONTACT[i + 1], req.tag(CONTACT[i]));
				c.addProperty("version", version(null, "eab_orgs", "eab_contacts") + 1);
				return req.ok(null, null);
			}
		});
		ImServer.route("eba_org_get", new ImRoute() {
			public String answer(Session s, Req req) {
				JsonObject o = PlatformServer.state().find("eab_orgs", "id", req.tag("OrgID"));
				return s.account == null ? req.fail("401") : o == null ? req.fail("404") : req.ok(null, "<OrganizationInfo>"
						+ tags(o, "OrgID", "id", "OrgType", "type", "OrgName", "name", "ParentID", "parent", "OrgOrder", "order") + "</OrganizationInfo>");
			}
		});
		ImServer.route("eba_org_insert", new ImRoute() {
			public String answer(Session s, Req req) {
				return s.account == null ? req.fail("401") : writeOrgs(req, true);
			}
		});
		ImServer.route("eba_org_update", new ImRoute() {
			public String answer(Session s, Req req) {
				return s.account == null ? req.fail("401") : writeOrgs(req, false);
			}
		});
		ImServer.route("eba_org_delete", new ImRoute() {
			public String answer(Session s, Req req) {
				if (s.account == null)
					return req.fail("401");
				for (String id : all(req.xml, "OrgID"))
					if (PlatformServer.state().find("eab_orgs", "id", id) == null)
						return req.fail("404");
				for (String id : all(req.xml, "OrgID"))
					deleteOrg(id);
				return req.ok(null, null);
			}
		});
	}
}
