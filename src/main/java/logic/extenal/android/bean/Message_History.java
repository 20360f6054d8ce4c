package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import unnamed.FileInfo;
import unnamed.ViewItem;

/**
 * A message_history row; the fields are named after its columns. It crosses to the app's process
 * as a Parcelable (the history lists the service hands over).
 */
public class Message_History implements Parcelable, java.io.Serializable {
	/** _id */
	public int id;
	public String userId;
	public String msgRecvId;
	public String msgRecvIdCrc;
	/** MessageType value */
	public String type;
	public Date createdTime;
	public String sourceId;
	public String sourceName;
	/** MessageDirection value */
	public String direction;
	public String destId;
	public String destNo;
	public String destKey;
	public String destName;
	public String destType;
	public String content;
	/** MessageStatus value */
	public String status;
	public String wappushStatus;
	public String specialMsgType;
	/** SmsDoState value */
	public int smsDo;
	public String fuseKey;
	/** group type of a group message (Cluster_GroupType_enum value) */
	public String groupType;
	public FileInfo attachment;
	public ArrayList<ViewItem> richMedia;
	/** whether a chat list shows this message's time, and the time text shown */
	public boolean showTime;
	public String timeLabel;

	/** Drops the attachment and the rich-media items once the message is stored. */
	public void release() {
		attachment = null;
		richMedia = null;
	}

	public int describeContents() {
		return 0;
	}

	/** Its fields, the attachment and the rich-media items go as one serialized object. */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<Message_History> CREATOR = new Parcelable.Creator<Message_History>() {
		public Message_History createFromParcel(Parcel in) {
			return (Message_History) in.readSerializable();
		}

		public Message_History[] newArray(int size) {
			return new Message_History[size];
		}
	};
}
