/*
 * Serializable data holder for one letter entry, mostly strings plus two int fields. Each setter
 * stores its argument unchecked and the matching getter returns it unchanged, and fields never set
 * read as null, or 0 for the ints.
 */
package cn.mellerex.model;

import java.io.Serializable;

public class LetterContent implements Serializable{
	
	/**
	 * Pinned to 1 so serialized instances stay readable after compatible edits; without it Java
	 * derives the id from the class shape, and any change would break stored data.
	 */
	private static final long serialVersionUID = 1L;
	private String date;
	private String num;
	private String userName;
	private int privateNum;
	private int leftOrRight;
	private String mLetterContent;
	private String mIconUrl;
	private String id;
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public int getPrivateNum() {
		return privateNum;
	}
	public void setPrivateNum(int privateNum) {
		this.privateNum = privateNum;
	}

	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public int getLeftOrRight() {
		return leftOrRight;
	}
	public void setLeftOrRight(int leftOrRight) {
		this.leftOrRight = leftOrRight;
	}
	public String getmIconUrl() {
		return mIconUrl;
	}
	public void setmIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getmLetterContent() {
		return mLetterContent;
	}
	public void setmLetterContent(String mLetterContent) {
		this.mLetterContent = mLetterContent;
	}

    
}
