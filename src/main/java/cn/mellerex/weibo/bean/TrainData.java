/*
 * Serializable record of one uploaded file: its id, the group and user it belongs to, stored and
 * original file names, size, description, download URL, upload time, download count and a
 * delete-permission flag. All setters store their value as given except setFileDes, which drops
 * the literal text "null" so the previous description is kept.
 */
package cn.mellerex.weibo.bean;

import java.io.Serializable;

/**
 * 校本资料
 */
public class TrainData implements Serializable {
    private static final long serialVersionUID = 1868853960140818433L;
    private int id;                 // 资料Id
    /**
     * Java serialization of a TrainData also writes these two referenced objects, so it throws
     * unless they are null or their classes are Serializable.
     */
    private WeiboGroup weiboGroup;  // 微群信息
    private WeiboUser weiboUser;    // 发资料者
    private String fileName;        // 文件名
    /**
     * Held as an int, so sizes above Integer.MAX_VALUE cannot be represented.
     */
    private int fileSize;           // 文件大小
    private String fileDes;         // 文件描述
    private String fileUrl;         // 文件下载地址
    private long uploadTime;        // 上传时间
    private int downloads;          // 下载次数
    private boolean delPower;       // 删除权限
    private String oriFileName;     // 原始文件名

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public WeiboGroup getWeiboGroup() {
        return weiboGroup;
    }

    public void setWeiboGroup(WeiboGroup weiboGroup) {
        this.weiboGroup = weiboGroup;
    }

    public WeiboUser getWeiboUser() {
        return weiboUser;
    }

    public void setWeiboUser(WeiboUser weiboUser) {
        this.weiboUser = weiboUser;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileDes() {
        return fileDes;
    }

    public void setFileDes(String fileDes) {
        // A real null reference is not filtered: "null".equals(null) is false, so setFileDes(null)
        // stores null, while setFileDes("null") is ignored.
        if (!("null".equals(fileDes)))
            this.fileDes = fileDes;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public boolean isDelPower() {
        return delPower;
    }

    public void setDelPower(boolean delPower) {
        this.delPower = delPower;
    }

    public String getOriFileName() {
        return oriFileName;
    }

    public void setOriFileName(String oriFileName) {
        this.oriFileName = oriFileName;
    }

}
