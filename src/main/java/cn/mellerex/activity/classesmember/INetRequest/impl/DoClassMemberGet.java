/*
 * Loads a class's member list with an HTTP GET and hands it to an Android Handler. doGet turns the
 * RequestParameter list into query parameters and sends the request with FinalHttp. On success it
 * parses the JSON "result_list" into one ClassMemberModel per entry, choosing subject and
 * authority labels by the numeric user_type. Each callback posts one Message whose what is the
 * value given to setmProper and whose obj is the list built so far. The handler and mProper are
 * fields read when the reply arrives, so they belong to the latest doGet call and the latest
 * setmProper value.
 */
package cn.mellerex.activity.classesmember.INetRequest.impl;

import android.os.Handler;
import android.os.Message;

import cn.mellerex.activity.classesmember.letter.LetterParser;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.util.Utils;

import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 加载班级成员数据
 *
 */
public class DoClassMemberGet extends NetWorkImpl {
	/**
	 * Copied into Message.what of every result message so the handler can tell this reply apart;
	 * it stays 0 unless setmProper is called, and it is read only when the response arrives.
	 */
	private int mProper;
	/**
	 * Overwritten by each doGet and read inside the callbacks, so a reply goes to the handler
	 * passed to the most recent doGet, not necessarily the one that sent that request.
	 */
	private Handler mHandler;

	public void setmProper(int mProper) {
		this.mProper = mProper;
	}

	@Override
	public void doGet(ArrayList<RequestParameter> parameter, Handler handler,
			String url) {
		// NetWorkImpl.doGet has an empty body, so this call adds nothing; all request work happens
		// below.
		super.doGet(parameter, handler, url);
		mHandler = handler;

		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Each RequestParameter becomes one query parameter by its name and value; an empty list
		// sends the URL with no added parameters.
		for (int i = 0; i < parameter.size(); i++) {
			params.put(parameter.get(i).getName(), parameter.get(i).getValue());
		}

		// Logs the URL joined with the encoded parameters, as the GET below will send them.
		LogUtil.Log("加载班级成员请求地址=", FinalHttp.getUrlWithQueryString(url, params));
		http.get(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// On failure an empty list is posted, as when a response cannot be parsed, so the
				// handler is always told the load has ended.
				super.onFailure(t, strMsg);
				// Message.obtain takes a Message from the shared pool rather than allocating a new
				// one.
				Message msg = Message.obtain();
				msg.what = mProper;
				msg.obj = new ArrayList<ClassMemberModel>();
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				// Starts empty and is posted whether parsing finishes or stops part way, so the
				// handler gets every member parsed before any error.
				ArrayList<ClassMemberModel> cmmList = new ArrayList<ClassMemberModel>();
				try {
					JSONObject jsonObj = new JSONObject(result.toString());
					// These four reads keep no value but act as presence checks: getString and
					// getInt throw JSONException on a missing key, which jumps to the catch and
					// posts an empty list.
					jsonObj.getString("ret_code");
					jsonObj.getString("ret_msg");
					jsonObj.getInt("total_count");
					jsonObj.getInt("page_size");

					// getJSONArray throws when result_list is missing or not an array, ending
					// parsing with the list still empty.
					JSONArray jsonArr = jsonObj.getJSONArray("result_list");

					if (jsonArr != null) {
						LogUtil.Log("有班级成员=", jsonArr.length() + "");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsObj = new JSONObject(
									jsonArr.get(i).toString());
							// Picks the branch below: 1 student, 2 parent, 3 teacher; any other
							// value, e.g. 4, gets an empty subject and "teacher" authority. The
							// branches differ only in these two strings.
							int user_type = jsObj.getInt("user_type");
							ClassMemberModel cmm = new ClassMemberModel();
							if (user_type == 1) {// 用户类型： 1u 表示学生
								// id, name, pic, email, native_place and gender use getString,
								// which throws when the key is absent; that jumps to the catch and
								// drops this and every later entry, e.g. if the third entry lacks
								// email only the first two are posted.
								cmm.setId(jsObj.getString("id"));
								cmm.setUserType(jsObj.getString("user_type"));
								cmm.setName(jsObj.getString("name"));
								cmm.setSubject("学生");
								// Both pinyin fields are derived from the name set just above, so
								// setName must come first; getSpell gets true for the first-pinyin
								// field and false for the all-pinyin field.
								cmm.setFirstPinyin(LetterParser.getSpell(
										cmm.getName(), true));
								cmm.setAllPinyin(LetterParser.getSpell(
										cmm.getName(), false));
								cmm.setIconUrl(jsObj.getString("pic"));
								cmm.setAuthority("student");

								cmm.setEmail(jsObj.getString("email"));
								String place = jsObj.getString("native_place");
								// A JSON null comes back from getString as the text "null", so
								// this test leaves native place unset instead of storing that
								// word.
								if (!"null".equals(place)) {
									cmm.setNativePlace(place);
								}

								String string = jsObj.getString("gender");
								// Gender codes "0", "1" and "2" map to the three labels; any other
								// code leaves gender unset.
								if (string.equals("0")) {
									cmm.setGender("保密");
								} else if (string.equals("1")) {
									cmm.setGender("男");
								} else if (string.equals("2")) {
									cmm.setGender("女");
								}
								// Boxed so a missing or non-numeric birthday, which makes getLong
								// throw, stays null; then no birthday is stored and parsing
								// carries on with this entry.
								Long birthday = null;
								try {
									birthday = jsObj.getLong("birthday");
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (birthday != null) {
									// Formats the numeric timestamp through Utils.timestamp2String
									// with a year-month-day pattern.
									cmm.setBirthday(Utils.timestamp2String(
											birthday, "yyyy-MM-dd"));
								}

								// optString yields an empty string when mobile is absent, so a
								// member without a phone is still added.
								cmm.setPhone(jsObj.optString("mobile"));

								cmmList.add(cmm);
							} else if (user_type == 2) {// 用户类型： 2u 表示家长
								cmm.setId(jsObj.getString("id"));
								cmm.setUserType(jsObj.getString("user_type"));
								cmm.setName(jsObj.getString("name"));
								cmm.setSubject("家长");
								cmm.setFirstPinyin(LetterParser.getSpell(
										cmm.getName(), true));
								cmm.setAllPinyin(LetterParser.getSpell(
										cmm.getName(), false));
								cmm.setIconUrl(jsObj.getString("pic"));
								// Parents are tagged "patriarch"; every other field is read
								// exactly as in the student branch.
								cmm.setAuthority("patriarch");

								cmm.setEmail(jsObj.getString("email"));
								String place = jsObj.getString("native_place");
								if (!"null".equals(place)) {
									cmm.setNativePlace(place);
								}

								String string = jsObj.getString("gender");
								if (string.equals("0")) {
									cmm.setGender("保密");
								} else if (string.equals("1")) {
									cmm.setGender("男");
								} else if (string.equals("2")) {
									cmm.setGender("女");
								}
								Long birthday = null;
								try {
									birthday = jsObj.getLong("birthday");
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (birthday != null) {
									cmm.setBirthday(Utils.timestamp2String(
											birthday, "yyyy-MM-dd"));
								}

								cmm.setPhone(jsObj.optString("mobile"));

								cmmList.add(cmm);
							} else if (user_type == 3) {// 用户类型： 3表示老师
								cmm.setId(jsObj.getString("id"));
								cmm.setUserType(jsObj.getString("user_type"));
								cmm.setName(jsObj.getString("name"));
								cmm.setSubject("教师");
								cmm.setFirstPinyin(LetterParser.getSpell(
										cmm.getName(), true));
								cmm.setAllPinyin(LetterParser.getSpell(
										cmm.getName(), false));
								cmm.setIconUrl(jsObj.getString("pic"));
								// Teachers share the "teacher" authority with unknown types but
								// get the subject label "教师".
								cmm.setAuthority("teacher");
								cmm.setEmail(jsObj.getString("email"));
								String place = jsObj.getString("native_place");
								if (!"null".equals(place)) {
									cmm.setNativePlace(place);
								}

								String string = jsObj.getString("gender");
								if (string.equals("0")) {
									cmm.setGender("保密");
								} else if (string.equals("1")) {
									cmm.setGender("男");
								} else if (string.equals("2")) {
									cmm.setGender("女");
								}
								Long birthday = null;
								try {
									birthday = jsObj.getLong("birthday");
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (birthday != null) {
									cmm.setBirthday(Utils.timestamp2String(
											birthday, "yyyy-MM-dd"));
								}
								cmm.setPhone(jsObj.optString("mobile"));

								cmmList.add(cmm);
							} else {
								/*
								 * 默认按照老师类型处理
								 */
								cmm.setId(jsObj.getString("id"));
								cmm.setUserType(jsObj.getString("user_type"));
								cmm.setName(jsObj.getString("name"));
								// An unknown type gets no subject label, while the rest of the
								// fields are filled as for a teacher.
								cmm.setSubject("");
								cmm.setFirstPinyin(LetterParser.getSpell(
										cmm.getName(), true));
								cmm.setAllPinyin(LetterParser.getSpell(
										cmm.getName(), false));
								cmm.setIconUrl(jsObj.getString("pic"));
								cmm.setAuthority("teacher");
								cmm.setEmail(jsObj.getString("email"));
								String place = jsObj.getString("native_place");
								if (!"null".equals(place)) {
									cmm.setNativePlace(place);
								}

								String string = jsObj.getString("gender");
								if (string.equals("0")) {
									cmm.setGender("保密");
								} else if (string.equals("1")) {
									cmm.setGender("男");
								} else if (string.equals("2")) {
									cmm.setGender("女");
								}
								Long birthday = null;
								try {
									birthday = jsObj.getLong("birthday");
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (birthday != null) {
									cmm.setBirthday(Utils.timestamp2String(
											birthday, "yyyy-MM-dd"));
								}

								cmm.setPhone(jsObj.optString("mobile"));

								cmmList.add(cmm);
							}
						}
					}
				} catch (JSONException e) {
					// The stack trace is written into a string so the whole trace goes through
					// LogUtil in one call.
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log("加载班级成员", "报错:" + sw.toString());
				}
				// Sent after the try, so a parse error still yields one message holding whatever
				// entries were added before it.
				Message msg = Message.obtain();
				msg.what = mProper;
				msg.obj = cmmList;
				// The handler receives the list as msg.obj and has to cast it back to an ArrayList
				// of ClassMemberModel.
				mHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Parses a response with the same user_type mapping as doGet's success callback and posts the
	 * list to mHandler with mProper as what.
	 */
	private class RequestResult implements RequestResultCallback {

		@Override
		public void onSuccess(Object result) {
			ArrayList<ClassMemberModel> cmmList = new ArrayList<ClassMemberModel>();
			try {
				// Same presence checks as in doGet: a missing ret_code, ret_msg, total_count or
				// page_size ends parsing with an empty list.
				JSONObject jsonObj = new JSONObject(result.toString());
				jsonObj.getString("ret_code");
				jsonObj.getString("ret_msg");
				jsonObj.getInt("total_count");
				jsonObj.getInt("page_size");

				JSONArray jsonArr = jsonObj.getJSONArray("result_list");

				if (jsonArr != null) {
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsObj = new JSONObject(jsonArr.get(i)
								.toString());
						int user_type = jsObj.getInt("user_type");
						ClassMemberModel cmm = new ClassMemberModel();
						if (user_type == 1) {// 用户类型： 1u 表示学生
							cmm.setId(jsObj.getString("id"));
							cmm.setUserType(jsObj.getString("user_type"));
							cmm.setName(jsObj.getString("name"));
							cmm.setSubject("学生");
							cmm.setFirstPinyin(LetterParser.getSpell(
									cmm.getName(), true));
							cmm.setAllPinyin(LetterParser.getSpell(
									cmm.getName(), false));
							cmm.setIconUrl(jsObj.getString("pic"));
							cmm.setAuthority("student");

							cmm.setEmail(jsObj.getString("email"));
							String place = jsObj.getString("native_place");
							if (!"null".equals(place)) {
								cmm.setNativePlace(place);
							}

							String string = jsObj.getString("gender");
							if (string.equals("0")) {
								cmm.setGender("保密");
							} else if (string.equals("1")) {
								cmm.setGender("男");
							} else if (string.equals("2")) {
								cmm.setGender("女");
							}
							Long birthday = null;
							try {
								birthday = jsObj.getLong("birthday");
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (birthday != null) {
								cmm.setBirthday(Utils.timestamp2String(birthday,
										"yyyy-MM-dd"));
							}

							cmm.setPhone(jsObj.optString("mobile"));

							cmmList.add(cmm);
						} else if (user_type == 2) {// 用户类型： 2u 表示家长
							cmm.setId(jsObj.getString("id"));
							cmm.setUserType(jsObj.getString("user_type"));
							cmm.setName(jsObj.getString("name"));
							cmm.setSubject("家长");
							cmm.setFirstPinyin(LetterParser.getSpell(
									cmm.getName(), true));
							cmm.setAllPinyin(LetterParser.getSpell(
									cmm.getName(), false));
							cmm.setIconUrl(jsObj.getString("pic"));
							cmm.setAuthority("patriarch");

							cmm.setEmail(jsObj.getString("email"));
							String place = jsObj.getString("native_place");
							if (!"null".equals(place)) {
								cmm.setNativePlace(place);
							}

							String string = jsObj.getString("gender");
							if (string.equals("0")) {
								cmm.setGender("保密");
							} else if (string.equals("1")) {
								cmm.setGender("男");
							} else if (string.equals("2")) {
								cmm.setGender("女");
							}
							Long birthday = null;
							try {
								birthday = jsObj.getLong("birthday");
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (birthday != null) {
								cmm.setBirthday(Utils.timestamp2String(birthday,
										"yyyy-MM-dd"));
							}

							cmm.setPhone(jsObj.optString("mobile"));

							cmmList.add(cmm);
						} else if (user_type == 3) {// 用户类型： 3表示老师
							cmm.setId(jsObj.getString("id"));
							cmm.setUserType(jsObj.getString("user_type"));
							cmm.setName(jsObj.getString("name"));
							cmm.setSubject("教师");
							cmm.setFirstPinyin(LetterParser.getSpell(
									cmm.getName(), true));
							cmm.setAllPinyin(LetterParser.getSpell(
									cmm.getName(), false));
							cmm.setIconUrl(jsObj.getString("pic"));
							cmm.setAuthority("teacher");
							cmm.setEmail(jsObj.getString("email"));
							String place = jsObj.getString("native_place");
							if (!"null".equals(place)) {
								cmm.setNativePlace(place);
							}

							String string = jsObj.getString("gender");
							if (string.equals("0")) {
								cmm.setGender("保密");
							} else if (string.equals("1")) {
								cmm.setGender("男");
							} else if (string.equals("2")) {
								cmm.setGender("女");
							}
							Long birthday = null;
							try {
								birthday = jsObj.getLong("birthday");
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (birthday != null) {
								cmm.setBirthday(Utils.timestamp2String(birthday,
										"yyyy-MM-dd"));
							}
							cmm.setPhone(jsObj.optString("mobile"));

							cmmList.add(cmm);
						} else {
							/*
							 * 默认按照老师类型处理
							 */
							cmm.setId(jsObj.getString("id"));
							cmm.setUserType(jsObj.getString("user_type"));
							cmm.setName(jsObj.getString("name"));
							cmm.setSubject("");
							cmm.setFirstPinyin(LetterParser.getSpell(
									cmm.getName(), true));
							cmm.setAllPinyin(LetterParser.getSpell(
									cmm.getName(), false));
							cmm.setIconUrl(jsObj.getString("pic"));
							cmm.setAuthority("teacher");
							cmm.setEmail(jsObj.getString("email"));
							String place = jsObj.getString("native_place");
							if (!"null".equals(place)) {
								cmm.setNativePlace(place);
							}

							String string = jsObj.getString("gender");
							if (string.equals("0")) {
								cmm.setGender("保密");
							} else if (string.equals("1")) {
								cmm.setGender("男");
							} else if (string.equals("2")) {
								cmm.setGender("女");
							}
							Long birthday = null;
							try {
								birthday = jsObj.getLong("birthday");
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (birthday != null) {
								cmm.setBirthday(Utils.timestamp2String(birthday,
										"yyyy-MM-dd"));
							}

							cmm.setPhone(jsObj.optString("mobile"));

							cmmList.add(cmm);
						}
					}
				}
			} catch (JSONException e) {
				// Here a parse error only prints its stack trace rather than going through
				// LogUtil; the partial list is still posted below.
				e.printStackTrace();
			}
			Message msg = Message.obtain();
			msg.what = mProper;
			msg.obj = cmmList;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onFail(Exception e) {
		}

	}

}
