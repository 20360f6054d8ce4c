/*
 * Turns a JSON response body into School objects by reading the "result_list" array and copying
 * each item's "caller" and "school_name".
 */
package cn.mellerex.edu.weixin.help;

import cn.mellerex.edu.weixin.dto.School;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseJson2Model {

    public static ArrayList<School> getSchoolList(String res) {
        ArrayList<School> schools = new ArrayList<School>();
        try {
            // A missing "result_list" gives an empty list. If the body is malformed or an item is
            // not an object, the exception is caught and the schools collected so far are
            // returned. optString yields "" for absent fields.
            JSONArray datas = new JSONObject(res).optJSONArray("result_list");
            if (null != datas) {
                int size = datas.length();
                for (int i = 0; i < size; i++) {
                    JSONObject json = (JSONObject) datas.opt(i);
                    School school = new School();
                    school.setCaller(json.optString("caller"));
                    school.setSchool_name(json.optString("school_name"));
                    schools.add(school);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return schools;
    }
}
