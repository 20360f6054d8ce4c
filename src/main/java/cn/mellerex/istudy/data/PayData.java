/*
 * Builds the form parameters for the course-package and payment requests and passes each one to
 * DataLoad.loadData with the Context and Handler given at construction. Every request reads the
 * login token stored under "token" in the shared preferences fresh on each call, and most also
 * send resource_type "1". Each method passes its own code and that code's negation, from 13 up to
 * 19. The static JsonToRecord turns one JSON item into a Course that holds exactly one Chapter,
 * and that Chapter carries the price and order data.
 */
package cn.mellerex.istudy.data;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.istudy.model.Chapter;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PayData {
	public static final String TAG = "CourseData";
	/**
	 * Obtained once in the constructor. Only its "token" entry is read here, and an empty string
	 * is sent when no token has been stored.
	 */
	SharedPreferencesUtil spu;
	Context context;
	Handler handler;

	public PayData(Context context, Handler handler) {
		spu = SharedPreferencesUtil.getInstance(context);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 获取资源的套餐列表
	 */
	public void getTaocans(String resource_id) {
		System.out.println("获取套餐");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("resource_type", "1");
		params.put("resource_id", resource_id);
		DataLoad.loadData(context, handler, 13,
				-13, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/productspec/list_product_spec");
	}

	/**
	 * 获取我的套餐列表用
	 */
	public void getMyTaocan() {
		System.out.println("获取我的套餐");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("resource_type", "1");
		DataLoad.loadData(context, handler, 14,
				-14, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/productinst/list_my_package");
	}

	/**
	 * 获取我的套餐用户消费记录
	 */
	public void getMyTaocanDetail(String product_spec_id) {
		System.out.println("获取我的套餐详细情况");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		// The argument is sent under the key product_inst_id, not product_spec_id.
		params.put("product_inst_id", product_spec_id);
		params.put("resource_type", "1");
		DataLoad.loadData(context, handler, 15,
				-15, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/productinst/list_package_consume");
	}

	/**
	 * 获取我的消费记录
	 */
	public void getMyRecord() {
		System.out.println("获取我的消费记录");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("resource_type", "1");
		DataLoad.loadData(context, handler, 16,
				-16, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/productinst/list_my_consume");
	}

	/**
	 * 用学习豆生成订单
	 */
	public void addOrder(String... args) {
		System.out.println("用学习豆支付");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		// Positional arguments are 0 product_spec_id, 1 pay_type, 2 pay_mobile, 3 data_id and 4
		// chapter_id. Passing fewer than five throws ArrayIndexOutOfBoundsException before any
		// request is made.
		params.put("product_spec_id", args[0]);
		params.put("pay_type", args[1]);
		params.put("pay_mobile", args[2]);
		params.put("resource_type", "1");
		params.put("data_id", args[3]);
		params.put("chapter_id", args[4]);
		params.put("order_source", "3");
		DataLoad.loadData(context, handler, 17,
				-17, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/productaccept/add_order");
	}

	/**
	 * 用套餐支付
	 */
	public void payByTaocan(String... args) {
		System.out.println("用套餐支付");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("resource_type", "1");
		// Positional arguments are 0 product_spec_id, 1 resource_id, 2 product_name, 3 data_id and
		// 4 chapter_id. All five must be given.
		params.put("product_spec_id", args[0]);
		params.put("resource_id", args[1]);
		params.put("product_name", args[2]);
		params.put("data_id", args[3]);
		params.put("chapter_id", args[4]);
		params.put("order_source", "3");
		DataLoad.loadData(context, handler, 18,
				-18, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/productaccept/deduct_mpkg_times");
	}

	/**
	 * 退订套餐
	 */
	public void cancelOrder(String... args) {
		System.out.println("退订套餐");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("resource_type", "1");
		// Only the first argument is read, as order_id. Calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		params.put("order_id", args[0]);
		DataLoad.loadData(context, handler, 19,
				-19, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/productaccept/cancel_order");
	}
	
	/**
	 * Maps one JSON object to a Course. Missing keys yield the org.json opt defaults (empty
	 * string, 0, false) rather than null. Any exception is printed, and the partly filled Course
	 * is still returned.
	 */
	public static Course JsonToRecord(JSONObject jo){
		Course r = new Course();
		try {

			r.id = jo.optString("id");
			r.name = jo.optString("product_name");
			// An empty product_name falls back to resource_name.
			if(Utils.isEmpty(r.name)){
				r.name = jo.optString("resource_name");
			}
			r.iconUri = jo.optString("pic");
			r.updateTime = jo.optLong("create_time");
			if(r.updateTime==0){
				r.updateTime = jo.optLong("create_time");
			}
			r.product_type = jo.optString("product_type");
			// A missing or empty product_type defaults to "1".
			if(Utils.isEmpty(r.product_type)){
				r.product_type = "1";
			}
			r.product_id = jo.optString("product_spec_id");
			
			// Every record gets a one-element chapter list whose Chapter points back to the
			// Course, so price and flags are read through chapters.get(0).
			ArrayList<Chapter> chapters = new ArrayList<Chapter>();
			r.chapters = chapters;
			Chapter c = new Chapter();
			c.course = r;
			chapters.add(c);
			
			// 价格单位为分，转换为元
			Double price = jo.optDouble("price", 0);
			// Only positive prices are divided. A price of 1250 becomes 12.5, while 0 or a missing
			// key stays 0 and a negative value is kept as it is.
			if(price>0){
				price = price/100;
			}
			c.sale_price = price;
			c.dou_cnt = jo.optInt("integral");
			c.downUrl = jo.optString("down_url");
			// This overrides Chapter's default of true, and a missing need_order_flag key yields
			// false.
			c.need_order = jo.optBoolean("need_order_flag");

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			e.printStackTrace(pw);
			System.out.println("CourseDataJsonToCourse报错:"+sw.toString());
		}
		return r;
	}
}
