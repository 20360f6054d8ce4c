/*
 * Fetches a class member list over HTTP GET and reports the outcome to the caller's Handler as a
 * Message. doGet turns the request parameters into query params and sends the request with
 * FinalHttp. Its callback parses the JSON reply and turns each result_list entry into a UserDto
 * through JsonToUser. A non-empty list is sent as LOAD_CONTACTS_SUCCESS with the list in obj, an
 * empty list as LOAD_CONTACTS_NULL, and transport or JSON errors as LOAD_CONTACTS_FAIL. The
 * callback and the inner RequestResult share the handler field, so a second doGet on the same
 * instance redirects replies that are still pending.
 */
package cn.mellerex.edu.weixin.activity.contact;

import android.os.Handler;
import android.os.Message;

import cn.mellerex.activity.classesmember.letter.LetterParser;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.utils.LogUtil;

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

public class DoClassMemberGet extends NetWorkImpl {

    /**
     * Message what codes sent to the caller's Handler: 304 carries the parsed list, 305 signals
     * failure and 306 signals an empty result.
     */
    public static final int LOAD_CONTACTS_SUCCESS = 304;
    public static final int LOAD_CONTACTS_FAIL = 305;
    public static final int LOAD_CONTACTS_NULL = 306;

    private Handler mHandler;

    private int mProper;
    public void setmProper(int mProper) {
        this.mProper = mProper;
    }

    @Override
    public void doGet(ArrayList<RequestParameter> parameter, Handler handler,
                      String url) {

        super.doGet(parameter, handler, url);
        this.mHandler = handler;

        FinalHttp http = new FinalHttp();

        AjaxParams params = new AjaxParams();
        for(int i = 0;i <parameter.size(); i++){
            params.put(parameter.get(i).getName(),parameter.get(i).getValue());
        }

        LogUtil.Log("loaddata请求地址=", http.getUrlWithQueryString(url, params));

        http.get(url, params, new AjaxCallBack<Object>(){
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);

                // Network and HTTP errors end here; the Throwable and message go only to the
                // superclass, and the Handler gets an empty failure message.
                mHandler.sendEmptyMessage(LOAD_CONTACTS_FAIL);
            }
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ArrayList<UserDto> cmmList = new ArrayList<UserDto>();
                try {
                    // total_count, page_size and result_list are read with getters that throw
                    // JSONException when the key is missing or has the wrong type, which leads to
                    // the catch and LOAD_CONTACTS_FAIL.
                    JSONObject jsonObj = new JSONObject(result.toString());
                    String retCode = jsonObj.optString("ret_code");
                    String retMsg = jsonObj.optString("ret_msg");
                    int totalCount = jsonObj.getInt("total_count");
                    int pageSize = jsonObj.getInt("page_size");
                    JSONArray jsonArr = jsonObj.getJSONArray("result_list");
                    if (jsonArr != null) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            // Each entry is parsed again from its string form, so an entry that is
                            // not a JSON object fails the whole load instead of being skipped.
                            JSONObject jsObj = new JSONObject(jsonArr.get(i).toString());

                            UserDto cmm = JsonToUser(jsObj);

                            // 加入集合
                            cmmList.add(cmm);
                        }
                    }
                    // Example: a result_list of [] gives an empty list and LOAD_CONTACTS_NULL; two
                    // entries give LOAD_CONTACTS_SUCCESS with a two-element ArrayList<UserDto> in
                    // msg.obj.
                    if (cmmList.size() > 0) {
                        Message msg = Message.obtain();
                        msg.what = LOAD_CONTACTS_SUCCESS;
                        msg.obj = cmmList;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(LOAD_CONTACTS_NULL);
                    }


                } catch (JSONException e) {

                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw, true));
                    LogUtil.Log("加载班级成员", "报错:" + sw.toString());
                    mHandler.sendEmptyMessage(LOAD_CONTACTS_FAIL);
                }
            }
        });
    }
    /**
     * Maps one member object to a UserDto. optString and optInt return an empty string or 0 for
     * missing keys instead of throwing, and any exception is caught, so a partly filled UserDto is
     * still returned.
     */
    public UserDto JsonToUser(JSONObject jsObj){
        UserDto cmm = new UserDto();
        try {
            // A missing user_type gives 0, which matches no case in the subject switch below and
            // leaves subject unset.
            int userType = jsObj.optInt("user_type");
            cmm.setId(jsObj.optString("id"));
            cmm.wx_id = jsObj.optString("wx_user_code");
            cmm.user_type = userType;
            cmm.setName(jsObj.optString("name"));
            // Both pinyin fields are derived from the name set just above, so setName has to stay
            // before these calls.
            cmm.setFirstPinyin(LetterParser.getSpell(cmm.getName(), true));
            cmm.setAllPinyin(LetterParser.getSpell(cmm.getName(), false));
            cmm.icon = jsObj.optString("pic");
            cmm.email = jsObj.optString("email");
            jsObj.optString("native_place");
            String gender = jsObj.optString("gender");
            // Gender codes map to labels: 0 to 保密 (undisclosed), 1 to 男 (male), 2 to 女 (female);
            // any other value, including a missing key, leaves gender untouched.
            if(gender.equals("0")){
                cmm.gender = "保密";
            }else if(gender.equals("1")){
                cmm.gender = "男";
            }else if(gender.equals("2")){
                cmm.gender = "女";
            }

            cmm.mobile = jsObj.optString("mobile");

            //设置学科，职位
            switch (userType) {
                case 1:
                    cmm.setSubject("学生");
                    break;
                case 2:
                    cmm.setSubject("家长");
                    break;
                case 3:
                    cmm.setSubject("老师");
                    break;
                // User type 8 gets the same teacher label as type 3.
                case 8:
                    cmm.setSubject("老师");
                    break;
                default:
                    break;
            }

            //设置多身份视图属性的值
            String province_code=jsObj.optString("caller");
            if(!province_code.isEmpty() && "yxtfj".endsWith(province_code)){
                //多身份
                cmm.setSubject("多身份");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return cmm;
    }
    /**
     * Callback for the RequestResultCallback interface. It parses the same reply shape as the
     * callback in doGet, but checks the token first.
     */
    private class RequestResult implements RequestResultCallback {

        @Override
        public void onFail(Exception exception) {

            mHandler.sendEmptyMessage(LOAD_CONTACTS_FAIL);
        }

        @Override
        public void onSuccess(Object result) {

            ArrayList<UserDto> cmmList = new ArrayList<UserDto>();
            try {
                JSONObject jsonObj = new JSONObject(result.toString());
                // When checkTokenAvailable returns false it has already sent its own message, so
                // parsing is skipped and no success, empty or fail message follows.
                if (checkTokenAvailable(jsonObj)) {

                    String retCode = jsonObj.optString("ret_code");
                    String retMsg = jsonObj.optString("ret_msg");
                    int totalCount = jsonObj.getInt("total_count");
                    int pageSize = jsonObj.getInt("page_size");
                    JSONArray jsonArr = jsonObj.getJSONArray("result_list");
                    if (jsonArr != null) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsObj = new JSONObject(jsonArr.get(i).toString());

                            UserDto cmm = JsonToUser(jsObj);

                            // 加入集合
                            cmmList.add(cmm);
                        }
                    }
                    if (cmmList.size() > 0) {
                        Message msg = Message.obtain();
                        msg.what = LOAD_CONTACTS_SUCCESS;
                        msg.obj = cmmList;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(LOAD_CONTACTS_NULL);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                StringWriter sw = new StringWriter();
                e1.printStackTrace(new PrintWriter(sw, true));
                LogUtil.Log("加载班级成员", "报错:" + sw.toString());
                mHandler.sendEmptyMessage(LOAD_CONTACTS_FAIL);
            }

        }

        /**
         * A ret_code of -201 or -202 marks the token as unusable, and the Handler gets what = -202
         * in both cases. Any other code, including a missing one, counts as available.
         */
        public boolean checkTokenAvailable(JSONObject object) {
            boolean isAvailable = true;

            String retCode = object.optString("ret_code");

            if ("-201".equals(retCode) || "-202".equals(retCode)) {
                isAvailable = false;
                Message msg = new Message();
                msg.what = -202;
                mHandler.sendMessage(msg);
            }
            return isAvailable;
        }
    }
}
