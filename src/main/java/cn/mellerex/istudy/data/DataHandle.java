/*
 * Static converters that turn server JSON responses into the app's model objects: schools, apps
 * and app categories, app comments, subject and grade tags, courses with their chapters, packages
 * and orders, microblog posts and users. Most list methods read the array under result_list, build
 * one object per element with optXxx lookups and fallback defaults, and catch any exception, so
 * they return an empty or partial list instead of throwing. Course parsing is layered: the
 * course-list methods call json2Course or repeat its mapping, and both hand each chapter element
 * to Json2Chapter, which links the chapter back to its course. Amounts that arrive in cents are
 * divided by 100 whenever they are positive. Json2Weibo, json2User and json2WBUser catch nothing,
 * so their exceptions reach the caller; Json2WeiboList catches them for a whole list.
 */
package cn.mellerex.istudy.data;

import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.model.AppType;
import cn.mellerex.istudy.model.Chapter;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.istudy.model.Event;
import cn.mellerex.istudy.model.School;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and the only field is the log tag.
 */
public class DataHandle {
	/**
	 * Log tag passed to LogUtil.LogE by json2SchoolList, json2AppList and Json2WeiboList; the
	 * other methods print stack traces to standard output or drop the error.
	 */
	public static final String TAG = "DataHandle";

	/**
	 * JSON转学校列表
	 * 
	 * @param o
	 * @return ArrayList<School> list
	 */
	public static ArrayList<School> json2SchoolList(JSONObject o) {
		// Created before the try so the caller always gets a list: empty when result_list is
		// absent, partial when an element fails to parse.
		ArrayList<School> list = new ArrayList<School>();
		try {
			// optJSONArray returns null rather than throwing when result_list is missing or is not
			// an array, which the null check below relies on.
			JSONArray datas = o.optJSONArray("result_list");
			if (datas != null) {
				int size = datas.length();
				for (int index = 0; index < size; index++) {
					// A cast, not optJSONObject: an element that is not a JSON object raises
					// ClassCastException, and a null element fails on the next line; either way
					// the catch ends the loop and the schools already added are kept.
					JSONObject json = (JSONObject) datas.opt(index);
					School school = new School();
					school.setCaller(json.optString("caller"));
					school.setSchool_name(json.optString("school_name"));
					list.add(school);
				}
			}
		} catch (Exception e) {
			// Renders the full stack trace into a string so it goes to LogUtil.LogE as a single
			// message.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE(TAG, sw.toString());
		}
		return list;
	}

	/**
	 * JSON转App列表
	 * 
	 * @param o
	 * @return ArrayList<App> list
	 */
	public static ArrayList<App> json2AppList(JSONObject o) {
		ArrayList<App> list = new ArrayList<App>();
		try {
			// getJSONArray throws JSONException when result_list is missing, so that case lands in
			// the catch and yields an empty list; past this line datas is a real array.
			JSONArray datas = o.getJSONArray("result_list");
			if (datas != null) {
				int size = datas.length();
				for (int index = 0; index < size; index++) {
					JSONObject json = (JSONObject) datas.opt(index);
					App app = new App();
					app.setAppName(json.optString("app_name", ""));
					app.setAppId(json.optString("app_id"));
					app.setAppVersionId(json.optString("app_version_id"));
					app.setIconUrl(json.optString("app_icon_url"));
					// optLong and optInt fall back to 0 when a key is missing or not numeric, so
					// absent sizes, counts and times read as 0.
					app.setAppSize(json.optLong("file_size"));
					app.setDownloadCount(json.optInt("cnt_download", 0));
					app.setAppFrom(json.optString("dev_name", null));
					app.setDownloadUrl(json.optString("down_url", null));
					// A missing cnt_mark gives a star value of 3, not 0.
					app.setAppStar(json.optLong("cnt_mark", 3));
					app.setPkgName(json.optString("package_name", null));
					app.setVersionName(json.optString("version_name"));
					app.setVersionCode(json.optInt("version_code"));
					app.setUpdateTime(json.optLong("modify_time"));
					app.setUpdateNote(json
							.optString("update_note", "暂无说明"));
					app.setChargeFlag(json.optInt("charge_flag", 0));
					// charge_fee_in_cent is read as text and parsed by Float.valueOf: "150"
					// becomes 150.0 and stays in cents, while text that is not a number throws
					// NumberFormatException, which aborts the whole loop.
					app.setChargeFee(Float.valueOf(json.optString("charge_fee_in_cent", "0")));
					list.add(app);
				}
			}

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE(TAG, sw.toString());
		}
		return list;

	}

	/**
	 * JSON转App
	 * 
	 * @param o
	 * @return App
	 */
	public static App json2App(JSONObject o) {
		// Stays null when the response has no app_version_his object, so callers must handle a
		// null result.
		App app = null;
		try {
			JSONObject json = o.optJSONObject("app_version_his");
			if (json != null) {
				app = new App();
				app.setAppName(json.optString("app_name", ""));
				app.setAppId(json.optString("app_id"));
				app.setAppVersionId(json.optString("app_version_id"));
				app.setIconUrl(json.optString("app_icon_url"));
				app.setAppSize(json.optLong("file_size"));
				app.setDownloadCount(json.optInt("cnt_download", 0));
				app.setAppFrom(json.optString("dev_name", null));
				app.setDownloadUrl(json.optString("down_url", null));
				app.setAppStar(json.optLong("cnt_mark", 3));
				app.setAppIntro(json.optString("description", null));
				app.setPkgName(json.optString("package_name", null));
				app.setVersionName(json.optString("version_name"));
				app.setVersionCode(json.optInt("version_code"));
				app.setChargeFlag(json.optInt("charge_flag", 0));
				app.setChargeFee(Float.valueOf(json.optString("charge_fee_in_cent", "0")));
				// These three fields are assigned directly rather than through setters;
				// user_comment_flag defaults to 0 when absent.
				app.productId = json.optString("product_id");
				app.needOrderFlag = json.optBoolean("need_order_flag");
				app.isCommented = json.optInt("user_comment_flag", 0);
				
				//App类所属分类信息
				JSONObject type = json.optJSONObject("info_type");
				// typeName keeps its default when info_type is missing.
				if(type != null){
					app.typeName = type.optString("info_type_name", "");
				}
				
				// Collects pic_url1 through pic_url5 in order, skipping empty ones; with only
				// pic_url1 and pic_url3 set, the list gets those two, in that order.
				for (int i = 1; i < 6; i++) {
					if (json.optString("pic_url" + i) == null
							|| "".equals(json.optString("pic_url" + i))) {
					} else {
						app.getIntroPic().add(json.optString("pic_url" + i));
					}
				}
				// Same scan over pic_url1_esmall to pic_url5_esmall, whose values go into the
				// separate getIntroLargePic list.
				for (int i = 1; i < 6; i++) {
					if (json.optString("pic_url" + i + "_esmall") == null
							|| "".equals(json.optString("pic_url" + i
									+ "_esmall"))) {
					} else {
						app.getIntroLargePic().add(
								json.optString("pic_url" + i + "_esmall"));
					}
				}
				app.setUpdateTime(json.optLong("modify_time"));
				app.setUpdateNote(json
						.optString("update_note", "暂无说明"));
		
			}
		} catch (Exception e) {
			// If the failure comes after app is created, the partly filled App is returned;
			// otherwise the result is null.
			e.printStackTrace();
		}
		return app;
	}

	/**
	 * JSON转App类别表
	 * 
	 * @param o
	 * @return ArrayList<AppType> list
	 */
	public static ArrayList<AppType> json2AppTypeList(JSONObject o) {
		ArrayList<AppType> list = new ArrayList<AppType>();
		try {
			JSONArray datas = o.optJSONArray("result_list");
			if (datas != null) {
				int size = datas.length();
				for (int index = 0; index < size; index++) {
					// Same cast-and-abort behaviour as the school list: a non-object element ends
					// the loop and keeps the categories parsed so far.
					JSONObject json = (JSONObject) datas.opt(index);
					AppType type = new AppType();
					type.setTypeId(json.optString("info_type_id"));
					type.setTypeName(json.optString("info_type_name", "未知分类"));
					list.add(type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * json转App评论列表
	 * 
	 * @param o
	 * @return list
	 */
	public static ArrayList<Event> json2AppEventList(JSONObject o) {
		ArrayList<Event> list = new ArrayList<Event>();
		try {
			JSONArray datas = o.optJSONArray("result_list");
			if (datas != null) {
				int size = datas.length();
				for (int index = 0; index < size; index++) {
					JSONObject json = (JSONObject) datas.opt(index);
					Event event = new Event();
					// Ids, score and time read through optInt and optLong become 0 when missing.
					event.setId(json.optInt("id"));
					event.setAppID(json.optInt("info_id"));
					event.setAppVersionId(json.optInt("sub_info_id"));
					event.setContent(json.optString("content"));
					event.setMark(json.optLong("score"));
					event.setTime(json.optLong("create_time"));
					// The nested user object supplies the author's icon, id and name, with a fixed
					// guest label as the name fallback. When user is absent, optJSONObject yields
					// null, the next call throws, and the catch returns only the comments parsed
					// before it.
					JSONObject user = json.optJSONObject("user");
					event.setUserIconUrl(user.optString("pic"));
					event.setUserId(user.optInt("id"));
					event.setUserName(user.optString("name", "游客"));
					list.add(event);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * json转App评论总数
	 * 
	 * @param o
	 * @return Event
	 */
	public static Event json2AppEventTotal(JSONObject o) {
		// Stays null unless result_list exists.
		Event event = null;
		try {
			JSONArray datas = o.optJSONArray("result_list");
			if (datas != null) {
				// Only index 0 is used; any further elements are ignored.
				JSONObject result = (JSONObject) datas.opt(0);
				// The Event is assigned before its fields are read, so an empty array or a missing
				// app_version_his makes the following lines throw after event is set, and the
				// caller receives an Event with default fields rather than null.
				event = new Event();
				event.userCommentFlag = result.optBoolean("user_comment_flag");
				JSONObject json = result.optJSONObject("app_version_his");
				// cnt_mark_user goes to commentCnt and cnt_mark to mark, both taken from the
				// nested app_version_his object.
				event.commentCnt = json.optInt("cnt_mark_user");
				event.mark = json.optInt("cnt_mark");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return event;
	}

	/**
	 * JSON转科目列表
	 * 
	 * @param o
	 * @return ArrayList<Tag> list
	 */
	public static ArrayList<Tag> json2SubjectList(JSONObject o) {
		// Unlike json2Subjects, no leading "all" entry is added, and missing id, name or code
		// become empty strings.
		ArrayList<Tag> list = new ArrayList<Tag>();
		try {
			JSONArray datas = o.optJSONArray("result_list");
			if (datas != null) {
				int size = datas.length();
				for (int index = 0; index < size; index++) {
					JSONObject json = (JSONObject) datas.opt(index);
					Tag tag = new Tag();
					tag.id = json.optString("id");
					tag.name = json.optString("name");
					tag.code = json.optString("code");
					// 1 = subject tag
					tag.type = 1;
					list.add(tag);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * JSON转年级列表
	 * 
	 * @param o
	 * @return ArrayList<Tag> list
	 */
	public static ArrayList<Tag> json2GradeList(JSONObject o) {
		// Same mapping as json2SubjectList; only the type value differs.
		ArrayList<Tag> list = new ArrayList<Tag>();
		try {
			JSONArray datas = o.optJSONArray("result_list");
			if (datas != null) {
				int size = datas.length();
				for (int index = 0; index < size; index++) {
					JSONObject json = (JSONObject) datas.opt(index);
					Tag tag = new Tag();
					tag.id = json.optString("id");
					tag.name = json.optString("name");
					tag.code = json.optString("code");
					// 2 = grade tag
					tag.type = 2;
					list.add(tag);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Parses each result_list element with the same field mapping as json2Course, except that
	 * need_order_flag is not read here.
	 */
	public static ArrayList<Course> json2CourseList(JSONObject o) {
		ArrayList<Course> list = new ArrayList<Course>();
		try {
			JSONArray datas = o.optJSONArray("result_list");
			if (datas != null) {
				int size = datas.length();
				for (int index = 0; index < size; index++) {
					JSONObject json = (JSONObject) datas.opt(index);
					Course course = new Course();
					course.id = json.optString("id");
					course.name = json.optString("course_name");
					course.classCnt = json.optInt("course_hour");
					course.intro = json.optString("description");
					course.subject = json.optString("subject_name");
					course.teacher = json.optString("tutor_name");
					// An empty course name, subject or tutor is replaced by a fixed unknown
					// placeholder; Utils.isEmpty decides what counts as empty.
					if (Utils.isEmpty(course.name)) {
						course.name = "未知";
					}
					if (Utils.isEmpty(course.subject)) {
						course.subject = "未知";
					}
					if (Utils.isEmpty(course.teacher)) {
						course.teacher = "未知";
					}
					// modify_time wins; create_time is used only when modify_time is missing or 0.
					course.updateTime = json.optLong("modify_time");
					if (course.updateTime == 0) {
						course.updateTime = json.optLong("create_time");
					}
					// optDouble returns NaN for a missing or non-numeric score, and NaN > 0 is
					// false, so rating keeps its default; a score of 4.5 becomes 4.5f, and 0 or
					// negative scores are ignored as well.
					Double score = json.optDouble("score");
					if (score > 0) {
						course.rating = score.floatValue();
					}
					course.iconUri = json.optString("pic");
					course.large_iconUri = json.optString("thumb_large_url_client");

					// chapters keeps the Course default when chapter_list is missing or empty;
					// otherwise each element goes through Json2Chapter with this course as its
					// parent. getJSONObject throws on a non-object element, which abandons the
					// rest of the course list.
					JSONArray chapter_list = json.optJSONArray("chapter_list");
					if (chapter_list != null && chapter_list.length() > 0) {
						ArrayList<Chapter> chapters = new ArrayList<Chapter>();
						for (int j = 0; j < chapter_list.length(); j++) {
							JSONObject Chapter = chapter_list.getJSONObject(j);
							chapters.add(Json2Chapter(Chapter, course));
						}
						course.chapters = chapters;
					}
					// Grade names are each followed by one space, so grades A and B give "A B "
					// with a trailing space; empty names are skipped, and a missing or empty
					// grade_list yields a fixed no-description text. getString throws for an
					// element without name, ending parsing through the catch.
					JSONArray grade_list = json.optJSONArray("grade_list");
					if (grade_list != null && grade_list.length() > 0) {
						StringBuilder sb = new StringBuilder();
						for (int k = 0; k < grade_list.length(); k++) {
							JSONObject grade = grade_list.getJSONObject(k);
							String s = grade.getString("name");
							if (!Utils.isEmpty(s)) {
								sb.append(s).append(" ");
							}
						}
						course.desc = sb.toString();
					} else {
						course.desc = "没有说明";
					}
					list.add(course);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Parses one course object and is reused by json2Lastest_course and json2Hot_course. The
	 * Course is created first inside the try, so a later exception returns a partly filled Course
	 * rather than null.
	 */
	public static Course json2Course(JSONObject json) {
		Course course = null;
		try {
			course = new Course();
			course.id = json.optString("id");
			course.name = json.optString("course_name");
			course.classCnt = json.optInt("course_hour");
			course.intro = json.optString("description");
			course.subject = json.optString("subject_name");
			course.teacher = json.optString("tutor_name");
			// Read here but not in json2CourseList.
			course.need_order = json.optBoolean("need_order_flag");
			if (Utils.isEmpty(course.name)) {
				course.name = "未知";
			}
			if (Utils.isEmpty(course.subject)) {
				course.subject = "未知";
			}
			if (Utils.isEmpty(course.teacher)) {
				course.teacher = "未知";
			}
			course.updateTime = json.optLong("modify_time");
			if (course.updateTime == 0) {
				course.updateTime = json.optLong("create_time");
			}
			Double score = json.optDouble("score");
			if (score > 0) {
				course.rating = score.floatValue();
			}
			course.iconUri = json.optString("pic");
			course.large_iconUri = json.optString("thumb_large_url_client");

			JSONArray chapter_list = json.optJSONArray("chapter_list");
			if (chapter_list != null && chapter_list.length() > 0) {
				ArrayList<Chapter> chapters = new ArrayList<Chapter>();
				for (int j = 0; j < chapter_list.length(); j++) {
					JSONObject Chapter = chapter_list.getJSONObject(j);
					chapters.add(Json2Chapter(Chapter, course));
				}
				course.chapters = chapters;
			}
			JSONArray grade_list = json.optJSONArray("grade_list");
			if (grade_list != null && grade_list.length() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int k = 0; k < grade_list.length(); k++) {
					JSONObject grade = grade_list.getJSONObject(k);
					String s = grade.getString("name");
					if (!Utils.isEmpty(s)) {
						sb.append(s).append(" ");
					}
				}
				course.desc = sb.toString();
			} else {
				course.desc = "没有说明";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return course;
	}
	
	/**
	 * json转最新课程
	 * 
	 * @param json
	 * @return list
	 */
	public static ArrayList<Course> json2Lastest_course(JSONObject json) {
		// Reads lastest_course_list, not result_list.
		ArrayList<Course> lastests = new ArrayList<Course>();
		try {
			JSONArray lastest_course_list = json.optJSONArray("lastest_course_list");
			if (lastest_course_list != null && lastest_course_list.length() > 0) {
				for (int j = 0; j < lastest_course_list.length(); j++) {
					JSONObject Course = lastest_course_list.getJSONObject(j);
					// json2Course handles its own exceptions, so a bad element yields a partial
					// Course; only getJSONObject failing on a non-object element stops this loop.
					lastests.add(json2Course(Course));
				}
				// The early return and the final return hand back the same list; an absent or
				// empty array gives an empty list.
				return lastests;
			}
		} catch (Exception e) {
			// Unlike the LogUtil-based methods, this error goes to standard output.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("DataHandleJsonToMyTaocan报错:" + sw.toString());
		}
		return lastests;
	}
	
	/**
	 * json转最热课程
	 * 
	 * @param json
	 * @return list
	 */
	public static ArrayList<Course> json2Hot_course(JSONObject json) {
		// Same flow as json2Lastest_course, reading hot_course_list instead.
		ArrayList<Course> hots = new ArrayList<Course>();
		try {
			JSONArray hot_course_list = json.optJSONArray("hot_course_list");
			if (hot_course_list != null && hot_course_list.length() > 0) {
				for (int j = 0; j < hot_course_list.length(); j++) {
					JSONObject Course = hot_course_list.getJSONObject(j);
					hots.add(json2Course(Course));
				}
				return hots;
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("DataHandleJsonToMyTaocan报错:" + sw.toString());
		}
		return hots;
	}

	/**
	 * Builds one Chapter and links it to its parent through both courseId and the course
	 * reference. course must be non-null: course.id is read after the scalar fields, so a null
	 * course ends in the catch with a partly filled Chapter that has no link.
	 */
	public static Chapter Json2Chapter(JSONObject chapter, Course course) {
		Chapter ch = new Chapter();
		try {
			ch.id = chapter.optString("id");
			ch.seq = chapter.optInt("seq");
			ch.size = chapter.optLong("chapter_size", 0);
			ch.modifyTime = chapter.optLong("modify_time");
			ch.downUrl = chapter.optString("down_url");
			ch.courseId = course.id;
			ch.course = course;
			// price comes in cents
			Double d = chapter.optDouble("sale_price", 0);
			// Only positive values are scaled: sale_price 1990 becomes 19.9, while a missing key
			// gives 0 and stays 0.
			if (d > 0) {
				d = d / 100;
			}
			ch.sale_price = d;
			ch.product_id = chapter.optString("product_id");
			// When need_order_flag is absent the chapter counts as needing an order; an absent
			// fee_flag counts as false.
			ch.need_order = chapter.optBoolean("need_order_flag", true);
			ch.fee_flag = chapter.optBoolean("fee_flag", false);
			ch.attachment_id = chapter.optString("attachment_id");
			ch.dou_cnt = chapter.optInt("use_ntegral");
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("DataHandleJsonToChapter报错:" + sw.toString());
		}
		return ch;
	}

	/**
	 * 将json转换成CourseRecord
	 * 
	 * @return
	 */
	public static Course JsonToRecord(JSONObject json) {

		// Maps a purchase record into a Course carrying exactly one synthetic Chapter; price,
		// count, download URL and order flag live on that chapter rather than on the course.
		Course record = new Course();
		try {
			record.id = json.optString("id");
			// product_name is preferred; resource_name is used when it is empty or missing.
			record.name = json.optString("product_name");
			if (Utils.isEmpty(record.name)) {
				record.name = json.optString("resource_name");
			}
			record.iconUri = json.optString("pic");
			record.updateTime = json.optLong("create_time");
			if (record.updateTime == 0) {
				record.updateTime = json.optLong("create_time");
			}
			record.product_type = json.optString("product_type");
			// An empty or missing product_type defaults to "1".
			if (Utils.isEmpty(record.product_type)) {
				record.product_type = "1";
			}
			record.pay_type = json.optInt("pay_type");
			record.product_id = json.optString("product_spec_id");
			ArrayList<Chapter> cs = new ArrayList<Chapter>();
			record.chapters = cs;
			Chapter c = new Chapter();
			// The single chapter points back to the record, like the parent link Json2Chapter sets
			// for real chapters.
			c.course = record;
			cs.add(c);
			// Scaled like the other amounts: price 500 becomes 5.0; zero stays zero.
			Double d = json.optDouble("price", 0);
			if (d > 0) {
				d = d / 100;
			}
			c.sale_price = d;
			c.dou_cnt = json.optInt("integral");
			c.downUrl = json.optString("down_url");
			c.need_order = json.optBoolean("need_order_flag");

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("DataHandleJsonToCourse报错:" + sw.toString());
		}
		return record;
	}

	/**
	 * 我的套餐json解析
	 * 
	 * @return
	 */
	public static ArrayList<Tag> json2MyTaocan(JSONObject json) {
		// Maps each result_list element with JsonToTaocan. The empty catch drops errors silently:
		// a non-object element stops the loop and the tags gathered so far are returned.
		ArrayList<Tag> tags = new ArrayList<Tag>();
		try {
			JSONArray result_list = json.optJSONArray("result_list");
			if (result_list != null) {
				for (int i = 0; i < result_list.length(); i++) {
					JSONObject tag = result_list.getJSONObject(i);
					tags.add(JsonToTaocan(tag));
				}
			}
		} catch (Exception e) {
		}
		return tags;

	}

	/**
	 * 一次购买套餐解析
	 * 
	 * @return
	 */
	public static ArrayList<Tag> json2Taocan(JSONObject json) {
		// Same loop as json2MyTaocan, but elements go through JsonToTag, which reads product code,
		// type and standard price instead of order and usage fields.
		ArrayList<Tag> tags = new ArrayList<Tag>();
		try {
			JSONArray result_list = json.optJSONArray("result_list");
			if (result_list != null) {
				for (int i = 0; i < result_list.length(); i++) {
					JSONObject tag = result_list.getJSONObject(i);
					tags.add(JsonToTag(tag));
				}
			}
		} catch (Exception e) {
		}
		return tags;

	}

	public static Tag JsonToOrderTaocan(JSONObject o) {
		// When the response has no order object, an empty Tag is returned rather than null.
		JSONObject json = o.optJSONObject("order");
		Tag tag = new Tag();
		if (json != null) {
			try {
				tag.order_number = json.optString("order_number");
				tag.product_id = json.optString("product_spec_id");
				tag.user_id = json.optString("user_id");
				tag.order_id = json.optString("order_id");
				// order_price 2500 becomes 25.0; non-positive values are kept as read.
				Double d = json.optDouble("order_price", 0);
				if (d > 0) {
					d = d / 100;
				}
				tag.order_price = d;
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw, true));
				System.out.println("DataHandleJsonToMyTaocan报错:" + sw.toString());
			}
		}
		return tag;
	}

	public static Tag JsonToTag(JSONObject o) {
		Tag tag = new Tag();
		try {
			tag.name = o.optString("product_name");
			tag.desc = o.optString("product_description");
			tag.product_code = o.optString("product_code");
			// product_id comes from the item's id key here, whereas JsonToOrderTaocan and
			// JsonToTaocan take it from product_spec_id.
			tag.product_id = o.optString("id");
			tag.product_type = o.optString("product_type");
			tag.resource_type = o.optString("resource_type");
			Double d = o.optDouble("standard_price", 0);
			if (d > 0) {
				d = d / 100;
			}
			tag.standard_price = d;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("DataHandleJsonToTaocan报错:" + sw.toString());
		}
		return tag;
	}

	public static Tag JsonToTaocan(JSONObject o) {
		Tag tag = new Tag();
		try {
			tag.name = o.optString("product_name");
			tag.desc = o.optString("product_description");
			tag.updateTime = o.optLong("product_code");
			tag.order_number = o.optString("order_number");
			tag.order_id = o.optString("order_id");
			tag.product_id = o.optString("product_spec_id");
			tag.id = o.optString("id");
			// Both counts become 0 when missing.
			tag.available_times = o.optInt("available_times");
			tag.product_use_times = o.optInt("product_use_times");
			// Remaining uses are computed only when available_times is positive: 10 available and
			// 3 used gives last_times 7. With 0 or a missing count, last_times keeps its default.
			if (tag.available_times > 0) {
				tag.last_times = tag.available_times - tag.product_use_times;
			}
			// Stored in standard_price, scaled from price the same way as the other amounts.
			Double d = o.optDouble("price", 0);
			if (d > 0) {
				d = d / 100;
			}
			tag.standard_price = d;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("DataHandleJsonToMyTaocan报错:" + sw.toString());
		}
		return tag;
	}

	/**
	 * json转微博列表
	 * 
	 * @param o
	 * @return ArrayList<Weibo> list
	 */
	public static ArrayList<Weibo> Json2WeiboList(JSONObject o) {
		// Each post goes through Json2Weibo, whose exceptions are caught here, so one bad post
		// ends the loop and the earlier posts are returned.
		ArrayList<Weibo> list = new ArrayList<Weibo>();
		try {
			JSONArray datas = o.optJSONArray("result_list");
			if (datas != null) {
				for (int index = 0; index < datas.length(); index++) {
					// optJSONObject yields null for a non-object element, and Json2Weibo then
					// throws on it.
					JSONObject json = datas.optJSONObject(index);
					list.add(Json2Weibo(json));
				}
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE(TAG, sw.toString());
		}
		return list;
	}

	/**
	 * Json转微博
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static Weibo Json2Weibo(JSONObject result) throws Exception {
		// Every media URL is resolved by one rule: a value starting with http is kept, anything
		// else gets the file-server repository prefix, so "img/a.jpg" becomes that prefix followed
		// by img/a.jpg. Nothing is caught in this method.
		Weibo weibo = new Weibo();
		weibo.setId(result.optInt("id"));
		// sender is required: optJSONObject returns null when it is absent, and the next line then
		// throws.
		JSONObject jsonObjectUser = result.optJSONObject("sender");
		WeiboUser weiboUser = new WeiboUser();
		weiboUser.setId(jsonObjectUser.optInt("id"));
		weiboUser.setName(jsonObjectUser.optString("name"));
		// The avatar is skipped when its text is the literal "null", leaving pic at the WeiboUser
		// default.
		if (!"null".equals(jsonObjectUser.optString("pic"))) {
			// relative paths are resolved against the file server
			if (jsonObjectUser.optString("pic").startsWith("http"))
				weiboUser.setPic(jsonObjectUser.optString("pic"));
			else
				weiboUser
				.setPic("http://203.0.113.10/eip-platform-file-server/repo/"
						+ jsonObjectUser.optString("pic"));

		}
		weiboUser.setUserType(jsonObjectUser.optInt("user_type"));
		weibo.setUser(weiboUser);

		// Newlines are removed from the post text, so two lines join with no separator.
		weibo.setContent(result.optString("content").replace("\n", ""));
		// picture_url equal to the text "null" means no image; any other value, including empty,
		// turns havePic on and resolves the thumbnail, full and small picture URLs.
		if ("null".equals(result.optString("picture_url"))) {
			weibo.setHavePic(false);
		} else {
			weibo.setHavePic(true);
			if (result.optString("thumbnail_url").startsWith("http"))
				weibo.setThumbnailUrl(result.optString("thumbnail_url"));
			else
				weibo.setThumbnailUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ result.optString("thumbnail_url"));
			if (result.optString("picture_url").startsWith("http"))
				weibo.setPictureUrl(result.optString("picture_url"));
			else
				weibo.setPictureUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ result.optString("picture_url"));

			if (result.optString("picture_url_e_small").startsWith("http"))
				weibo.setPictureUrl_e_small(result
						.optString("picture_url_e_small"));
			else
				weibo.setPictureUrl_e_small("http://203.0.113.10/eip-platform-file-server/repo/"
						+ result.optString("picture_url_e_small"));

		}
		// mp4_file_url is checked first and gives video type 1; video_url is the fallback and
		// gives type 2; neither means no video.
		if (!Utils.isEmpty(result.optString("mp4_file_url"))) {
			weibo.setHaveVideo(true);
			weibo.setVideoType(1);
			String videoUrl = result.optString("mp4_file_url");
			String videoPreviewUrl = result.optString("mp4_preview_url");
			// The preview URL follows the video URL's choice: both are kept as they are or both
			// get the prefix, based only on whether the video URL starts with http.
			if (videoUrl.startsWith("http")) {
				weibo.setVideoUrl(videoUrl);
				weibo.setVideoPreviewUrl(videoPreviewUrl);

			} else {
				weibo.setVideoUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ videoUrl);
				weibo.setVideoPreviewUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ videoPreviewUrl);
			}
		}

		else if (!Utils.isEmpty(result.optString("video_url"))) {
			weibo.setHaveVideo(true);
			weibo.setVideoType(2);
			String videoUrl = result.optString("video_url");
			String videoPreviewUrl = result.optString("video_preview_url");
			if (videoUrl.startsWith("http")) {
				weibo.setVideoUrl(videoUrl);
				weibo.setVideoPreviewUrl(videoPreviewUrl);

			} else {
				weibo.setVideoUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ videoUrl);
				weibo.setVideoPreviewUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ videoPreviewUrl);
			}
			
		}

		else {
			weibo.setHaveVideo(false);
		}

		weibo.setCommentCount(result.optInt("comment_count"));
		weibo.setForwardCount(result.optInt("forward_count"));
		weibo.setSource(result.optString("source"));
		weibo.setTime(result.optLong("create_time"));
		// An absent source_id gives 0, an absent source_name gives an empty string, and an absent
		// weibo_del_flag gives 1.
		weibo.setSourceId(result.optInt("source_id", 0));
		weibo.setSourceName(result.optString("source_name", ""));
		weibo.setWeiboDelFlag(result.optInt("weibo_del_flag", 1));

		// getString, unlike the opt calls, throws when business_type is missing, and that
		// exception leaves this method. The literal text "null" marks a post without a business
		// link; otherwise the type and both ids are read, the ids defaulting to 0.
		if ("null".equals(result.getString("business_type"))) {
			weibo.setHaveBusiness(false);
		} else {
			weibo.setHaveBusiness(true);
			weibo.setBusinessType(result.optInt("business_type"));
			weibo.setBusinessId(result.optInt("business_id", 0));
			weibo.setSubBusinessId(result.optInt("sub_business_id", 0));
		}

		// reply_to is parsed into a nested Weibo one level deep: its own reply_to is not read, and
		// it gets no comment count, forward count, source text or time.
		if (result.optJSONObject("reply_to") == null) {
			weibo.setHaveReply(false);
		} else {
			weibo.setHaveReply(true);
			JSONObject jsonObjectReplyWeibo = result.optJSONObject("reply_to");
			Weibo replyWeibo = new Weibo();
			replyWeibo.setId(jsonObjectReplyWeibo.optInt("id"));
			JSONObject replyJsonObjectUser = jsonObjectReplyWeibo
					.optJSONObject("sender");
			WeiboUser replyWeiboUser = new WeiboUser();
			replyWeiboUser.setId(replyJsonObjectUser.optInt("id"));
			replyWeiboUser.setName(replyJsonObjectUser.optString("name"));
			if (replyJsonObjectUser.optString("pic").startsWith("http"))
				replyWeiboUser.setPic(replyJsonObjectUser.optString("pic"));
			else
				replyWeiboUser
				.setPic("http://203.0.113.10/eip-platform-file-server/repo/"
						+ replyJsonObjectUser.optString("pic"));
			replyWeiboUser.setUserType(replyJsonObjectUser.optInt("user_type"));
			replyWeibo.setUser(replyWeiboUser);
			replyWeibo.setContent(jsonObjectReplyWeibo.optString("content")
					.replace("\n", ""));
			if ("null".equals(jsonObjectReplyWeibo.optString("picture_url"))) {
				replyWeibo.setHavePic(false);
			} else {
				replyWeibo.setHavePic(true);
				if (jsonObjectReplyWeibo.optString("thumbnail_url").startsWith(
						"http"))
					replyWeibo.setThumbnailUrl(jsonObjectReplyWeibo
							.optString("thumbnail_url"));
				else
					replyWeibo.setThumbnailUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ jsonObjectReplyWeibo.optString("thumbnail_url"));
				if (jsonObjectReplyWeibo.optString("picture_url").startsWith(
						"http"))
					replyWeibo.setPictureUrl(jsonObjectReplyWeibo
							.optString("picture_url"));
				else
					replyWeibo.setPictureUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ jsonObjectReplyWeibo.optString("picture_url"));
				if (jsonObjectReplyWeibo.optString("picture_url_e_small")
						.startsWith("http"))
					replyWeibo
					.setPictureUrl_e_small(jsonObjectReplyWeibo
							.optString("picture_url_e_small"));
				else
					replyWeibo
					.setPictureUrl_e_small("http://203.0.113.10/eip-platform-file-server/repo/"
							+ jsonObjectReplyWeibo
							.optString("picture_url_e_small"));
			}
			// For replies video_url is tested before mp4_file_url, so a reply carrying both gets
			// type 2, whereas a top-level post carrying both gets type 1.
			if (!Utils.isEmpty(jsonObjectReplyWeibo.optString("video_url"))) {
				replyWeibo.setHaveVideo(true);
				replyWeibo.setVideoType(2);
				String videoUrl = jsonObjectReplyWeibo.optString("video_url");
				String videoPreviewUrl = jsonObjectReplyWeibo.optString("video_preview_url");
				if (videoUrl.startsWith("http")) {
					replyWeibo.setVideoUrl(videoUrl);
					replyWeibo.setVideoPreviewUrl(videoPreviewUrl);

				} else {
					replyWeibo.setVideoUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ videoUrl);
					replyWeibo.setVideoPreviewUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ videoPreviewUrl);
				}

			} 
			else if (!Utils.isEmpty(jsonObjectReplyWeibo
					.optString("mp4_file_url"))) {
				replyWeibo.setHaveVideo(true);
				replyWeibo.setVideoType(1);
				String videoUrl = jsonObjectReplyWeibo
						.optString("mp4_file_url");
				String videoPreviewUrl = jsonObjectReplyWeibo
						.optString("mp4_preview_url");
				if (videoUrl.startsWith("http")) {
					replyWeibo.setVideoUrl(videoUrl);
					replyWeibo.setVideoPreviewUrl(videoPreviewUrl);

				} else {
					replyWeibo.setVideoUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ videoUrl);
					replyWeibo.setVideoPreviewUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ videoPreviewUrl);
				}

			}

			else {
				replyWeibo.setHaveVideo(false);
			}
			// Same getString rule as for the top-level post: a missing business_type here throws
			// out of Json2Weibo.
			if ("null".equals(jsonObjectReplyWeibo.getString("business_type"))) {
				replyWeibo.setHaveBusiness(false);
			} else {
				replyWeibo.setHaveBusiness(true);
				replyWeibo.setBusinessType(jsonObjectReplyWeibo
						.optInt("business_type"));
				replyWeibo.setBusinessId(jsonObjectReplyWeibo.optInt(
						"business_id", 0));
				replyWeibo.setSubBusinessId(jsonObjectReplyWeibo.optInt(
						"sub_business_id", 0));
			}
			replyWeibo.setSourceId(jsonObjectReplyWeibo.optInt("source_id", 0));
			replyWeibo.setSourceName(jsonObjectReplyWeibo.optString(
					"source_name", ""));
			replyWeibo.setWeiboDelFlag(jsonObjectReplyWeibo.optInt(
					"weibo_del_flag", 1));
			weibo.setReplyWeibo(replyWeibo);
		}
		return weibo;
	}
	
	public static WeiboUser json2User(JSONObject o) {
		
		// Reads the nested user object with no catch, so a missing user reaches the caller as an
		// exception. The avatar is stored as received, without the prefix Json2Weibo applies.
		WeiboUser user = new WeiboUser();
		JSONObject json = o.optJSONObject("user");
		user.setName(json.optString("name"));
		user.setPic(json.optString("pic"));
		user.setId(json.optInt("id"));
		user.setUserType(json.optInt("user_type"));
		// A missing auth type is 0; missing auth info and self-introduction fall back to a fixed
		// placeholder text.
		user.setAuthType(json.optInt("auth_type", 0));
		user.setAuthInfo(json.optString("auth_info", "暂无"));
		user.setSelfIntroduction(json.optString("personal_des", "暂无"));
		user.setMobile(json.optString("mobile"));
		user.setEmail(json.optString("email"));
		user.setSchool(json.optString("school_name"));
		
		return user;
	}
	
	public static WeiboUser json2WBUser(JSONObject o) {
		
		// Same shape as json2User but reads wb_user, whose nick_name, photograph_url and user_id
		// map onto name, pic and id, plus the attention, public info, fans and topic counts and
		// the following flag; again nothing is caught.
		WeiboUser user = new WeiboUser();
		JSONObject json = o.optJSONObject("wb_user");
		user.setName(json.optString("nick_name"));
		user.setPic(json.optString("photograph_url"));
		user.setId(json.optInt("user_id"));
		user.setAttentionAmount(json.optInt("attention_amount"));
		user.setPublicInfoAmount(json.optInt("public_info_amount"));
		user.setFansAmount(json.optInt("fans_amount"));
		user.setAttentionTopicAmount(json.optInt("attention_topic_amount"));
		user.setFollowing(json.optBoolean("following"));
		
		return user;
	}
	
	/**
	 * 解析科目列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<Tag> json2Subjects(JSONObject json) {
		List<Tag> ss = new ArrayList<Tag>();
		// The list always starts with an "all" entry whose id and code are both "-1". If
		// result_list is missing, list is null, the loop throws into the empty catch, and the
		// result holds only that entry.
		Tag all = new Tag();
		all.setId("-1");
		all.setName("全部");
		all.setCode("-1");
		ss.add(all);
		try {

			JSONArray list = json.optJSONArray("result_list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				Tag t = new Tag();
				// Missing fields become empty strings through the explicit fallbacks; a null
				// element makes o.optString throw, which ends the loop and keeps what was added.
				t.setName(o.optString("name", ""));
				t.setId(o.optString("id", ""));
				t.setCode(o.optString("code", ""));
				ss.add(t);
			}

		} catch (Exception e) {
		}
		return ss;

	}	

}
