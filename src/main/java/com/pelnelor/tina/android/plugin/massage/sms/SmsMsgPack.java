package com.pelnelor.tina.android.plugin.massage.sms;

/**
 * A received SMS: its sender address and text.
 */
public class SmsMsgPack {
	public String address;
	public String content;

	public SmsMsgPack(String address, String content) {
		this.address = address;
		this.content = content;
	}
}
