package cn.mellerex.model;

/**
 * 家长的孩子
 */
public class Child2PatriarcModel {
	private String firstPinyin;  // 分组标记
	private String patriarPinyin;  // 家长姓名拼音

	/** 索引行 */
	public Child2PatriarcModel(String firstPinyin) {
		this.firstPinyin = firstPinyin;
	}

	public String getFirstPinyin() {
		return firstPinyin;
	}

	public void setFirstPinyin(String firstPinyin) {
		this.firstPinyin = firstPinyin;
	}

	public String getPatriarPinyin() {
		return patriarPinyin;
	}
}
