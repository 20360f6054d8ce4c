/*
 * Serializable value holder for one setting record: a name, a code and a type, a creation time, an
 * int push flag and three int report switches (daily, weekly, monthly). Each setter stores its
 * argument unchanged, with no range or null checks.
 */
package cn.mellerex.weibo.bean;

import java.io.Serializable;

public class EBagSetting implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable across rebuilds; change it only when the
	 * field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 7563759626742597397L;
	
	private String infoName;   // 标记名称  
	private int infoType ;    // 推送类型
	private String infoCode;  // 标记编码
	private long createTime;  // 创建日期
	private int infoFlag; // 是否推送
	/**
	 * Plain ints: nothing here limits these switches to 0 and 1.
	 */
	private int dailyReport; // 日报
	private int weeklyReport; // 周报
	private int monthlyReport; // 月报
	
	public String getInfoName() {
		return infoName;
	}
	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}
	public int getInfoType() {
		return infoType;
	}
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
	public String getInfoCode() {
		return infoCode;
	}
	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getInfoFlag() {
		return infoFlag;
	}
	public void setInfoFlag(int infoFlag) {
		this.infoFlag = infoFlag;
	}
	public int getDailyReport() {
		return dailyReport;
	}
	public void setDailyReport(int dailyReport) {
		this.dailyReport = dailyReport;
	}
	public int getWeeklyReport() {
		return weeklyReport;
	}
	public void setWeeklyReport(int weeklyReport) {
		this.weeklyReport = weeklyReport;
	}
	public int getMonthlyReport() {
		return monthlyReport;
	}
	public void setMonthlyReport(int monthlyReport) {
		this.monthlyReport = monthlyReport;
	}

}
