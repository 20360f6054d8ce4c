/*
 * Serializable value holder for an album: its id, type, name, description, creator id, creation
 * time and video count. Each getter and setter pair uses a camel-case name and reads or writes the
 * matching underscore field directly.
 */
package cn.mellerex.vsquare.model;

import java.io.Serializable;

/**
 * 专辑
 */
public class Catalog implements Serializable {

    /**
     * This is a fixed serialization id. If it changes, instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6263799484791069666L;
    private String catalog_id;   // 专辑ID
    private String catalog_type; // 专辑类型
    private String catalog_name; // 专辑名称
    private String catalog_desc; // 描述
    private String user_id;      // 创建人
    private long create_time; // 创建时间
    /**
     * This defaults to 0 until setCount is called. No setter here checks its input, so null
     * strings and negative numbers are stored as given.
     */
    private int count;        // 视频个数

    public String getCatalogId() {
        return catalog_id;
    }

    public void setCatalogId(String catalogId) {
        catalog_id = catalogId;
    }

    public String getCatalogType() {
        return catalog_type;
    }

    public void setCatalogType(String catalogType) {
        catalog_type = catalogType;
    }

    public String getCatalogName() {
        return catalog_name;
    }

    public void setCatalogName(String catalogName) {
        catalog_name = catalogName;
    }

    public String getCatalogDesc() {
        return catalog_desc;
    }

    public void setCatalogDesc(String catalogDesc) {
        catalog_desc = catalogDesc;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        user_id = userId;
    }

    public long getCreateTime() {
        return create_time;
    }

    public void setCreateTime(long createTime) {
        create_time = createTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
