/*
 * Serializable holder for a class (班级): a name, a creation time and three integer ids, exposed
 * through plain getters and setters.
 */
package cn.mellerex.vsquare.model;

import java.io.Serializable;

/**
 * 班级
 */
public class ClassInfo implements Serializable {

    private static final long serialVersionUID = -549050127927340357L;

    private long create_time;
    private String name;
    /**
     * The ids default to 0 and create_time defaults to 0L, so an unset id cannot be told apart
     * from a real zero.
     */
    private int rel_id;
    private int share_id;
    private int share_to;

    public int getShareId() {
        return share_id;
    }

    public void setShareId(int shareId) {
        share_id = shareId;
    }

    public int getShareTo() {
        return share_to;
    }

    public void setShareTo(int shareTo) {
        share_to = shareTo;
    }

    public int getRelId() {
        return rel_id;
    }

    public void setRelId(int relId) {
        rel_id = relId;
    }

    public long getCreateTime() {
        return create_time;
    }

    public void setCreateTime(long createTime) {
        create_time = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
