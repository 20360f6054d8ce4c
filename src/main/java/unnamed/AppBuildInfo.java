/*
 * Holds fixed build settings: a product code taken from ProductCodes, version name and build
 * number, channel id, APK name and feature switches. It also reads the device SDK, model and maker
 * from android.os.Build when the class is first loaded. The public getters return literals or
 * constants, so these values change only by editing this class.
 */
package unnamed;

/**
 * 应用构建信息类
 */
public final class AppBuildInfo {
	/**
	 * 产品代码
	 */
	public static final String PRODUCT_CODE = ProductCodes.CODE_WEB0491;

	/**
	 * 构建版本编号
	 */
	public static final int VERSION_CODE = 1;

	/**
	 * 版本名称
	 * 
	 * @return 返回版本名称
	 */
	public static String getVersionName() {
		return "2.0.35.0";
	}

	private static String getBuildNumber() {
		return "12768";
	}

	private static boolean customFlag = false;

	/**
	 * 是否启用同步
	 * 
	 * @return true表示启用，false则不开启
	 */
	public static boolean isSyncEnabled() {
		// Returns a literal, and ENABLE_SYNC below is not read here, so editing that field leaves
		// this result unchanged.
		return true;
	}


	/**
	 * 是否启用推送，若为true，则开启推送，否则关闭之
	 */
	public static boolean isPushEnabled() {
		return true;
	}

	/**
	 * Android操作系统的SDK版本
	 */
	public final static String SDK_VERSION = android.os.Build.VERSION.SDK;
	/**
	 * 手机型号
	 */
	public final static String DEVICE_MODEL = android.os.Build.MODEL;
	/**
	 * 设备生产厂家
	 */
	public final static String DEVICE_MAKER = android.os.Build.MANUFACTURER;

	/**
	 * Reads the SDK level into a local but returns false for every device.
	 */
	@SuppressWarnings("unused")
	private static boolean isLowSdk() {
		// get ver
		final int sdk = android.os.Build.VERSION.SDK_INT;

		return false;
	}

	/**
	 * 频道编号
	 */
	public static String getChannelId() {
		return "0000";
	}

	/**
	 * 默认数组大小.
	 */
	public static final short DEFAULT_SIZE = 8;

	private static final boolean ENABLE_PUSH = true;
	private static final boolean ENABLE_SYNC = true;
	/**
	 * 当前渠道号标识
	 */
	private static final String CHANNEL_ID = "0000";

	/**
	 * 该版本当前的APK名字
	 */
	private static final String APK_NAME =

			"ECP_android.apk";

	private static final boolean ENABLE_TRACE = false;

	/**
	 * 构建Crash功能报告
	 */
	private static final boolean ENABLE_CRASH_REPORT = true;

	/**
	 * 自定义标识设置
	 */
	private static void setFlag(boolean flag) {
		// This is the only writer of customFlag, which stays false until it is called.
		customFlag = flag;
	}

	private static boolean getFlag() {
		return customFlag;
	}

	/**
	 * Of the public getters, this is the only one that returns one of the private constant fields
	 * instead of a literal.
	 */
	public static boolean isCrashReportEnabled() {
		return ENABLE_CRASH_REPORT;
	}

	private static String getApkName() {
		return APK_NAME;
	}
}
