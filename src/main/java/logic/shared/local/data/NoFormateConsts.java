/*
 * Holds application-wide constants: the database name and version, client version strings, server
 * endpoints, a favorites limit, and content provider authorities derived from the package name.
 */
package logic.shared.local.data;

public interface NoFormateConsts {
	public static final String dbName = "yourDbName.db";
	public static final int dbVersion = 2;
	public static final String key_channelType="WEB0491";

	public static final String version = "2.0.31.0";
	public static final String svnVersion = "130516";

	/**
	 * 客户端获取头像的http服务端地址
	 */
	public static final String photoDownHttpUrl = "http://icon.example:8000/icon/";
	/*
	 * webService地址
	 */
	public static String hessianHttpUrl = "http://app.example:8080/Digital_Server/hessian/DigitalService";
	
	/**
	 * 每个用户最多设置的收藏的书个数
	 */
	public static final int favoriteLimit = 5;
	
	public static final String PACKAGENAME = "com.quavivex.android.ecptest";
	/**
	 * Gives "com.quavivex.android.ecptest.PROVIDER_AUTHORITY". DaoCache builds its content URIs from
	 * it, so it must equal the provider's declared authority.
	 */
	public static final String AUTHORITY = PACKAGENAME
			+ ".PROVIDER_AUTHORITY";
	
	/**
	 * Built like AUTHORITY from the package name, with a different suffix.
	 */
	public static final String ECPPLUGIN_AUTHORITY = PACKAGENAME
			+ ".PLUGIN_AUTHORITY"; 
	
	/**
	 * Each entry is a socket URI made of a host and a port; the two arrays below hold two such
	 * endpoints each.
	 */
	public static final String[] tarAddrs = {
		"socket://203.0.113.1:6002/",
	};
	//CMCC
	public static final String[] tarAddrs_CMCC = {
		"socket://203.0.113.2:6005/",
		"socket://203.0.113.3:6005/",
	};
	//CUC
	public static final String[] tarAddrs_CUC = {
		"socket://203.0.113.4:6005/",
		"socket://203.0.113.5:6005/",
	};
}
