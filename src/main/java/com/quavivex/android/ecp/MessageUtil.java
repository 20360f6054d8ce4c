package com.quavivex.android.ecp;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

import unnamed.AddressSuffix;
import unnamed.FileInfo;
import unnamed.IdGenerator;
import unnamed.InsertResult;
import unnamed.MediaTypeUtil;
import unnamed.MessageDirection;
import unnamed.MessageHistoryDao2;
import unnamed.MessageStatus;
import unnamed.MessageType;
import unnamed.ShareType;
import unnamed.TransferType;

/**
 * Each send method builds an outgoing Message_History, saves it through MessageHistoryDao2, and
 * then packs a Bundle for Bridge.sendCMD(). Saving comes first so the Bundle can carry the row id
 * and msgId returned by the insert.
 */
public class MessageUtil {
	
	
	
	/**
	 * 群组聊天中发送文本消息<br>
	 * 将返回一个Bundle，用于发送给本模块的Bridge<br>
	 * 其中Bundle中的参数：
	 * <li>取值groupId：群组的ID
	 * <li>取值reciever：群组的ID
	 * <li>取值content：具体发送的内容
	 * <li>取值isMulti：false
	 * <li>取值isTmGroup：true
	 * <li>取值message_id：本地消息存储表的ID
	 * <li>取值recv_msgid：用于消息收到回执的查找
	 * <li>取值isResend：参数isResend
	 * @param mMyAccount 消息发送者的，本地的昵称，本端的公网账号
	 * @param mFriendAccount 消息接收者的公网账号或用户账号或本地昵称
	 * @param groupId 群组ID
	 * @param targetAccount 接收方的公网账号
	 * @param msg 具体发送的内容
	 * @param context 上下文
	 * @param isResend 消息是否重发
	 * @return 待发送给Bridge的消息体
	 */
	public static Bundle sendGTextMessage(String mMyAccount, String mFriendAccount ,String groupId, String targetAccount, String msg, Context context, boolean isResend){
		// Arguments shift position here: mFriendAccount becomes destName, groupId is stored
		// as sourceId, and targetAccount is stored as sourceName.
		Message_History history = MessageUtil.initSendGMessage(mMyAccount, mFriendAccount, groupId, targetAccount);
		history.content = msg;
		InsertResult insertResult = new MessageHistoryDao2(context).saveMessage(history);
		// The msgId from the insert result replaces the random one set in initSendGMessage(), so
		// recv_msgid matches the stored row.
		history.msgRecvId = insertResult.msgId;
		history.id = insertResult.id;
		// The Bundle puts groupId under both "groupId" and "reciever".
		return MessageUtil.sendGMessageIMMode(history, groupId, isResend);
	}
	
	/**
	 * 一对一聊天中发送文本消息<br>
	 * 将返回一个Bundle，用于发送给本模块的Bridge<br>
	 * 其中Bundle中的参数：
	 * <li>取值reciever：参数name的值
	 * <li>取值content：具体发送的内容
	 * <li>取值isMulti：false
	 * <li>取值message_id：本地消息存储表的ID
	 * <li>取值recv_msgid：用于消息收到回执的查找
	 * <li>取值isResend：false
	 * @param msg 具体发送的内容
	 * @param mMyAccount 消息发送者的，本地的昵称，本端的公网账号
	 * @param name 消息接收者的Name
	 * @param account 消息接收者的公网账号或用户账号或本地昵称
	 * @param source 接收方的公网账号
	 * @param context 上下文
	 * @return 待发送给Bridge的消息体
	 */
	public static Bundle sendTextMessage(String msg, String mMyAccount, String name, String account, String source, Context context){
		// name becomes history.destId and is used to build the fuseKey; account becomes destNo
		// and source becomes destName.
		Message_History history = MessageUtil.initSendMessage(mMyAccount, name, account, source);
		history.content = msg;
		InsertResult insertResult = new MessageHistoryDao2(context).saveMessage(history);
		history.msgRecvId = insertResult.msgId;
		history.id = insertResult.id;
		return MessageUtil.sendMessageIMMode(history, name);
	}

	/**
	 * 一对一聊天中发送语音消息<br>
	 * 将返回一个Bundle，用于发送给本模块的Bridge
	 * @param file 需要发送的语音文件
	 * @param audioLength 语音文件的时长，最少为1000
	 * @param mMyAccount 消息发送者的，本地的昵称，本端的公网账号
	 * @param name 消息接收者的Name
	 * @param account 消息接收者的公网账号或用户账号或本地昵称
	 * @param target 接收方的公网账号
	 * @param context 上下文
	 * @return 待发送给Bridge的消息体
	 */
	public static Bundle createAudioHistory(File file, int audioLength, String mMyAccount, String name, String account, String target, Context context){
		FileInfo item = new FileInfo();
		item.fileName = file.getName();
		item.filePath = file.getPath();
		item.mimeType = "audio/mp4";
		// File.length() returns 0 for a missing file, so a bad path is still saved with size 0
		// instead of failing here.
		item.fileSize = file.length();
    	// The checksum is "md5:" plus a fresh random hex id. It is not computed from the file
    	// bytes, so two sends of the same file get different values.
    	item.fileKey = "md5:"+IdGenerator.randomHexId();
    	// Duration has a lower bound of 1000: a value of 400 is stored as 1000, and 2500 stays
    	// 2500.
    	item.mediaLen = audioLength<1000 ? 1000 : audioLength;
    	Message_History history = initMultiMessage(item, mMyAccount, name, account, target);
		// history.attachment is the same object as item, so this sets the transfer type on item.
		// It must be set before saveMessage() so the stored row carries it.
		history.attachment.httpType = TransferType.UPLOAD.getValue();
		InsertResult insertResult = new MessageHistoryDao2(context).saveMessage(history);
		history.msgRecvId = insertResult.msgId;
		history.id = insertResult.id;
		// One-to-one audio puts name under "ecp_account"; the group variant passes null, so that
		// key is left out.
		return createUploadAttach(history, name);
	}

	/**
	 * 群组聊天中发送语音消息<br>
	 * 将返回一个Bundle，用于发送给本模块的Bridge
	 * @param file 需要发送的语音文件
	 * @param audioLength 语音文件的时长，最少为1000
	 * @param mMyAccount 消息发送者的，本地的昵称，本端的公网账号
	 * @param name 消息接收者的Name
	 * @param account 消息接收者的公网账号或用户账号或本地昵称
	 * @param target 接收方的公网账号
	 * @param context 上下文
	 * @return 待发送给Bridge的消息体
	 */
	public static Bundle createGAudioHistory(File file, int audioLength, String mMyAccount, String name, String account, String target, Context context){
		FileInfo item = new FileInfo();
		item.fileName = file.getName();
		item.filePath = file.getPath();
		item.mimeType = "audio/mp4";
		item.fileSize = file.length();
    	item.fileKey = "md5:"+IdGenerator.randomHexId();
    	item.mediaLen = audioLength<1000 ? 1000 : audioLength;
    	Message_History history = initGMultiMessage(item, mMyAccount, name, account, target);
		history.attachment.httpType = TransferType.UPLOAD.getValue();
		InsertResult insertResult = new MessageHistoryDao2(context).saveMessage(history);
		history.msgRecvId = insertResult.msgId;
		history.id = insertResult.id;
		return createUploadAttach(history, null);
	}

	/**
	 * Group version of initMultiMessage(). The content text is a label chosen by mime type: image
	 * gives "图片", audio gives "语音", and any other type gives an empty string.
	 */
	private static Message_History initGMultiMessage(FileInfo fileinfo, String mMyAccount, String name, String account, String target) {
		if(fileinfo == null) {
			throw new RuntimeException("附件都空了");
		}
		Message_History history = initSendGMessage(mMyAccount, name, account, target);
		if (MediaTypeUtil.isImage(fileinfo.mimeType)) {
			history.content = "图片";
		} else if (MediaTypeUtil.isAudio(fileinfo.mimeType)) {
			history.content = "语音";
		} else {
			history.content = "";
		}
		
		// The FileInfo is attached by reference, not copied.
		history.attachment = fileinfo;
		return history;
	}
	private static Message_History initMultiMessage(FileInfo fileinfo, String mMyAccount, String name, String account, String target) {
		if(fileinfo == null) {
			throw new RuntimeException("附件都空了");
		}
		Message_History history = initSendMessage(mMyAccount, name, account, target);
		if (MediaTypeUtil.isImage(fileinfo.mimeType)) {
			history.content = "图片";
		} else if (MediaTypeUtil.isAudio(fileinfo.mimeType)) {
			history.content = "语音";
		} else {
			history.content = "";
		}
		
		history.attachment = fileinfo;
		return history;
	}
	/**
	 * 组装待发送给Bridge的数据<br>
	 * 其中Bundle中的参数：
	 * <li>取值message_id：本地消息存储表的ID
	 * <li>取值recv_msgid：用于消息收到回执的查找
	 * <li>取值file_path：发送的附件的本地路径
	 * <li>取值ecp_account：参数target的值，为空时不放入
	 * <li>取值type：ShareType.Media_TYPE.getValue()
	 * @param history 已保存的消息
	 * @param target
	 *            接收方账号，可为空
	 * @return 待发送给Bridge的消息体
	 */
	private static Bundle createUploadAttach(Message_History history , String target) {
		Bundle b = new Bundle();
		b.putInt("message_id", history.id);
		b.putString("recv_msgid", history.msgRecvId);
		b.putString("file_path", history.attachment.filePath);
		// Util.isNotEmpty() decides whether "ecp_account" is added; when it is false, as for a
		// null target, the key is absent rather than present with an empty value.
		if(Util.isNotEmpty(target)){
			b.putString("ecp_account", target);
		}
		b.putString("type", ShareType.Media_TYPE.getValue());
		return b;
	}
	
	/**
	 * 群组聊天中发送图片<br>
	 * 将返回一个Bundle，用于发送给本模块的Bridge<br>
	 * 其中Bundle中的参数：
	 * <li>取值message_id：本地消息存储表的ID
	 * <li>取值recv_msgid：用于消息收到回执的查找
	 * <li>取值file_path：发送的附件的本地路径
	 * <li>取值type：ShareType.Media_TYPE.getValue()
	 * @param file 需要发送的图片文件
	 * @param mMyAccount 消息发送者的，本地的昵称，本端的公网账号
	 * @param name 消息接收者的Name
	 * @param account 消息接收者的公网账号或用户账号或本地昵称
	 * @param target 接收方的公网账号
	 * @param context 上下文
	 * @return 待发送给Bridge的消息体
	 */
	public static Bundle createGImageHistory(File file, String mMyAccount, String name, String account, String target, Context context){
		FileInfo item = new FileInfo();
		item.fileName = file.getName();
		item.filePath = file.getPath();
		// Only the image paths set absolutePath; the audio paths leave it unset.
		item.absolutePath = file.getAbsolutePath();
		item.mimeType = "image/jpeg";
		item.fileSize = file.length();
    	item.fileKey = "md5:"+IdGenerator.randomHexId();
    	Message_History history = initGMultiMessage(item, mMyAccount, name, account, target);
		history.attachment.httpType = TransferType.UPLOAD.getValue();
		InsertResult insertResult = new MessageHistoryDao2(context).saveMessage(history);
		history.msgRecvId = insertResult.msgId;
		history.id = insertResult.id;
		return createUploadAttach(history, null);
	}
	
	/**
	 * 一对一聊天中发送图片<br>
	 * 将返回一个Bundle，用于发送给本模块的Bridge<br>
	 * 其中Bundle中的参数：
	 * <li>取值message_id：本地消息存储表的ID
	 * <li>取值recv_msgid：用于消息收到回执的查找
	 * <li>取值file_path：发送的附件的本地路径
	 * <li>取值ecp_account：参数name的值
	 * <li>取值type：ShareType.Media_TYPE.getValue()
	 * @param file 需要发送的图片文件
	 * @param mMyAccount 消息发送者的，本地的昵称，本端的公网账号
	 * @param name 消息接收者的Name
	 * @param account 消息接收者的公网账号或用户账号或本地昵称
	 * @param target 接收方的公网账号
	 * @param context 上下文
	 * @return 待发送给Bridge的消息体
	 */
	public static Bundle createHistory(File file, String mMyAccount, String name, String account, String target, Context context){
		FileInfo item = new FileInfo();
		item.fileName = file.getName();
		item.filePath = file.getPath();
		item.absolutePath = file.getAbsolutePath();
		item.mimeType = "image/jpeg";
		item.fileSize = file.length();
    	item.fileKey = "md5:"+IdGenerator.randomHexId();
    	Message_History history = initMultiMessage(item, mMyAccount, name, account, target);
		history.attachment.httpType = TransferType.UPLOAD.getValue();
		InsertResult insertResult = new MessageHistoryDao2(context).saveMessage(history);
		history.msgRecvId = insertResult.msgId;
		history.id = insertResult.id;
		return createUploadAttach(history, name);
	}

	/**
	 * In this group variant, history.destId holds the sender's own account, name is stored as
	 * destName, and account is stored as sourceId. No fuseKey is set.
	 */
	private static Message_History initSendGMessage(
			String mMyAccount, String name, String account, String target) {
    	Message_History history = new Message_History();
    	history.userId = mMyAccount;
    	// This random id is temporary; callers replace it with the msgId returned by
    	// saveMessage().
    	history.msgRecvId = IdGenerator.randomHexId();//消息ID
    	history.type = MessageType.tgpim.getValue();
    	history.createdTime = new Date();
    	history.sourceId = account;
    	history.sourceName = target;
    	history.direction = MessageDirection.O.getValue();//消息方向 发出
    	history.destId = mMyAccount;
    	history.destName = name;
    	// Every new outgoing record starts with direction O and status unsent.
    	history.status = MessageStatus.unsent.getValue();
		return history;
	}
	private static Message_History initSendMessage(
			String mMyAccount, String receiver, String account, String target) {
    	Message_History history = new Message_History();
    	history.userId = mMyAccount;
    	history.msgRecvId = IdGenerator.randomHexId();//消息ID
    	history.type = MessageType.im.getValue();
    	history.createdTime = new Date();
    	history.direction = MessageDirection.O.getValue();//消息方向 发出
    	history.destId = receiver;
    	history.destNo = account;
    	history.destName = target;
    	history.status = MessageStatus.unsent.getValue();
    	// Only one-to-one messages get a fuseKey, built with the ecpuser suffix from receiver and
    	// account.
    	history.fuseKey = Util.MakeFuseKey(AddressSuffix.ecpuser, null, receiver, account);
		return history;
	}
	/**
	 * Builds the group text Bundle; "isTmGroup" is always true here, and the one-to-one Bundle
	 * omits that key.
	 */
	private static Bundle sendGMessageIMMode(Message_History history, String groupId, boolean isResend){
		Bundle bundle = new Bundle();
		bundle.putString("groupId", groupId);
		bundle.putString("reciever", groupId);
		bundle.putString("content", history.content);
		bundle.putBoolean("isMulti", false);
		bundle.putBoolean("isTmGroup", true);
		bundle.putInt("message_id", history.id);
		bundle.putString("recv_msgid", history.msgRecvId);
		bundle.putBoolean("isResend", isResend);
		return bundle;
	}
	private static Bundle sendMessageIMMode(Message_History history, String reciever){
		Bundle bundle = new Bundle();
		bundle.putString("reciever", reciever);
		bundle.putString("content", history.content);
		bundle.putBoolean("isMulti", false);
		bundle.putInt("message_id", history.id);
		bundle.putString("recv_msgid", history.msgRecvId);
		bundle.putBoolean("isResend", false);
		return bundle;
	}
}
