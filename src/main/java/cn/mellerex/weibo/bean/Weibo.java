package cn.mellerex.weibo.bean;

import java.io.Serializable;

/**
 * 微博
 */
public class Weibo implements Serializable {
	private static final long serialVersionUID = 4120958312209741457L;
	private int id;                      // 微博id
	private WeiboUser user;              // 发布者
	private String content;              // 内容
	private boolean havePic;             // 是否有图片
	private String thumbnailUrl;         // 缩略图
	private String pictureUrl;           // 原图
	private String pictureUrl_e_small;   // 小图
	private boolean haveVideo;           // 是否有视频
	private int videoType;               // 视频类型
	private String videoUrl;             // 视频地址
	private String videoPreviewUrl;      // 视频预览图
	private int commentCount;            // 评论数
	private int forwardCount;            // 转发数
	private String source;               // 来源
	private long time;                   // 发布时间
	private int sourceId;                // 来源id
	private String sourceName;           // 来源名称
	private int weiboDelFlag;            // 删除标记
	private boolean haveBusiness;        // 是否有业务
	private int businessType;            // 业务类型
	private int businessId;              // 业务id
	private int subBusinessId;           // 子业务id
	private boolean haveReply;           // 是否是转发
	private Weibo replyWeibo;            // 被转发的微博

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public WeiboUser getUser() {
		return user;
	}

	public void setUser(WeiboUser user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isHavePic() {
		return havePic;
	}

	public void setHavePic(boolean havePic) {
		this.havePic = havePic;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setPictureUrl_e_small(String pictureUrl_e_small) {
		this.pictureUrl_e_small = pictureUrl_e_small;
	}

	public boolean isHaveVideo() {
		return haveVideo;
	}

	public void setHaveVideo(boolean haveVideo) {
		this.haveVideo = haveVideo;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoPreviewUrl() {
		return videoPreviewUrl;
	}

	public void setVideoPreviewUrl(String videoPreviewUrl) {
		this.videoPreviewUrl = videoPreviewUrl;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getForwardCount() {
		return forwardCount;
	}

	public void setForwardCount(int forwardCount) {
		this.forwardCount = forwardCount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public int getWeiboDelFlag() {
		return weiboDelFlag;
	}

	public void setWeiboDelFlag(int weiboDelFlag) {
		this.weiboDelFlag = weiboDelFlag;
	}

	public boolean isHaveBusiness() {
		return haveBusiness;
	}

	public void setHaveBusiness(boolean haveBusiness) {
		this.haveBusiness = haveBusiness;
	}

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public int getSubBusinessId() {
		return subBusinessId;
	}

	public void setSubBusinessId(int subBusinessId) {
		this.subBusinessId = subBusinessId;
	}

	public boolean isHaveReply() {
		return haveReply;
	}

	public void setHaveReply(boolean haveReply) {
		this.haveReply = haveReply;
	}

	public Weibo getReplyWeibo() {
		return replyWeibo;
	}

	public void setReplyWeibo(Weibo replyWeibo) {
		this.replyWeibo = replyWeibo;
	}
}
