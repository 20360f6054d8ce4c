package cn.mellerex.model;

/**
 * 上传的视频
 */
public class Video {
	private int id;  // 上传后的视频id
	private String filePath;  // 本地路径
	public volatile int uploadPercent;  // 上传进度

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getUploadPercent() {
		return uploadPercent;
	}
}
