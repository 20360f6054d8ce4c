package cn.mellerex.activity.findfriend.fragmentAdapter;

import android.graphics.Bitmap;

/**
 * 通讯录联系人
 */
public class FindContactModel {
	private String id;  // 用户id
	private String name;  // 姓名
	private String number;  // 电话号码
	private Bitmap bitmap;  // 头像
	private String flag;  // 标记
	private int attentionFlag;  // 关注标记
	private boolean following;  // 是否已关注

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getAttentionFlag() {
		return attentionFlag;
	}

	public void setAttentionFlag(int attentionFlag) {
		this.attentionFlag = attentionFlag;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}
}
