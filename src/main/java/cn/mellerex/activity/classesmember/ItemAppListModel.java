package cn.mellerex.activity.classesmember;

/**
 * 应用列表条目
 */
public class ItemAppListModel {
	private int id;  // 应用版本id
	private String appName;  // 应用名称
	private String iconUrl;  // 图标
	private String txtNum;  // 下载次数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTxtNum() {
		return txtNum;
	}

	public void setTxtNum(String txtNum) {
		this.txtNum = txtNum;
	}
}
