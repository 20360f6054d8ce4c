/*
 * Parcelable holder for one chat message together with its message type, a body string and a list
 * of items.
 */
package logic.io.net.protocol.cmd.handler;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.FileInfo;
import unnamed.GmimItemCreator;
import unnamed.ImMessage;

public class GmimItem implements Parcelable {
	/**
	 * 聊天信息实体类
	 * **/
	public ImMessage message;
	public String msgType;
	public String body;
	public java.util.ArrayList items = new java.util.ArrayList();

	public static final Parcelable.Creator CREATOR = new GmimItemCreator();

	/**
	 * Copies only the message id, sender id and msgType into this item's existing message object,
	 * which must be non-null, and sets body to a fixed marker string instead of the source body.
	 */
	public final void copyFrom(GmimItem gmimitem) {
		message.messageId = gmimitem.message.messageId;
		message.senderId = gmimitem.message.senderId;
		msgType = gmimitem.msgType;
		body = "==copyForPC==";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String toString() {
		StringBuilder sb;
		String fileUrl = null;
		// When there is no media, fileUrl stays null and prints as "null".
		FileInfo media = message.media;
		if (null != media) {
			fileUrl = media.fileUrl;
		}
		sb = new StringBuilder();
		sb.append("name=" + message.senderName).append(";sender=" + message.senderId)
				.append(";content=" + message.content)
				.append(";msgType=" + msgType)
				.append(";fileUrl=" + fileUrl)
				.append(";body=" + body);

		return sb.toString();
	}

	/**
	 * Fields go out in a fixed order: message as a Serializable, then msgType, body and items. A
	 * reader must take them back in the same order, and items must hold Parcelable elements for
	 * writeTypedList.
	 */
	public void writeToParcel(Parcel parcel, int itemflag) {
		parcel.writeSerializable(message);
		parcel.writeString(msgType);
		parcel.writeString(body);
		parcel.writeTypedList(items);
	}
}
