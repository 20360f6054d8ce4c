/*
 * Wraps the photo-album endpoints of a REST server. Each request method builds a list of
 * RequestParameter values, always starting with the token read from spu, and wraps it in an
 * AsyncHttpGet whose callback parses the JSON reply. It then hands that request to
 * DefaultThreadPool to run. The request methods return nothing: each outcome goes to the Handler
 * given to the constructor as an int code from the constants below, sometimes with a parsed list
 * or object in msg.obj. JsonToAlbum, JsonToPhoto and jsonToComment turn single JSON objects into
 * Album and Weibo beans for those callbacks. The token and the current class and child ids are
 * reread from preferences on every call, and AppApplication's user_type decides which id some
 * queries carry.
 */
package cn.mellerex.activity.album;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.activity.album.dao.AlbumDao;
import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboUser;

import com.httpframework.AsyncHttpGet;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取相册数据
 */

public class AlbumData {

	
	/**
	 * Values for the type argument of loadNews. loadNews also accepts the literal 2, which lists
	 * photos by school_id and has no named constant here.
	 */
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_ME = 1;
	//首页的失败，无数据，成功
	public static final int NEWS_FAIL = 12;
	public static final int NEWS_NO_DATA = 13;
	public static final int NEWS_SUCCESS = 11;
	
	//广场的失败，无数据，成功
	public static final int SCHOOL_PHOTOS_FAIL = 82;
	public static final int SCHOOL_PHOTOS_NODATA = 83;
	public static final int SCHOOL_PHOTOS_SUCCESS = 81;

	//专辑照片的失败，无数据，成功
	public static final int ALBUM_PHOTOS_FAIL = 72;
	public static final int ALBUM_PHOTOS_NODATA = 73;
	public static final int ALBUM_PHOTOS_SUCCESS = 71;
	
	
	//我的专辑的失败，无数据，成功
	public static final int MY_ALBUMS_FAIL = 32;
	public static final int MY_ALBUMS_NO_DATA = 33;
	public static final int MY_ALBUMS_SUCCESS = 31;
	
	public static final int FAIL = -1;
	
	/**
	 * Codes sent by loadMoreNews. MORE_SUCCESS carries a non-empty List<Album> of photos in
	 * msg.obj.
	 */
	public static final int MORE_SUCCESS = 21;
	public static final int MORE_FAIL = 22;
	public static final int MORE_NO_DATA = 23;
	

	/**
	 * Every endpoint URL below is this base plus a path, so changing it moves all requests at
	 * once.
	 */
	public static final String MAIN_URL = "http://203.0.113.10/eip-platform-openapi-server/rest";
	public static final String URL_CLASS_ALBUMS = MAIN_URL+"/weibo/photo/list_by_class_id";
	public static final String URL_ALBUM_PHOTOS = MAIN_URL+"/weibo/photo/list_by_album_id";
	public static final String URL_MY_ALBUMS = MAIN_URL+"/weibo/photoalbum/list";
	public static final String URL_SQUARE_ALBUMS = MAIN_URL+"/weibo/photo/list_by_school_id";
	public static final String URL_GET_COMMENTS = MAIN_URL + "/weibo/photocomment/list_by_photo_id";
	
	/**
	 * Endpoints for the write operations. Each is reached through AsyncHttpGet, just like the read
	 * endpoints above.
	 */
	public static final String URL_CHANGE_ALBUM = MAIN_URL+"/weibo/photoalbum/rename_album";
	public static final String URL_ADD_ALBUM = MAIN_URL+"/weibo/photoalbum/add_album";
	public static final String URL_DEL_ALBUM = MAIN_URL+"/weibo/photoalbum/del_album";
	public static final String URL_DEL_PHOTO = MAIN_URL+"/weibo/photo/del_photo";
	public static final String URL_ADD_DEL_FAV = MAIN_URL+"/weibo/photo/praise_photo";
	public static final String URL_FORWARD_ALBUM = MAIN_URL +"/weibo/photo/reprint_photo";
	public static final String URL_ADD_COMMENT = MAIN_URL + "/weibo/photocomment/add_comment";
	/**获取图片详情*/
	public static final String URL_GET_PHOTO_DETAIL = MAIN_URL + "/weibo/photo/get_photo";
	
	public static final String URL_UPLOAD_ALBUM = MAIN_URL+"/weibo/photo/add_photo";
	
	//上传头像
	public static final String URL_UPLOAD_USER_ICON = MAIN_URL+"/weibo/update_face";
	
	public static final String URL_UPLOAD_ACTIVE_PHOTO = MAIN_URL + "/active/upload_picture";
	public static final String URL_UPLOAD_ACTIVE_VIDEO = MAIN_URL + "/active/upload_video";
	
	/**
	 * Source of token, current_class_id and current_child_id. Each request reads them afresh, so a
	 * changed login or a newly selected class applies from the next call on.
	 */
	SharedPreferencesUtil spu;
	Context context;
	/**
	 * Receives every result code. Handler.sendMessage queues onto the Handler's Looper, so results
	 * are handled on that thread and not on the one running the HTTP callback.
	 */
	Handler handler;
	
	public static final String TAG = "AlbumData";
	/**
	 * Scratch field that each JsonToPhoto call overwrites with that photo's owner_user object, or
	 * with null when the object is absent.
	 */
	JSONObject user;
	/**
	 * Sent by addAlbum as empty messages, so only what tells success from failure.
	 */
	public static final int ADD_ALBUM_SUCCESS = 41;
	public static final int ADD_ALBUM_FAIL = 42;
	
	/**
	 * Sent by uploadAlbum as empty messages.
	 */
	public static final int UPLOAD_ALBUM_SUCCESS = 43;
	public static final int UPLOAD_ALBUM_FAIL = 44;
	
	/**
	 * Sent by changeAlbum, with no obj.
	 */
	public static final int CHANGE_ALBUM_SUCCESS = 51;
	public static final int CHANGE_ALBUM_FAIL = 52;
	
	/**
	 * Sent by delAlbum. Like most write codes, they carry only what.
	 */
	public static final int DEL_ALBUM_SUCCESS = 61;
	public static final int DEL_ALBUM_FAIL = 62;
	
	/**
	 * Sent by delPhoto, with no obj.
	 */
	public static final int DEL_PHOTO_SUCCESS = 63;
	public static final int DEL_PHOTO_FAIL = 64;

	/**
	 * Sent by addOrDelFav. The ADD_ pair is used when isAddFav is true and the DEL_ pair
	 * otherwise, both for a network failure and for a false result.
	 */
	public static final int ADD_FAV_SUCCESS = 91;
	public static final int ADD_FAV_FAIL = 92;
	public static final int DEL_FAV_SUCCESS = 93;
	public static final int DEL_FAV_FAIL = 94;
	
	/**
	 * Sent by forward, based on whether the reply holds a positive id.
	 */
	public static final int FORWARD_SUCCESS = 95;
	public static final int FORWARD_FAIL = 96;

	/**
	 * LOAD_COMMENT_SUCCESS carries a non-empty List<Weibo>. An empty list or a parse error also
	 * yields LOAD_COMMENT_FAIL, since there is no separate no-data code for comments.
	 */
	public static final int LOAD_COMMENT_SUCCESS = 99;
	public static final int LOAD_COMMENT_FAIL = 100;
	
	/**
	 * Sent by addComment, with no obj.
	 */
	public static final int ADD_COMMENT_SUCCESS = 97;
	public static final int ADD_COMMENT_FAIL = 98;
	
	/**
	 * GET_PHOTO_SUCCESS carries one Album built by JsonToPhoto in msg.obj.
	 */
	public static final int GET_PHOTO_SUCCESS = 101;
	public static final int GET_PHOTO_FAIL = 102;

	AlbumDao albumDao ;
	/**
	 * Binds this instance to one Handler for its whole life. Every request made through it reports
	 * to that Handler, so results meant for another Handler need another AlbumData.
	 */
	public AlbumData(Context c,Handler h){
		spu = SharedPreferencesUtil.getInstance(c);
		this.context = c;
		this.handler = h;
	}
	
	/**
	 * 加载我的专辑
	 */
	public void loadMyAlbums(){
		// Loads the albums for the current user. The id it sends depends on user_type, and results
		// arrive through the handler.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		// user_type 2 sends child_id and 3 sends class_id. Any other value returns before a
		// request is built, so the handler then gets no message at all.
		if(AppApplication.getInstance().user_type == 2){
			parameterList.add(new RequestParameter("child_id", (spu.getString("current_child_id",null))));
		}else if(AppApplication.getInstance().user_type == 3){
			parameterList.add(new RequestParameter("class_id", (spu.getString("current_class_id",null))));
		}else{
			return;
		}
		// Asks for page 1 with page_size 100 in one call. Nothing in this method requests a later
		// page.
		parameterList.add(new RequestParameter("page_num", "1"));
		parameterList.add(new RequestParameter("page_size", "100"));
		
		System.out.println("loadMyAlbums参数=" + 
				"token="+spu.getString("token",null)+
				"child_id"+(spu.getString("current_child_id", null))+
				"class_id=" + (spu.getString("current_class_id", null)));
		
		// The pool runs this request later. onFail receives the transport exception, and onSuccess
		// receives the raw reply, which is parsed through toString.
		AsyncHttpGet httpGet = new AsyncHttpGet(null,URL_MY_ALBUMS ,parameterList,new RequestResultCallback(){

			@Override
			public void onFail(Exception e) {
				Message msg = new Message();
				msg.what = MY_ALBUMS_FAIL;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(Object result) {
				try {
					// optJSONArray returns null when result_list is missing or is not an array.
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONArray jsonArray = jsonObject.optJSONArray("result_list");
					List<Album> albums = new ArrayList<Album>();
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// getJSONObject throws when an entry is not an object. That jumps to
							// the catch, so albums parsed before it are dropped.
							JSONObject jsonAlbum = jsonArray.getJSONObject(i);
							Album album = JsonToAlbum(jsonAlbum);
							albums.add(album);
						}
					}
					// Success depends on the array being present, not on it having entries. A
					// reply with result_list [] sends MY_ALBUMS_SUCCESS with an empty list, and
					// only a missing result_list sends MY_ALBUMS_NO_DATA.
					if (jsonArray != null) {
						Message msg = new Message();
						msg.obj = albums;
						msg.what = MY_ALBUMS_SUCCESS;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(MY_ALBUMS_NO_DATA);
					}

				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw, true);
					e.printStackTrace(pw);
					System.out.println("AlbumDataloadMyAlbums报错:"+sw.toString());
					// A reply that is not JSON, or that has a non-object entry, is reported as no
					// data rather than as a failure.
					handler.sendEmptyMessage(MY_ALBUMS_NO_DATA);
				}
			}
			
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	
	/**
	 * 获取新闻或者专辑或者广场照片
	 * @param type 0 新闻 1专辑  2广场
	 * @param page
	 * @param page_size
	 * @param id  专辑id
	 */
	public void loadNews(final int type,int page,int page_size,String id){
		// id means something different for each type. For TYPE_NEWS it is a since_id, for TYPE_ME
		// the album_id, and for 2 the school_id.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		String url = "";
		switch(type){
		case TYPE_NEWS:
			 url = URL_CLASS_ALBUMS;
			// For user_type 2 a missing current_class_id is sent as "", while for 3 it is sent as
			// null. Other user types send no class_id.
			if(AppApplication.getInstance().user_type == 2){
				String classId = spu.getString("current_class_id","");
				parameterList.add(new RequestParameter("class_id", classId));
				System.out.println("添加参数class_id="+classId);
			}else if(AppApplication.getInstance().user_type == 3){
				parameterList.add(new RequestParameter("class_id", (spu.getString("current_class_id",null))));
				System.out.println("添加参数CURRENT_CLASS_ID="+(spu.getString("current_class_id",null)));
			}
			// id为0时不带since_id
			if(!"0".equals(id)){
			parameterList.add(new RequestParameter("since_id",id));
			
			}
			
			break;
		case TYPE_ME:
			url = URL_ALBUM_PHOTOS;
			parameterList.add(new RequestParameter("album_id", id));
			break;
		// The literal 2 selects the school photo list. A type outside 0 to 2 leaves url as "" and
		// adds no id parameter.
		case 2:
			url = URL_SQUARE_ALBUMS;
			parameterList.add(new RequestParameter("school_id", id));
			break;
		}
	
		System.out.println("loadNews参数数量="+parameterList.size()
				+"token="+spu.getString("token",null)+
				"id="+(id)+
				"url="+url+
				"type=" + type);
	
		// type is final so that both callbacks below can choose the result code matching the list
		// that was asked for.
		AsyncHttpGet httpGet = new AsyncHttpGet(null,url ,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				System.out.println("AlbumDataloadNews onFail:"+sw.toString());
				// For a type outside 0 to 2 none of the cases match, so msg.what stays at its
				// default of 0.
				Message msg = new Message();
				switch(type){
				case TYPE_NEWS:
					msg.what = NEWS_FAIL;
					break;
				case TYPE_ME:
					msg.what = ALBUM_PHOTOS_FAIL;
					break;
				case 2:
					msg.what = SCHOOL_PHOTOS_FAIL;
					break;
				}
				
				handler.sendMessage(msg);
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONArray jsonArray = jsonObject.optJSONArray("result_list");
					List<Album> photos = new ArrayList<Album>();
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonPhoto = jsonArray.getJSONObject(i);
							// Each entry goes through JsonToPhoto, which also overwrites the
							// shared user field as it parses.
							Album photo = JsonToPhoto(jsonPhoto);
							photos.add(photo);
						}
					}
					// Unlike loadMyAlbums, an empty result_list counts as no data here.
					// Utils.listIsNullOrEmpty sends both a missing and an empty array to the
					// no-data code for the type.
					if (!Utils.listIsNullOrEmpty(photos)) {
						Message msg = new Message();
						msg.obj = photos;
						switch(type){
						case TYPE_NEWS:
							msg.what = NEWS_SUCCESS;
							break;
						case TYPE_ME:
							msg.what = ALBUM_PHOTOS_SUCCESS;
							break;
						case 2:
							msg.what = SCHOOL_PHOTOS_SUCCESS;
							break;
						}
						handler.sendMessage(msg);
					} else {
						switch(type){
						case TYPE_NEWS:
							handler.sendEmptyMessage(NEWS_NO_DATA);
							break;
						case TYPE_ME:
							handler.sendEmptyMessage(ALBUM_PHOTOS_NODATA);
							break;
						case 2:
							handler.sendEmptyMessage(SCHOOL_PHOTOS_NODATA);
							break;
						}
					}

				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw, true);
					e.printStackTrace(pw);
					System.out.println("AlbumDataloadNews报错:"+sw.toString());
					handler.sendEmptyMessage(NEWS_NO_DATA);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	/**
	 * 加载更多新闻
	 * @param type
	 * @param sinceIdOrMaxId
	 */
	public void loadMoreNews(int type,String sinceIdOrMaxId){
		// Always queries URL_CLASS_ALBUMS and pages backwards by max_id, whereas loadNews sends
		// since_id. A value of "0" leaves max_id out.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		if(!"0".equals(sinceIdOrMaxId)){
			parameterList.add(new RequestParameter("max_id", sinceIdOrMaxId));
		}
		parameterList.add(new RequestParameter("page_num", 1 + ""));
		parameterList.add(new RequestParameter("page_size", 50 + ""));
		String url = URL_CLASS_ALBUMS;
		
		// Chooses class_id by user_type the same way loadNews does: "" as the fallback for 2, null
		// for 3, and nothing for any other type.
		if(AppApplication.getInstance().user_type == 2){
			String classId = spu.getString("current_class_id","");
			parameterList.add(new RequestParameter("class_id", classId));
			System.out.println("loadMoreNews参数数量="+parameterList.size()
					+"token="+spu.getString("token",null)+
					"class_id="+(classId)+
					"max_id="+sinceIdOrMaxId);
		}else if(AppApplication.getInstance().user_type == 3){
			parameterList.add(new RequestParameter("class_id", (spu.getString("current_class_id",null))));
			System.out.println("loadMoreNews参数数量="+parameterList.size()
					+"token="+spu.getString("token",null)+
					"class_id="+(spu.getString("current_class_id",null))+
					"max_id="+sinceIdOrMaxId);
		}
	
		parameterList.add(new RequestParameter("page_num", 1 + ""));
		parameterList.add(new RequestParameter("page_size", 50 + ""));
		
		AsyncHttpGet httpGet = new AsyncHttpGet(null,url,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				System.out.println("AlbumDataloadMoreNews onFail:"+sw.toString());
				Message msg = new Message();
				msg.what = MORE_FAIL;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					System.out.println("AlbumDataret_msg="+jsonObject.optString("ret_msg"));
					JSONArray jsonArray = jsonObject.optJSONArray("result_list");
					List<Album> photos = new ArrayList<Album>();
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonPhoto = jsonArray.getJSONObject(i);

							Album photo = JsonToPhoto(jsonPhoto);
							photos.add(photo);
						}
					}
					// An empty or missing result_list sends MORE_NO_DATA, and so does a parse
					// error in the catch below.
					if (!Utils.listIsNullOrEmpty(photos)) {
						Message msg = new Message();
						msg.obj = photos;
						msg.what = MORE_SUCCESS;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(MORE_NO_DATA);
					}

				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw, true);
					e.printStackTrace(pw);
					System.out.println("AlbumDataloadMoreNews报错:"+sw.toString());
					handler.sendEmptyMessage(MORE_NO_DATA);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	/**
	 * 加载照片的评论
	 * @param photo_id
	 * @param max_id
	 */
	public void loadComments(String photo_id,String max_id) {

		// Requests the comments of one photo. A max_id of "0" leaves the parameter out, the same
		// rule loadMoreNews uses.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu
				.getString("token", null)));
		parameterList.add(new RequestParameter("photo_id", photo_id));
		if(!"0".equals(max_id)){
			parameterList.add(new RequestParameter("max_id", max_id));
		}
		

		AsyncHttpGet httpGet = new AsyncHttpGet(null,
				URL_GET_COMMENTS, parameterList, new RequestResultCallback() {

					@Override
					public void onFail(Exception e) {
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw, true);
						e.printStackTrace(pw);
						System.out.println("AlbumDataloadComments onFail:"+sw.toString());
						Message msg = new Message();
						msg.what = LOAD_COMMENT_FAIL;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(Object result) {
						try {
							JSONObject jsonObject = new JSONObject(result.toString());
							System.out.println("AlbumDataloadComments ret_msg="+jsonObject.optString("ret_msg"));
							JSONArray jsonArray = jsonObject.optJSONArray("result_list");
							// Comments are parsed into Weibo beans with jsonToComment, including
							// any nested reply.
							List<Weibo> alWeibos = new ArrayList<Weibo>();
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonWeibo = jsonArray.getJSONObject(i);
									Weibo weibo = jsonToComment(jsonWeibo);
									alWeibos.add(weibo);
								}
							}
							if (!Utils.listIsNullOrEmpty(alWeibos)) {
								Message msg = new Message();
								msg.obj = alWeibos;
								msg.what = LOAD_COMMENT_SUCCESS;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(LOAD_COMMENT_FAIL);
							}

						} catch (Exception e) {
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw, true);
							e.printStackTrace(pw);
							System.out.println("AlbumDataloadComments报错:"+sw.toString());
							handler.sendEmptyMessage(LOAD_COMMENT_FAIL);
						}
					}
				});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	

	/**
	 * 添加专辑
	 * @param name
	 * @param secuType
	 */
	public void addAlbum(String name, int secuType) {
		// Creates a new album named name. secuType goes out as open_flag in decimal text, so 1
		// becomes "1".
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		parameterList.add(new RequestParameter("open_flag", secuType + ""));
		String url = URL_ADD_ALBUM;
		parameterList.add(new RequestParameter("name", name));
		AsyncHttpGet httpGet = new AsyncHttpGet(null,url ,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				Message msg = new Message();
				msg.what = ADD_ALBUM_FAIL;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					System.out.println("AlbumDataaddAlbum="+result.toString());
					// The reply's result is read as the new album id. optInt gives 0 when result
					// is missing or not numeric, so a result of 57 sends ADD_ALBUM_SUCCESS and a
					// missing field sends ADD_ALBUM_FAIL.
					int albumId = jsonObject.optInt("result");
					if(albumId >0){
						handler.sendEmptyMessage(ADD_ALBUM_SUCCESS);
					}else{
						handler.sendEmptyMessage(ADD_ALBUM_FAIL);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error is reported as ADD_ALBUM_FAIL, so this method always sends
					// exactly one message.
					handler.sendEmptyMessage(ADD_ALBUM_FAIL);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	/**
	 * 删除专辑
	 * @param albumId
	 */
	public void delAlbum(String albumId) {
		// Deletes the album with albumId. Only the server's boolean result decides the code that
		// is sent.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		parameterList.add(new RequestParameter("album_id", albumId));
		AsyncHttpGet httpGet = new AsyncHttpGet(null,URL_DEL_ALBUM ,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				System.out.println("AlbumDatadelAlbum onFail:"+sw.toString());
				Message msg = new Message();
				msg.what = DEL_ALBUM_FAIL;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					System.out.println("AlbumDatadelAlbum="+result.toString());
					// optBoolean gives false when result is absent, so only true (or the string
					// "true") counts as success.
					boolean bResult = jsonObject.optBoolean("result");
					if(bResult){
						handler.sendEmptyMessage(DEL_ALBUM_SUCCESS);
					}else{
						handler.sendEmptyMessage(DEL_ALBUM_FAIL);
					}
					
				} catch (JSONException e) {
					// A reply that is not JSON only prints the trace. The handler then receives no
					// message for this request.
					e.printStackTrace();
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	/**
	 * 删除照片
	 * @param photo_id
	 */
	public void delPhoto(String photo_id) {
		// Deletes one photo by photo_id. It follows the same reply rules as delAlbum.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		parameterList.add(new RequestParameter("photo_id", photo_id));
		AsyncHttpGet httpGet = new AsyncHttpGet(null,URL_DEL_PHOTO ,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				System.out.println("AlbumDatadelPhoto onFail:"+sw.toString());
				Message msg = new Message();
				msg.what = DEL_PHOTO_FAIL;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					System.out.println("AlbumDatadelPhoto="+result.toString());
					// Same rule as delAlbum: only a true result sends DEL_PHOTO_SUCCESS.
					boolean bResult = jsonObject.optBoolean("result");
					if(bResult){
						handler.sendEmptyMessage(DEL_PHOTO_SUCCESS);
					}else{
						handler.sendEmptyMessage(DEL_PHOTO_FAIL);
					}
					
				} catch (JSONException e) {
					// As in delAlbum, a reply that is not JSON sends no message.
					e.printStackTrace();
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	/**
	 * 修改专辑
	 * @param albumId
	 * @param name
	 */
	public void changeAlbum(String albumId,final String name){
		// Renames albumId to name, and the server's boolean result decides the outcome.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		parameterList.add(new RequestParameter("album_id", albumId));
		parameterList.add(new RequestParameter("name", name));
		
		System.out.println("changeAlbum="+albumId+"::"+name);
		AsyncHttpGet httpGet = new AsyncHttpGet(null,URL_CHANGE_ALBUM ,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				Message msg = new Message();
				msg.what = CHANGE_ALBUM_FAIL;
				handler.sendMessage(msg);
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				System.out.println("AlbumDatachangeAlbum onFail:"+sw.toString());
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					System.out.println("changeAlbum result="+result.toString());
					// A missing or non-boolean result gives false and therefore CHANGE_ALBUM_FAIL.
					boolean res = jsonObject.optBoolean("result");
					
					if(res){
						handler.sendEmptyMessage(CHANGE_ALBUM_SUCCESS);
					}else{
						handler.sendEmptyMessage(CHANGE_ALBUM_FAIL);
					}
					
				} catch (JSONException e) {
					// A reply that is not JSON sends no message.
					e.printStackTrace();
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	/**
	 * 添加或取消点赞
	 * @param albumId
	 * @param isAddFav
	 */
	public void addOrDelFav(final String  albumId, final boolean isAddFav){
		// The id argument is sent as photo_id. praise_flag is 1 to add the like and 0 to remove
		// it, so isAddFav false gives praise_flag=0.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		parameterList.add(new RequestParameter("photo_id", albumId));
		parameterList.add(new RequestParameter("praise_flag", (isAddFav? 1:0)+""));
		
		System.out.println("取消赞参数 token="+spu.getString("token",null)+
				"photo_id="+albumId+
				"praise_flag="+((isAddFav? 1:0)+""));
		
		AsyncHttpGet httpGet = new AsyncHttpGet(null,URL_ADD_DEL_FAV ,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				// isAddFav is final so the callbacks can pick between the ADD_ and DEL_ code
				// pairs.
				if(isAddFav){
					handler.sendEmptyMessage(ADD_FAV_FAIL);
				}else{
					handler.sendEmptyMessage(DEL_FAV_FAIL);
				}
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				System.out.println("AlbumDataaddOrDelFav onFail:"+sw.toString());
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					System.out.println("addOrDelFav="+result.toString());
					boolean res = jsonObject.optBoolean("result");
					// A false or missing result sends the fail code for the same direction, for
					// example DEL_FAV_FAIL when removing.
					if(res){
						if(isAddFav){
							handler.sendEmptyMessage(ADD_FAV_SUCCESS);
						}else{
							handler.sendEmptyMessage(DEL_FAV_SUCCESS);
						}
						
					}else{
						if(isAddFav){
							handler.sendEmptyMessage(ADD_FAV_FAIL);
						}else{
							handler.sendEmptyMessage(DEL_FAV_FAIL);
						}
					}
					
				} catch (JSONException e) {
					// A reply that is not JSON only logs, and no code is sent.
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw, true);
					e.printStackTrace(pw);
					System.out.println("AlbumDataaddOrDelFav onFail:"+sw.toString());
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	/**
	 * Adds one photo to album.ownAlbumId, using album.name and album.description as its name and
	 * info. open_flag is fixed at "1" and notice_type at "2".
	 */
	public void uploadAlbum(Album album){
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		parameterList.add(new RequestParameter("album_id", album.ownAlbumId));
		parameterList.add(new RequestParameter("name", album.name));
		parameterList.add(new RequestParameter("info", album.description));
		parameterList.add(new RequestParameter("open_flag", "1"));
		
		// 通知模式
		parameterList.add(new RequestParameter("notice_type", "2"));

		// attach is a local file path, not the remote url. ImageUtils maps album.url to a file
		// name and to its directory, and the two are joined with "/".
		String toConvertUrl = album.url;
		String fileName = ImageUtils.convertUrlToFileName(toConvertUrl);
		String dir = ImageUtils.getDirectory(fileName);
		String pathFileName = dir+"/"+fileName;
		parameterList.add(new RequestParameter("attach", pathFileName));
			
		
		System.out.println(
				"ownAlbumId="+album.ownAlbumId+
				"name="+album.name+
				"info="+album.description+
				"open_flag="+album.secuType+
				"pathFileName="+pathFileName);
		
		AsyncHttpGet httpGet = new AsyncHttpGet(null,URL_UPLOAD_ALBUM ,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				handler.sendEmptyMessage(UPLOAD_ALBUM_FAIL);
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				System.out.println("AlbumDatauploadAlbum onFail:"+sw.toString());
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					// Only a true result sends UPLOAD_ALBUM_SUCCESS. A reply that is not JSON goes
					// to the catch, which sends nothing.
					boolean bResult = jsonObject.optBoolean("result");
					if(bResult){
						handler.sendEmptyMessage(UPLOAD_ALBUM_SUCCESS);
					}else{
						handler.sendEmptyMessage(UPLOAD_ALBUM_FAIL);
					}
				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw, true);
					e.printStackTrace(pw);
					System.out.println("AlbumDatauploadAlbum onFail:"+sw.toString());
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
		
	}
	
	
	/**
	 * Sends photo album.id to the reprint endpoint with album.toAlbumId as the target album_id,
	 * album.name as the name and open_flag 1.
	 */
	public void forward(final Album album){
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		parameterList.add(new RequestParameter("photo_id", album.id));
		parameterList.add(new RequestParameter("album_id", album.toAlbumId));
		parameterList.add(new RequestParameter("name", album.name));
		parameterList.add(new RequestParameter("open_flag", "1"));
		
		System.out.println("转载参数token="+
				spu.getString("token",null)+
				"&photo_id="+album.id+
				"&album_id="+album.toAlbumId+
				"&name="+album.name+
				"&open_flag=1");

		AsyncHttpGet httpGet = new AsyncHttpGet(null,URL_FORWARD_ALBUM ,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				handler.sendEmptyMessage(FORWARD_FAIL);
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				System.out.println("AlbumDataforward onFail:"+sw.toString());
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					System.out.println("forward result="+result.toString());
					// result is read with optInt and widened to long. Any positive value, such as
					// 3021, sends FORWARD_SUCCESS, while the 0 from a missing field sends
					// FORWARD_FAIL.
					long newPhotoId = jsonObject.optInt("result");
					if(newPhotoId > 0){
						handler.sendEmptyMessage(FORWARD_SUCCESS);
					}else{
						handler.sendEmptyMessage(FORWARD_FAIL);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw, true);
					e.printStackTrace(pw);
					System.out.println("AlbumDataforward onFail:"+sw.toString());
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	
	}
	
	
	/**
	 * 添加评论
	 * @param photoId
	 * @param content
	 */
	public void addComment(String photoId, String content){
		// Posts content as a new comment on photoId. The outcome follows the same positive-id rule
		// as forward.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",null)));
		parameterList.add(new RequestParameter("photo_id", photoId));
		parameterList.add(new RequestParameter("content", content));
		
		AsyncHttpGet httpGet = new AsyncHttpGet(null,URL_ADD_COMMENT ,parameterList,new RequestResultCallback(){
			
			@Override
			public void onFail(Exception e) {
				handler.sendEmptyMessage(ADD_COMMENT_FAIL);
			}
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					// A positive result sends ADD_COMMENT_SUCCESS, and 0 or a missing field sends
					// ADD_COMMENT_FAIL.
					long newPhotoId = jsonObject.optInt("result");
					if(newPhotoId > 0){
						handler.sendEmptyMessage(ADD_COMMENT_SUCCESS);
					}else{
						handler.sendEmptyMessage(ADD_COMMENT_FAIL);
					}
					
					
				} catch (JSONException e) {
					// A reply that is not JSON only logs, with no message to the handler.
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw, true);
					e.printStackTrace(pw);
					System.out.println("AlbumDataaddComment onFail:"+sw.toString());
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	
	}
	
	
	/**
	 * 获取图片详情
	 * @param photoId
	 */
	public void getPhotoDetail(String photoId) {
		// Fetches a single photo by id and delivers it as one Album in msg.obj.
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();

		parameterList.add(new RequestParameter("token", spu
				.getString("token", null)));
		parameterList.add(new RequestParameter("photo_id", photoId));

		AsyncHttpGet httpGet = new AsyncHttpGet(null,
				URL_GET_PHOTO_DETAIL, parameterList, new RequestResultCallback() {

					@Override
					public void onFail(Exception e) {
						handler.sendEmptyMessage(GET_PHOTO_FAIL);

					}

					@Override
					public void onSuccess(Object result) {
						try {
							JSONObject jsonObject = new JSONObject(result.toString());
							System.out.println("getPhotoDetail="+result.toString());
							// getJSONObject throws JSONException when photo is missing or is not
							// an object. That case goes to the catch below, which sends no
							// message.
							jsonObject = jsonObject.getJSONObject("photo");
							if (jsonObject != null) {
								// The photo object is parsed with the same JsonToPhoto used for
								// lists, so ownAlbumId and id come out the same way.
								Album album = JsonToPhoto(jsonObject);
								Message msg = new Message();
								msg.obj = album;
								System.out.println("--------getPhotoDetail album_id="+album.ownAlbumId+"&&photo_id="+album.id);
								msg.what = GET_PHOTO_SUCCESS;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(GET_PHOTO_FAIL);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw, true);
							e.printStackTrace(pw);
							System.out.println("AlbumDatagetPhotoDetail onFail:"+sw.toString());
						}
					}
				});
		DefaultThreadPool.getInstance().execute(httpGet);
	}

	/**
	 * json转专辑
	 * @param json
	 * @return
	 */
	public Album JsonToAlbum(JSONObject json){
		// Fields missing from json fall back to the "" of optString and the 0 of optInt and
		// optLong instead of throwing.
		Album album = new Album();

		try {
			// For an album, album_id fills id. JsonToPhoto instead puts album_id into ownAlbumId.
			album.id = json.optString("album_id");
			album.name = json.optString("album_name");
			album.description = json.optString("album_info");
			album.ownUserId = json.optString("user_id");
			album.photoCnt = json.optInt("photo_amount");
			System.out.println("photo_amount="+album.photoCnt);
			album.secuType = json.optInt("open_flag");
			album.commentCnt = json.optInt("comment_amount");
			album.updateTime = json.optLong("modify_time");
			// modify_time falls back to create_time. A reply with no modify_time (optLong returns
			// 0) and a create_time of 1400000000 sets updateTime to 1400000000.
			if(album.updateTime == 0){
				album.updateTime = json.optLong("create_time");
			}
			
			// Only a flag of exactly 1 marks the album as liked, so a flag of 2 gives false here.
			// JsonToPhoto treats any positive flag as liked.
			album.isFaved = json.optInt("user_praise_flag") == 1;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			e.printStackTrace(pw);
			System.out.println("AlbumDataJsonToAlbum报错:"+sw.toString());
		}

		return album;
	}
	
	
	

	/**
	 * json转照片
	 * @param json
	 * @return
	 */
	public Album JsonToPhoto(JSONObject json){
		// Fills one photo into an Album bean. Absent fields keep the "" or 0 defaults, and
		// updateTime uses the same create_time fallback as JsonToAlbum.
		Album album = new Album();

		try {
			// The photo's own id goes to id and its album's id to ownAlbumId.
			album.id = json.optString("id");
			album.ownAlbumId = json.optString("album_id");
			album.name = json.optString("photo_name");
			album.url = json.optString("original_photo_url");
			album.thumUrl = json.optString("thumbnail_url");
			album.description = json.optString("photo_info");
			album.ownUserId = json.optString("user_id");
			album.secuType = json.optInt("open_flag");
			album.favCnt = json.optInt("praise_amount");
			album.commentCnt = json.optInt("comment_amount");
			album.forwardCnt = json.optInt("reprint_amount");
			album.updateTime = json.optLong("modify_time");
			album.photoType = json.optInt("photo_type");
			if(album.updateTime == 0){
				album.updateTime = json.optLong("create_time");
			}
			int praiseFlag = json.optInt("user_praise_flag");//用户是否点赞，0未点赞，＞0已点赞
			// isFaved is set only for a positive flag. With 0 it keeps whatever value the new
			// Album starts with.
			if(praiseFlag > 0){
				album.isFaved = true;
			}
			user = json.optJSONObject("owner_user");//用户信息
			// Owner name and icon are filled only when owner_user is an object. Otherwise they
			// keep the Album defaults.
			if(user!=null){
				album.ownUserName = user.optString("name");
				album.ownUserIcon = user.optString("pic");
				
			}

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			e.printStackTrace(pw);
			System.out.println("AlbumDataJsonToPhoto报错:"+sw.toString());
		}

		return album;
	}
	
	/**
	 * 评论数据转换 
	 * @param result
	 * @return
	 */
	public Weibo jsonToComment(JSONObject result) {
		// Builds a Weibo from one comment object, and a nested Weibo for the replied-to comment
		// when reply_to is present.
		Weibo weibo = new Weibo();
		
		weibo.setId(result.optInt("id"));
		
		/** 用户 */
		JSONObject jsonObjectUser = result.optJSONObject("comment_user");//评论用户
		if (jsonObjectUser != null) {
			WeiboUser weiboUser = new WeiboUser();
			weiboUser.setId(jsonObjectUser.optInt("id"));
			weiboUser.setName(jsonObjectUser.optString("name"));
			// Android's optString returns "null" for a JSON null, so pic is left unset when the
			// field is null. A missing pic gives "" and is set.
			if(!"null".equals(jsonObjectUser.optString("pic"))){
				weiboUser.setPic(jsonObjectUser.optString("pic"));
			}
			weibo.setUser(weiboUser);
		}

		/** 微博内容 */
		weibo.setContent(result.optString("content"));

		/** 微博附件 */
		if ("null".equals(result.optString("picture_url"))) {
			weibo.setHavePic(false);
		} else {
			weibo.setHavePic(true);
			weibo.setThumbnailUrl(result.optString("thumbnail_url"));
			weibo.setPictureUrl(result.optString("picture_url"));
			weibo.setPictureUrl_e_small(result.optString("picture_url_e_small"));
		}
		

		/** 统计信息 */
		weibo.setCommentCount(result.optInt("comment_count"));
		weibo.setForwardCount(result.optInt("forward_count"));

		/** 信息来源 */
		weibo.setSource(result.optString("source"));

		/** 时间 */
		weibo.setTime(result.optLong("create_time"));

		/** 回复微博 */
		if (result.optJSONObject("reply_to") == null) {
			weibo.setHaveReply(false);
		} else {
			weibo.setHaveReply(true);
			JSONObject jsonObjectReplyWeibo = result.optJSONObject("reply_to");
			Weibo replyWeibo = new Weibo();
			replyWeibo.setId(jsonObjectReplyWeibo.optInt("id"));
			
			JSONObject replyJsonObjectUser = jsonObjectReplyWeibo.optJSONObject("comment_user");//被回复评论用户
			WeiboUser replyWeiboUser = new WeiboUser();
			replyWeiboUser.setId(replyJsonObjectUser.optInt("id"));
			replyWeiboUser.setName(replyJsonObjectUser.optString("name"));
			replyWeiboUser.setPic(replyJsonObjectUser.optString("pic"));
			replyWeibo.setUser(replyWeiboUser);

			replyWeibo.setContent(jsonObjectReplyWeibo.optString("content"));
			/** 微博附件 */
			if ("null".equals(jsonObjectReplyWeibo.optString("picture_url"))) {
				replyWeibo.setHavePic(false);
			} else {
				replyWeibo.setHavePic(true);
				replyWeibo.setThumbnailUrl(jsonObjectReplyWeibo.optString("thumbnail_url"));
				replyWeibo.setPictureUrl(jsonObjectReplyWeibo.optString("picture_url"));
			}
			
			// The nested Weibo has only id, user, content and picture fields filled. Its counts,
			// source and time are not read from the reply.
			weibo.setReplyWeibo(replyWeibo);
		}

		return weibo;
	}

	
}
