/*
 * Builds request parameters for course queries and course operations and hands them to
 * DataLoad.loadData, which performs a GET and reports back through the Handler given to the
 * constructor. Each call reads the token and user ID from shared preferences at call time, so
 * values stored by a later login are picked up without rebuilding the object. Results arrive only
 * as Handler messages whose what is one of DataLoad's codes; no method here returns data.
 */
package cn.mellerex.istudy.data;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.istudy.dao.CourseDao;
import cn.mellerex.istudy.dao.CourseRelationDao;
import cn.mellerex.istudy.model.Chapter;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;

import net.tsz.afinal.http.AjaxParams;

public class CourseData {

	public static final String TAG = "CourseData";

	Context context;
	Handler handler;

	/**
	 * Values sent as oper_type; operateCourse compares its first argument with these, and
	 * SHARE_COURSE is sent to the server as SHARE.
	 */
	public static final String COLLECT = "1";
	public static final String SHARE = "2";
	public static final String DOWNLOAD = "3";
	public static final String MARK = "4";
	public static final String SCAN = "5";
	public static final String PLAY = "10";
	public static final String SHARE_COURSE = "21";

	SharedPreferencesUtil spu;
	/**
	 * msg_success and msg_fail are assigned by the branches of operateCourse and read at its end,
	 * so they are per-instance state that persists between calls.
	 */
	int flag, msg_success, msg_fail, msg_null;
	CourseDao courseDao;
	CourseRelationDao relDao;

	public CourseData(Context context, Handler handler) {
		this.spu = SharedPreferencesUtil.getInstance(context);
		this.context = context;
		this.handler = handler;
		this.courseDao = new CourseDao(context);
		this.relDao = new CourseRelationDao(context);
	}


	
	public void loadMyShare(String... params_in) {
		System.out.println("获取我的分享");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("file_type", "1");
		params.put("user_id", spu.getString("user_id", ""));
		params.put("oper_type", SHARE);
		DataLoad.loadData(context, handler, DataLoad.LOAD_MY_SHARE_SUCCESS, DataLoad.LOAD_MY_SHARE_FAIL, params,
				LoadUrls.URL_LOAD_MY_COURSE);
	}

	/**
	 * Requests only the first page of five entries; the result arrives as LOAD_MY_COURSE_SUCCESS
	 * with the response JSON in msg.obj.
	 */
	public void loadMyCourse(String... params_in) {
		System.out.println("获取我的收藏");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("file_type", "1");
		params.put("user_id", spu.getString("user_id", ""));
		params.put("oper_type", SHARE);
		params.put("page_num", "1");
		params.put("page_size", "5");
		DataLoad.loadData(context, handler, DataLoad.LOAD_MY_COURSE_SUCCESS, DataLoad.LOAD_MY_COURSE_FAIL, params,
				LoadUrls.URL_LOAD_MY_COURSE);
	}


	public void loadCourseDetailById(String courseId) {
		System.out.println("根据课程ID查详情");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("course_id", courseId);
		params.put("file_source_type", "3");
		DataLoad.loadData(context, handler, DataLoad.GET_MY_TAOCAN_SUCCESS, DataLoad.GET_MY_TAOCAN_FAIL, params,
				LoadUrls.URL_GET_MY_TAOCAN);
	}


	/**
	 * param_in[0] is the oper_type and param_in[1] the oper_flag, and both are required. The two
	 * share types also read indexes 2 to 4 (content, weibo_flag, weiban_flag), so a shorter array
	 * throws ArrayIndexOutOfBoundsException before any request is sent.
	 */
	public void operateCourse(Chapter chapter, String... param_in) {
		System.out.println("根据课程ID查详情");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("file_type", "1");
		params.put("oper_type", param_in[0]);
		params.put("oper_flag", param_in[1]);
		params.put("course_id", chapter.courseId);
		if (SHARE.equals(param_in[0])) {
			msg_success = DataLoad.SHARE_COURSE_SUCCESS;
			msg_fail = DataLoad.SHARE_COURSE_FAIL;
			params.put("oper_type", param_in[0]);
			params.put("content", param_in[2]);
			params.put("weibo_flag", param_in[3]);
			params.put("weiban_flag", param_in[4]);
			params.put("wb_message_source", "1");
			params.put("chapter_id", chapter.id);
			params.put("share_url", chapter.downUrl);
			System.out.println("分享视频内容=" + param_in[2] + " share_url=" + chapter.downUrl);
		} else if (SHARE_COURSE.equals(param_in[0])) {
			msg_success = DataLoad.SHARE_COURSE_SUCCESS;
			msg_fail = DataLoad.SHARE_COURSE_FAIL;
			params.put("oper_type", SHARE);
			params.put("content", param_in[2]);
			params.put("weibo_flag", param_in[3]);
			params.put("weiban_flag", param_in[4]);
			params.put("wb_message_source", "1");

			System.out.println("分享课程内容=" + param_in[2]);
		}

		// An oper_flag of "1" adds a collect and "0" removes it, and each reports through its own
		// pair of codes. Any other flag assigns no codes here.
		if (COLLECT.equals(param_in[0]) && "1".equals(param_in[1])) {
			params.put("oper_type", param_in[0]);
			msg_success = DataLoad.ADD_COLLECT_SUCCESS;
			msg_fail = DataLoad.ADD_COLLECT_FAIL;
			System.out.println("收藏=" + param_in[1]);
		} else if (COLLECT.equals(param_in[0]) && "0".equals(param_in[1])) {
			params.put("oper_type", param_in[0]);
			msg_success = DataLoad.DEL_COLLECT_SUCCESS;
			msg_fail = DataLoad.DEL_COLLECT_FAIL;
			System.out.println("取消收藏=" + param_in[1]);
		}

		// Both branch groups have run by this point. The codes reported are whichever were
		// assigned last, or the values left from an earlier call.
		DataLoad.loadData(context, handler, msg_success, msg_fail, params, LoadUrls.URL_OPERATE_COURSE);
	}

}
