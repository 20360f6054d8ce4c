package stubs.platform;

import static stubs.platform.PlatformState.ret;
import static stubs.platform.PlatformState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.platform.PlatformServer.Call;
import stubs.platform.PlatformServer.Reply;

/**
 * iStudy's routes: app detail, comments, shares and downloads (AppDetailActivity, AppCommentActivity),
 * course search, collect and share (SearchActivity, VideoDetailActivity), and the billing service: the
 * product specs of a chapter, orders (productaccept/add_order, on .1 for apps and .10 for chapters) and the
 * web pay page (bestpay servlet on .20). An order is made unpaid; only pay(order_number), a test's own call,
 * marks it paid. course/get_course and app/get_version answer need_order_flag from the caller's paid orders.
 * Lists: apps, courses, product_specs and app_operates (seeded), course_operates, orders.
 */
public final class IStudyRoutes implements PlatformServer.Route {

	static final String PAY_PAGE = "/eip-external-pay-server/servlet/bestpay/PhonePaymentSendServlet";

	static void register() {
		IStudyRoutes r = new IStudyRoutes();
		for (String key : new String[] { "app/get_version", "app/list_operate", "app/record_operate", "course/list_course",
				"course/get_course", "course/record_operate", "productspec/list_product_spec", "productaccept/add_order",
				PAY_PAGE }) {
			PlatformServer.route(key, r);
		}
	}

	/** The billing service's own step, for tests only: marks the order with this number paid. */
	public static void pay(String orderNumber) {
		PlatformServer.state().find("orders", "order_number", orderNumber).addProperty("paid", true);
	}

	@Override
	public Object answer(Call c) throws Exception {
		PlatformState st = PlatformServer.state();
		if (c.key.equals(PAY_PAGE)) { // PayWebActivity: the order's pay page
			JsonObject o = st.find("orders", "order_number", c.param("ORDERSEQ"));
			String page = o == null || !String.valueOf(c.param("CUSTOMERID")).equals(s(o, "user_id")) ? "订单不存在"
					: "订单" + s(o, "order_number") + " 金额" + c.param("PRODUCTAMOUNT") + "元 "
							+ (o.get("paid").getAsBoolean() ? "已支付" : "未支付");
			return new Reply(200, "text/html;charset=UTF-8", ("<html><body>" + page + "</body></html>").getBytes("UTF-8"));
		}
		JsonObject me = c.user();
		String my = s(me, "id");
		JsonObject r = ret("0", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		switch (c.key) {
		case "app/get_version": // DataHandle.json2App: app_version_his
			JsonObject a = st.find("apps", "app_version_id", c.param("version_id"));
			if (a == null) {
				return ret("-1", "应用不存在");
			}
			a = a.deepCopy();
			a.addProperty("need_order_flag", "1".equals(s(a, "charge_flag")) && !paid(my, "2", s(a, "app_version_id"), null));
			a.addProperty("user_comment_flag", comments(s(a, "app_id"), my).isEmpty() ? 0 : 1);
			JsonObject type = new JsonObject();
			type.addProperty("info_type_name", s(st.find("app_types", "info_type_id", s(a, "info_type_id")), "info_type_name"));
			a.add("info_type", type);
			r.add("app_version_his", a);
			return r;
		case "app/list_operate": // DataHandle.json2AppEventList, json2AppEventTotal: comments, newest first
			if (c.param("app_id") == null) { // FragmentAppList asks for a user's apps (user_id, operate_type)
				return new PeopleRoutes().answer(c);
			}
			List<JsonObject> cs = comments(c.param("app_id"), null);
			a = st.find("apps", "app_id", c.param("app_id"));
			JsonObject his = new JsonObject();
			his.addProperty("cnt_mark_user", cs.size());
			his.add("cnt_mark", a == null ? null : a.get("cnt_mark"));
			for (int i = cs.size() - 1; i >= 0; i--) {
				JsonObject e = cs.get(i).deepCopy();
				JsonObject u = st.user(s(e, "user_id"));
				JsonObject by = new JsonObject();
				by.add("id", u.get("id"));
				by.add("name", u.get("nick_name"));
				by.add("pic", u.get("pic"));
				e.add("user", by);
				e.addProperty("user_comment_flag", !comments(c.param("app_id"), my).isEmpty());
				e.add("app_version_his", his);
				found.add(e);
			}
			JsonObject pg = StartRoutes.page(found, c, 8);
			if (pg.getAsJsonArray("result_list").size() == 0) { // json2AppEventTotal reads the totals of any page's first row
				JsonObject totals = new JsonObject();
				totals.addProperty("user_comment_flag", !comments(c.param("app_id"), my).isEmpty());
				totals.add("app_version_his", his);
				pg.getAsJsonArray("result_list").add(totals);
			}
			return pg;
		case "app/record_operate": // AppDetailActivity, AppCommentActivity.operateApp: 2 share, 3 download, 4 comment
			a = st.find("apps", "app_version_id", c.param("version_id"));
			if (a == null) {
				return ret("-1", "应用不存在");
			}
			String op = c.param("oper_type");
			if ("4".equals(op)) {
				if (!comments(s(a, "app_id"), my).isEmpty()) {
					return ret("-1", "已评论过");
				}
				List<JsonObject> all = comments(s(a, "app_id"), null);
				long sum = c.num("mark", 0);
				for (JsonObject e : all) {
					sum += e.get("score").getAsLong();
				}
				a.addProperty("cnt_mark", sum / (all.size() + 1));
			} else if ("3".equals(op)) {
				a.addProperty("cnt_download", a.get("cnt_download").getAsInt() + 1);
			}
			JsonObject e = operate("app_operates", c, my, op);
			e.add("info_id", a.get("app_id"));
			e.add("sub_info_id", a.get("app_version_id"));
			e.addProperty("score", c.num("mark", 0));
			if ("1".equals(c.param("weibo_flag"))) { // a share (2) or a download (3) told on weibo
				share(my, c.param("content"), "应用中心", 1, c.param("app_id"), c.param("version_id"));
			}
			r.addProperty("result", true);
			return r;
		case "course/list_course": // SearchActivity.loadVideo: courses whose name holds key_word
			for (JsonObject co : st.where("courses", "id", null)) {
				if (String.valueOf(s(co, "course_name")).contains(String.valueOf(c.param("key_word")))) {
					found.add(co);
				}
			}
			return StartRoutes.page(found, c, 20);
		case "course/get_course": // VideoDetailActivity, DataHandle.json2Course: the caller's paid chapters open
			JsonObject co = st.find("courses", "id", c.param("course_id"));
			if (co == null) {
				return ret("-1", "课程不存在");
			}
			co = co.deepCopy();
			for (JsonElement ch : co.getAsJsonArray("chapter_list")) {
				JsonObject o = ch.getAsJsonObject();
				o.addProperty("need_order_flag", !"false".equals(s(o, "need_order_flag")) && !paid(my, "1", s(co, "id"), s(o, "id")));
			}
			r.add("course", co);
			return r;
		case "course/record_operate": // CourseData.operateCourse: 1 collect (oper_flag 1 / 0), 2 share
			co = st.find("courses", "id", c.param("course_id"));
			if (co == null) {
				return ret("-1", "课程不存在");
			}
			op = c.param("oper_type");
			if ("1".equals(op)) {
				for (JsonObject o : st.where("course_operates", "course_id", c.param("course_id"))) {
					if (my.equals(s(o, "user_id")) && "1".equals(s(o, "oper_type"))) {
						st.list("course_operates").remove(o);
					}
				}
			}
			if (!"1".equals(op) || "1".equals(c.param("oper_flag"))) {
				operate("course_operates", c, my, op);
			}
			if ("2".equals(op) && "1".equals(c.param("weibo_flag"))) {
				share(my, c.param("content"), "资源中心", 2, s(co, "id"), null);
			}
			r.addProperty("result", true);
			return r;
		case "productspec/list_product_spec": // PayModeActivity, DataHandle.JsonToTag
			return StartRoutes.page(st.where("product_specs", "resource_id", String.valueOf(c.param("resource_id"))), c, 20);
		case "productaccept/add_order": // AppPayData / PayData.addOrder: a new unpaid order
			JsonObject spec = st.find("product_specs", "id", c.param("product_spec_id"));
			a = st.find("apps", "product_id", c.param("product_spec_id"));
			if (spec == null && a == null) {
				return ret("-1", "产品不存在");
			}
			long id = st.nextId("orders", "order_id");
			JsonObject o = new JsonObject();
			o.addProperty("order_id", id);
			o.addProperty("order_number", "NO" + (100000 + id));
			o.addProperty("user_id", my);
			o.addProperty("product_spec_id", c.param("product_spec_id"));
			o.addProperty("order_price", spec != null ? s(spec, "standard_price") : s(a, "charge_fee_in_cent"));
			for (String k : new String[] { "pay_type", "pay_mobile", "resource_type", "data_id", "chapter_id", "order_source" }) {
				o.addProperty(k, c.param(k));
			}
			o.addProperty("paid", false);
			st.list("orders").add(o);
			r.add("order", o);
			return r;
		default:
			return ret("-1", "未知接口");
		}
	}

	/** Whether user has a paid order of resource_type for data (and, for a chapter, its chapter or a package). */
	private static boolean paid(String user, String type, String data, String chapter) {
		for (JsonObject o : PlatformServer.state().where("orders", "user_id", user)) {
			JsonObject spec = PlatformServer.state().find("product_specs", "id", s(o, "product_spec_id"));
			if (o.get("paid").getAsBoolean() && type.equals(s(o, "resource_type")) && String.valueOf(data).equals(s(o, "data_id"))
					&& (chapter == null || chapter.equals(s(o, "chapter_id")) || spec != null && !"1".equals(s(spec, "product_type")))) {
				return true;
			}
		}
		return false;
	}

	/** The comments on an app (by user when not null), oldest first. */
	private static List<JsonObject> comments(String app, String user) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : PlatformServer.state().where("app_operates", "app_id", app)) {
			if ("4".equals(s(o, "oper_type")) && (user == null || user.equals(s(o, "user_id")))) {
				found.add(o);
			}
		}
		return found;
	}

	private static JsonObject operate(String list, Call c, String user, String op) {
		JsonObject o = new JsonObject();
		o.addProperty("id", PlatformServer.state().nextId(list, "id"));
		o.addProperty("user_id", user);
		o.addProperty("oper_type", op);
		for (String k : new String[] { "app_id", "course_id", "content" }) {
			o.addProperty(k, c.param(k));
		}
		o.addProperty("create_time", System.currentTimeMillis());
		PlatformServer.state().list(list).add(o);
		return o;
	}

	/** A weibo of user's telling of an app (business type 1: app and version id, which WeiboUtil.jumpExtra opens) or a course (2). */
	private static void share(String user, String content, String source, int type, String id, String subId) {
		PlatformState st = PlatformServer.state();
		JsonObject w = new JsonObject();
		w.addProperty("id", st.nextId("weibos", "id"));
		w.addProperty("sender_id", Long.parseLong(user));
		w.addProperty("content", content);
		w.addProperty("source", source);
		w.addProperty("create_time", System.currentTimeMillis());
		w.addProperty("business_type", type);
		w.addProperty("business_id", Long.parseLong(id));
		if (subId != null) {
			w.addProperty("sub_business_id", Long.parseLong(subId));
		}
		st.list("weibos").add(w);
	}
}
