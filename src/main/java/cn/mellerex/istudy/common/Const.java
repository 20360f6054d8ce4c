/*
 * Holds app-wide constants: the database name and version read by BaseDao, key strings, a server
 * path prefix, cache directories built on external storage, and two static lists shared as mutable
 * global state.
 */
package cn.mellerex.istudy.common;

import android.os.Environment;

import java.util.ArrayList;

//常量
public class Const {
	
	public final static String APP_URL = "istudy_download_url";
	

	public static final String DATABASE_NAME = "istudy_database";// 数据库名称
	public static final int DATABASE_VERSION = 1;// 数据库版本

	
	public static final int TIPS_TIME_NOR = 1500;
	
	
	public static final String URL_WEIBO_PIC_PRE = "http://203.0.113.1/eip-platform-file-server/repo/";
	
	/** 上一次获得@和话题的日期*/
	public static final String AT_AND_TOPIC_DATE = "at_cache_date";
	
	/**
	 * Static and not final, so it is null until some code assigns it, and it is shared by
	 * everything in the process; topicArray below works the same way.
	 */
	public static ArrayList<String> atArray;//@ 的数组
	
	public static ArrayList<String> topicArray;





	

	
	
	public static final String IMAGE_CACHE_PATH= Environment.getExternalStorageDirectory()+"/爱学习/image_cache/";
	public static final String APK_CACHE_MAIN = Environment.getExternalStorageDirectory()+"/yxt_ex/";
	public static final String APK_CACHE_PATH= Environment.getExternalStorageDirectory()+"/yxt_ex/apk_cache/";
	public static final String FILE_CACHE_PATH= Environment.getExternalStorageDirectory()+"/爱学习/file_cache/";
	

}
