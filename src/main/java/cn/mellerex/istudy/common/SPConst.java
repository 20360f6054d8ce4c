/*
 * Collects the SharedPreferences file name and the keys under which login, user, school and client
 * settings are stored and read.
 */
package cn.mellerex.istudy.common;

//SharedPreference的KEY
public class SPConst {
	
	/**
	 * Every read and write must use this same file name, because values saved under another name
	 * are not seen.
	 */
	public final static String SHARED_PREFERENCE_NAME = "YIXIAOTONG_SP";//sp的文件名称，写死

	public final static String CLIENT_DOWNLOAD_URL="client_download_url";//客户端下载路径
	
	
	public final static String USER_ID = "user_id";//用户ID
	public final static String USER_NAME = "user_name";//用户名
	public final static String USER_PIC = "user_pic";//用户头像
	public final static String ACCOUNT = "account";//帐号
	public final static String PASSWORD = "password";//密码
	
	public final static String SCHOOL_ID = "school_id";//学校ID
	public final static String SCHOOL_NAME = "school_name";//学校名称
	public final static String SCHOOL_CALLER = "caller";//调用方ID
	public final static String TOKEN = "token";//Token
	public final static String IDENTIFIER = "identifier";//终端编号

	


	
	public final static String IS_LOGIN = "is_login";//是否已登录
	
	
	/**是否自动登录*/
	public final static String ISAUTOLOGIN = "isautologin";
	
	/**是否记住密码*/
	public final static String ISREMEMPWD = "isremempwd";
	
	
}
