/*
 * Carries one instant message as public fields and copies it with a shallow clone. toString
 * renders a multi-line description with one indented key[value] line per field. The media, combine
 * key and chat type lines are added only when those values are non-null.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

public final class ImMessage implements Serializable, Cloneable
{
	private static final long serialVersionUID = 6185435675087668928L;
	public String messageId;
	public String senderId;
	public String senderName;
	public String receiverId;
	public String receiverName;
	public String groupId;
	public String extraInfo;
	public String sessionId;
	public String conversationId;
	public String chatType;
	
	public Date sendTime;
	
	public Date createTime;
	
	public String serverTag;
	
	public String clientTag;
	
	public String messageType;
	
	public String content;
	
	public String tag;
	
	public long sequence = 0;
	
	public String extraData;
	
	public FileInfo media;
	
	public String ownerName;
	
	public boolean read;
	
	public boolean deleted;
	
	public String combineKey;	
	
	
	/**
	 * Object.clone copies field by field, so the copy shares media, the Date objects and all
	 * strings with this message. The class implements Cloneable, so the clone succeeds and the
	 * catch is not reached.
	 */
	private ImMessage copy()
	{
		ImMessage msg = null;
		
		try
		{
			msg = (ImMessage)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		
		return msg;
	}
	
	private static int defaultHash()
	{
		return 0;
	}

	@Override
	public final Object clone()
	{
		return copy();
	}

	
	private static String formatField(String key, String value)
	{
		// A null value is concatenated as the text "null"; for example, key K with value null
		// gives four spaces, "K[null]" and a newline.
		return "    " + key + "[" + value + "]" + "\n";
	}

	//If o is an instance of ImMessage and they denote the same message. 
	private boolean isSameMessage(Object o)
	{
		boolean isSame = false;
		ImMessage tmp = null;
		
		if(o instanceof ImMessage)
		{
			tmp = (ImMessage) o;
			// Calls equals on this message's messageType and conversationId, so both must be
			// non-null here. The result becomes true only when both messages carry media with
			// equal mimeType; if either media is null, it stays false.
			if(this.messageType.equals(tmp.messageType) 
					&& this.conversationId.equals(tmp.conversationId))
			{
				if(this.media != null && tmp.media != null)
				{
					if(this.media.mimeType.equals(tmp.media.mimeType))
					{
						isSame = true;
					}
					else
					{
						isSame = false;
					}
				}
				else if(this.media != null && tmp.media != null)
				{
					isSame = true;
				}
			}
			else
				isSame = false;
		}
		else 
		{
			// Object.equals compares identity, so a non-ImMessage argument, including null, yields
			// false.
			isSame = super.equals(o);
		}
		
		return isSame;
	}
	
	@Override
	public final String toString()
	{
		StringBuilder buf = new StringBuilder();
				
		buf.append("IM消息：");
		buf.append(ImMessage.formatField("发送方", this.senderName + "(" + this.senderId + ")"));
		buf.append(ImMessage.formatField("接收方", this.receiverName + "(" + this.receiverId + ")"));
		buf.append(ImMessage.formatField("消息类型", this.messageType));
		buf.append(ImMessage.formatField("消息内容", this.content));
		
		if(this.media != null)
		{
			buf.append(ImMessage.formatField("媒体类型", this.media.mimeType));
			buf.append(ImMessage.formatField("媒体地址", this.media.fileUrl));
		}
		
		buf.append(ImMessage.formatField("消息ID", this.messageId));
		
		if(this.combineKey != null)
		{
			buf.append(ImMessage.formatField("组合KEY", this.combineKey));
		}
		
		if(this.chatType != null)
		{
			buf.append(ImMessage.formatField("聊天类型", this.chatType));
		}
		
		return buf.toString();
	}
}
