/*
 * Resends the unsent parts of a stored batch message. run loads the message by id and its
 * destination log. For messages with no attachment or attachment status 2, IM and ecp-SMS batches
 * hand the unsent numbers to the batch message handler, and SMS batches text each unsent
 * destination directly. Any other attachment status triggers a media upload request for the file
 * instead.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class MessageResendTask extends Task {
	public static final int TASK_ID = -65562;

	private String account;
	private String ecpAccount;
	private int messageId;

	private BatchLogStore historyStore;
	private MessageHistoryViewDao messageStore;

	private KernelService kernelService;

	public MessageResendTask(KernelService kernelService, String account, String ecpAccount,
			int messageId) {
		super(0);
		this.kernelService = kernelService;
		this.account = account;
		this.ecpAccount = ecpAccount;
		this.messageId = messageId;
		this.historyStore = new BatchLogStore(this.kernelService);
		this.messageStore = new MessageHistoryViewDao(this.kernelService);
	}

	/**
	 * Builds the SMS text. With no attachment the stored content is sent as is. With one, the
	 * short URL (or the file name when that is empty) replaces the content behind a fixed prefix
	 * for images and audio, and is appended after a space otherwise. The destination id is passed
	 * to sendSms negated.
	 */
	private void resendMessage(MessageDest dest, Message_History message) {
		String content = message.content;
		if (message.attachment != null) {
			String info = message.attachment.fileShortUrl;
			if (Util.isEmpty(info)) {
				info = message.attachment.fileName;
			}
			if (MediaTypeUtil.isImage(message.attachment.mimeType)) {
				content = "<来自翼聊图片分享> " + info;
			} else if (MediaTypeUtil.isAudio(message.attachment.mimeType)) {
				content = "<来自翼聊语音分享> " + info;
			} else {
				content = Util.NullToString(content) + " " + info;
			}
		}
		kernelService.sendSms(-dest.id, dest.destId, content, 0);
	}

	@Override
	public final int getSerialNum() {
		return TASK_ID;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		// All three inputs are required. If any is missing, nothing is resent and no result is
		// committed.
		if ((Util.isNotEmpty(account)) && (Util.isNotEmpty(ecpAccount)) && (messageId > 0)) {
			Message_History message = messageStore.getMessageById(messageId);
			if (message != null) {
				ArrayList dests = historyStore.queryLogs(ecpAccount, messageId);

				ArrayList numbers = new ArrayList();

				// There are three cases: no attachment, attachment status 2, and any other status.
				// The first two dispatch by type in the same way.
				if (message.attachment == null) {
					// Only destinations still marked unsent are collected, and they are passed as
					// one bundle. Message types other than these two and batchmsgsms send nothing.
					if ((message.type.equals(MessageType.batchmsgim.getValue()))
							|| (message.type.equals(MessageType.batchmsgecpsms.getValue()))) {
						for (MessageDest dest : (ArrayList<MessageDest>) dests) {
							if (dest.status.equals(MessageStatus.unsent.getValue())) {
								numbers.add(dest.destId);
							}
						}
						kernelService.batchMessageHandler.handleResult(BatchMessageHandler.buildBatchBundle(message, numbers));
					} else {
						// Plain SMS batches make one sendSms call for each unsent destination.
						if (message.type.equals(MessageType.batchmsgsms.getValue())) {
							for (MessageDest dest : (ArrayList<MessageDest>) dests) {
								if (dest.status.equals(MessageStatus.unsent.getValue())) {
									resendMessage(dest, message);
								}
							}
						}
					}
				} else if (message.attachment.status == 2) {
					if ((message.type.equals(MessageType.batchmsgim.getValue()))
							|| (message.type.equals(MessageType.batchmsgecpsms.getValue()))) {
						for (MessageDest dest : (ArrayList<MessageDest>) dests) {
							if (dest.status.equals(MessageStatus.unsent.getValue())) {
								numbers.add(dest.destId);
							}
						}
						kernelService.batchMessageHandler.handleResult(BatchMessageHandler.buildBatchBundle(message, numbers));
					} else {
						if (message.type.equals(MessageType.batchmsgsms.getValue())) {
							for (MessageDest dest : (ArrayList<MessageDest>) dests) {
								if (dest.status.equals(MessageStatus.unsent.getValue())) {
									resendMessage(dest, message);
								}
							}
						}
					}
				} else {
					// The file is uploaded through mediaUploadRequest under this message id, and
					// no destinations are contacted here.
					Bundle bundle = new Bundle();
					bundle.putString("type", ShareType.Media_TYPE.getValue());
					bundle.putInt("message_id", messageId);
					bundle.putString("file_path", message.attachment.filePath);
					kernelService.mediaUploadRequest.handleResult(bundle);
				}
			}

			// Committed even when no message exists for the id.
			commitResult(new MessageResendResult(this), ITaskRun.CommitAction.WAKE_UP);
		}
	}
}
