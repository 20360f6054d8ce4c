package cn.mellerex.istudy.model;

/**
 * 上传的文件
 */
public class Files {
	private int id;  // 上传后的文件id
	private String name;
	private String filePath;
	public volatile int uploadPercent;  // 上传进度

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getFilePath() {
		return filePath;
	}
}
