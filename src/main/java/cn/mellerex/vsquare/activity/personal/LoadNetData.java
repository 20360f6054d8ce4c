/*
 * Posts form parameters to a server and turns the JSON reply into either a list of T or a single
 * T, using the GetNetData converter set by the caller. Each request logs its full URL, then parses
 * the reply in the AjaxCallBack and reduces it to a status code (NO_DATA, LIST_SUCCESS,
 * BEAN_SUCCESS, LIST_FAIL, BEAN_FAIL or -567). That code, plus the parsed object when there is
 * one, goes through mHandler. The handler passes it to the ObtianData listener on the thread that
 * created this object. Set both the converter and the listener before a reply can arrive.
 */
package cn.mellerex.vsquare.activity.personal;

import android.os.Handler;
import android.os.Message;

import cn.mellerex.util.LogUtil;
import cn.mellerex.vsquare.activity.personal.inface.GetNetData;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载网络数据
 */
public class LoadNetData<T> {

    /**
     * 几口主要路径
     */
    private static final String MAIN_URL = "/eip-platform-openapi-server/rest";

    /**
     * 分类列表URL
     */
    public static final String CATALOG_URL = "http://203.0.113.10" + MAIN_URL + "/video_square/list_personal_catalog";

    /**
     * 删除分类URL
     */
    public static final String DELL_CATALOG_URL = "http://203.0.113.10" + MAIN_URL + "/video_square/del_catalog";
    /**
     * 添加分类URL
     */
    public static final String ADD_CATALOG_URL = "http://203.0.113.10" + MAIN_URL + "/video_square/add_catalog";
    /**
     * 修改分类URL
     */
    public static final String ALLER_CATALOG_URL = "http://203.0.113.10" + MAIN_URL + "/video_square/modify_catalog";

    /**
     * 修改视频信息URL
     */
    public static final String ALLER_VIDEO_URL = "http://203.0.113.10" + MAIN_URL + "/video_square/modify_video";

    /**
     * 删除一个视频信息URL
     */
    public static final String DELL_VIDEO_URL = "http://203.0.113.10" + MAIN_URL + "/video_square/del_video";

    /**
     * 执行成功，但是无数据
     */
    public static final int NO_DATA = 100001;
    /**
     * 获得数据，返回结果为List<T>
     */
    public static final int LIST_SUCCESS = 100002;

    /**
     * 获得数据，返回结果为T
     */
    public static final int BEAN_SUCCESS = 100003;

    /**
     * 获得数据失败
     */
    public static final int LIST_FAIL = 100004;

    /**
     * 获得数据失败
     */
    public static final int BEAN_FAIL = 100005;

    /**
     * Converts the parsed JSON into T or List<T>; if it is still null when a reply with ret_code
     * "0" arrives, the resulting exception is caught and reported as LIST_FAIL or BEAN_FAIL.
     */
    private GetNetData<T> getNetData;

    /**
     * Receiver of every result; while it is null, results are dropped silently.
     */
    private ObtianData obtainData;

    public void setObtainData(ObtianData obtainData) {
        this.obtainData = obtainData;
    }

    public void setGetNetData(GetNetData<T> getNetData) {
        this.getNetData = getNetData;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this LoadNetData, and obData runs on that thread rather than on the HTTP callback
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every case passes msg.what on unchanged; only LIST_SUCCESS and BEAN_SUCCESS pass
            // msg.obj, the rest pass null, and codes not listed are ignored.
            switch (msg.what) {
                case -202:
                    if (obtainData != null) {
                        obtainData.obData(msg.what, null);
                    }
                    break;
                case -567:
                    if (obtainData != null) {
                        obtainData.obData(msg.what, null);
                    }
                    break;
                case NO_DATA:
                    if (obtainData != null) {
                        obtainData.obData(msg.what, null);
                    }
                    break;
                case BEAN_FAIL:
                    if (obtainData != null) {
                        obtainData.obData(msg.what, null);
                    }
                    break;
                case LIST_SUCCESS:
                    if (obtainData != null) {
                        obtainData.obData(msg.what, msg.obj);
                    }
                    break;
                case BEAN_SUCCESS:
                    if (obtainData != null) {
                        obtainData.obData(msg.what, msg.obj);
                    }
                    break;
                case LIST_FAIL:
                    if (obtainData != null) {
                        obtainData.obData(msg.what, null);
                    }
                    break;
            }
        }
    };

    /**
     * Expects a reply whose "ret_code" is "0" and whose "result_list" is a JSON array, which
     * getNetData turns into List<T>.
     */
    public void loadNetDataList(AjaxParams params, String url, final String tag) {
        FinalHttp http = new FinalHttp();
        // Logs the URL with the parameters appended as a query string, though the request itself
        // sends them as a POST body.
        LogUtil.Log(tag, FinalHttp.getUrlWithQueryString(url, params));

        http.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                LogUtil.Log(tag, strMsg);
                // 网络请求失败
                mHandler.sendEmptyMessage(-567);
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                LogUtil.Log(tag, obj.toString());
                try {
                    JSONObject jsonObj = new JSONObject(obj.toString());
                    String retCode = jsonObj.optString("ret_code");
                    if ("0".equals(retCode)) {
                        JSONArray json = jsonObj.optJSONArray("result_list");
                        // An empty or null list is reported as NO_DATA rather than success; for
                        // example, "result_list": [] gives size 0 and so NO_DATA.
                        List<T> result = getNetData.jsonObject2List(json);
                        if (result != null) {
                            if (result.size() == 0) {
                                mHandler.sendEmptyMessage(NO_DATA);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = LIST_SUCCESS;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            mHandler.sendEmptyMessage(NO_DATA);
                        }
                    }
                    // Any ret_code other than "0" is reported as LIST_FAIL, so exactly one message
                    // is sent for every parsed reply.
                    if (!"0".equals(retCode)) {
                        mHandler.sendEmptyMessage(LIST_FAIL);
                    }

                } catch (Exception e) {
                    // Covers malformed JSON and exceptions thrown by the converter, so these show
                    // up to the listener as LIST_FAIL, the same as a server-side failure.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(LIST_FAIL);
                }
            }
        });
    }

    /**
     * Expects a reply whose "ret_code" is "0" and whose "wb_user" field is a JSON object, which
     * getNetData turns into a single T.
     */
    public void loadNetDataBean(AjaxParams params, String url, final String tag) {
        FinalHttp http = new FinalHttp();
        LogUtil.Log(tag, FinalHttp.getUrlWithQueryString(url, params));

        http.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                LogUtil.Log(tag, strMsg);
                // 网络请求失败
                mHandler.sendEmptyMessage(-567);
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                LogUtil.Log(tag, obj.toString());
                try {
                    JSONObject jsonObj = new JSONObject(obj.toString());
                    String retCode = jsonObj.optString("ret_code");
                    if ("0".equals(retCode)) {
                        // If "wb_user" is missing or is not an object, the reply is reported as
                        // NO_DATA instead of BEAN_SUCCESS.
                        JSONObject json = jsonObj.optJSONObject("wb_user");
                        if (json != null) {
                            T result = getNetData.jsonObject2Bean(json);
                            Message msg = Message.obtain();
                            msg.what = BEAN_SUCCESS;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(NO_DATA);
                        }
                    }
                    // A ret_code of "1" is reported as BEAN_FAIL.
                    if ("1".equals(retCode)) {
                        mHandler.sendEmptyMessage(BEAN_FAIL);
                    }

                } catch (Exception e) {
                    // Malformed JSON and exceptions from the converter are reported as BEAN_FAIL.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(BEAN_FAIL);
                }
            }
        });
    }

    /**
     * Receives one of the status codes above as isSuc, plus the List<T> or T for the two success
     * codes and null for all others.
     */
    public interface ObtianData {
        public void obData(int isSuc, Object o);
    }

}
