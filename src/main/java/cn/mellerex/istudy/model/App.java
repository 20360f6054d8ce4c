/*
 * Holds one application entry together with its local download and install state. ORMLite maps it
 * to a table keyed by appId and persists only the fields marked @DatabaseField. The class also
 * defines two groups of int status codes, one from 300 to 304 and one from 0 to 3, plus string
 * operation types "1" to "5", none of which it reads itself. The intro picture lists and the order
 * fields at the end are not columns, so they exist only in memory and in Java serialization. The
 * getters and setters just read and write the public fields.
 */
package cn.mellerex.istudy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述: app
 * 
 */
@DatabaseTable
public class App implements Serializable {
	/**
	 * The explicit value keeps the serialized stream version fixed when members change.
	 */
	private static final long serialVersionUID = 1L;

	// APP状态，未下载
	public static final int APP_STATUS_NONE = 300;

	// app状态，下载中
	public static final int APP_STATUS_DOWNLOADING = 301;

	// app状态，下载未安装
	public static final int APP_STATUS_UNINSTALLED = 302;

	// app状态，已安装
	public static final int APP_STATUS_INSTALLED = 303;

	// app状态，需要更新
	public static final int APP_STATUS_NEED_UPDATE = 304;

	// 操作类型，收藏
	public static final String OPERATE_COLLECT = "1";
	
	// 操作类型，分享
	public static final String OPERATE_SHARE = "2";
	
	// 操作类型，下载
	public static final String OPERATE_DOWNLOAD = "3";
	
	// 操作类型，点评
	public static final String OPERATE_MARK = "4";
	
	// 操作类型，浏览
	public static final String OPERATE_SCAN = "5";
	
	// 下载中
	public static final int STATUS_DOWNLOADING = 0;

	// 下载完成
	public static final int STATUS_FINISH_DOWN = 1;

	// 安装完成
	public static final int STATUS_INSTALLED = 2;

	// 下载失败
	public static final int STATUS_DOWNLOAD_FAIL = 3;

	/**
	 * Persisted column with no default, so it is null until set.
	 */
	@DatabaseField
	public String appFrom;
	// 应用id
	@DatabaseField(id = true)
	public String appId;

	@DatabaseField
	public String appVersionId;

	// 版本名称
	@DatabaseField
	public String versionName;

	// 版本号
	@DatabaseField
	public int versionCode;
	// 应用名称
	@DatabaseField
	public String appName;

	// app说明
	@DatabaseField
	public String appIntro;

	// 更新日志
	@DatabaseField
	public String updateNote;

	// 收费标记
	@DatabaseField
	public int chargeFlag;

	// 资费
	@DatabaseField
	public float chargeFee;

	// 是否需要单独订购（true:需要;false:不需要）
	@DatabaseField
	public boolean needOrderFlag;

	// 下载次数
	@DatabaseField
	public int downloadCount;

	// 评论次数
	@DatabaseField
	public int reviewCount;

	// 分享次数
	@DatabaseField
	public int shareCount;

	// 包名
	@DatabaseField
	public String pkgName;

	// app包大小
	@DatabaseField
	public long appSize;

	// app类型ID
	@DatabaseField
	public int typeId;

	// 评分
	@DatabaseField
	public float appStar;

	// 安装时间
	@DatabaseField
	public long installTime;

	// 最近更新时间
	@DatabaseField
	public long updateTime;

	// 下载进度
	@DatabaseField
	public int progress;

	/**
	 * Persisted status code. Because it is an int, it reads 0 when never set, and 0 matches none
	 * of the APP_STATUS values.
	 */
	@DatabaseField
	public int appStatus;

	@DatabaseField
	public String iconUrl;

	@DatabaseField
	public String downloadUrl;

	@DatabaseField
	public String appDir;

	/**
	 * Persisted long that stays 0 until it is assigned.
	 */
	@DatabaseField
	public long downloadTime;

	/**
	 * Not a column. A new empty list is created for every instance, so it is empty rather than
	 * null unless a setter replaces it. It is also empty on any instance built by ORMLite.
	 */
	public ArrayList<String> introPic = new ArrayList<String>();

	/**
	 * Same rules as introPic: not persisted, and empty until replaced.
	 */
	public ArrayList<String> introLargePic = new ArrayList<String>();

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppVersionId() {
		return appVersionId;
	}

	public void setAppVersionId(String appVersionId) {
		this.appVersionId = appVersionId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getAppFrom() {
		return appFrom;
	}

	public void setAppFrom(String appFrom) {
		this.appFrom = appFrom;
	}

	public String getAppIntro() {
		return appIntro;
	}

	public void setAppIntro(String appIntro) {
		this.appIntro = appIntro;
	}

	public float getAppStar() {
		return appStar;
	}

	public void setAppStar(float appStar) {
		this.appStar = appStar;
	}

	public float getChargeFee() {
		return chargeFee;
	}

	public void setChargeFee(float chargeFee) {
		this.chargeFee = chargeFee;
	}

	public int getChargeFlag() {
		return chargeFlag;
	}

	public void setChargeFlag(int chargeFlag) {
		this.chargeFlag = chargeFlag;
	}

	public boolean isNeedOrderFlag() {
		return needOrderFlag;
	}

	public void setNeedOrderFlag(boolean needOrderFlag) {
		this.needOrderFlag = needOrderFlag;
	}

	public ArrayList<String> getIntroPic() {
		return introPic;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes made by the caller show
	 * through this object.
	 */
	public void setIntroPic(ArrayList<String> introPic) {
		this.introPic = introPic;
	}

	public ArrayList<String> getIntroLargePic() {
		return introLargePic;
	}

	public void setIntroLargePic(ArrayList<String> introLargePic) {
		this.introLargePic = introLargePic;
	}

	public String getUpdateNote() {
		return updateNote;
	}

	public void setUpdateNote(String updateNote) {
		this.updateNote = updateNote;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public long getInstallTime() {
		return installTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getAppDir() {
		return appDir;
	}

	public void setAppDir(String appDir) {
		this.appDir = appDir;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public String userId;
	public String productId;
	public String orderId;
	public String orderNum;
	public long orderTime;
	public Double orderPrice;
	public int payType;
	public String typeName;
	public int isCommented;
	
}
