package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * Re-sends the unsent destinations of one stored batch message.
 */
public final class MessageResendTask extends Task {
	public static final int TASK_ID = -65562;

	private String account;
	private String ecpAccount;
	private int messageId;

	private BatchLogStore historyStore;
	private MessageHistoryDao3 messageStore;

	private KernelService kernelService;

	public MessageResendTask(KernelService kernelService, String account, String ecpAccount,
			int messageId) {
		super(0);
		this.kernelService = kernelService;
		this.account = account;
		this.ecpAccount = ecpAccount;
		this.messageId = messageId;
		this.historyStore = new BatchLogStore(this.kernelService);
		this.messageStore = new MessageHistoryDao3(this.kernelService);
	}

	/**
	 * Builds the SMS text. The caption is used, falling back to the media name.
	 */
	private void resendMessage(MessageDest dest, Message_History message) {
		String content = message.body;
		if (message.mediaInfo != null) {
			String info = message.mediaInfo.caption;
			if (Util.isEmpty(info)) {
				info = message.mediaInfo.name;
			}
			// Image and voice messages replace the body with a tagged line. Other media append to
			// the body.
			if (MediaTypeUtil.isImageType(message.mediaInfo.type)) {
				content = "<来自翼聊图片分享> " + info;
			} else if (MediaTypeUtil.isVoiceType(message.mediaInfo.type)) {
				content = "<来自翼聊语音分享> " + info;
			} else {
				content = Util.NullToString(content) + " " + info;
			}
		}
		kernelService.sendSms(-dest.sessionId, dest.to, content, 0);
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
		// Needs both accounts and a positive id. Otherwise nothing runs and no result is
		// committed.
		if ((Util.isNotEmpty(account)) && (Util.isNotEmpty(ecpAccount)) && (messageId > 0)) {
			Message_History message = messageStore.getString2(messageId);
			if (message != null) {
				ArrayList dests = historyStore.queryLogs(ecpAccount, messageId);

				ArrayList numbers = new ArrayList();

				// Messages without media, or with uploadState 2, are re-sent now. Any other media
				// state is uploaded first.
				if (message.mediaInfo == null) {
					// IM and ecp-SMS batches gather every unsent destination into one batch send.
					if ((message.msgType.equals(MessageType.batchmsgim.value()))
							|| (message.msgType.equals(MessageType.batchmsgecpsms.value()))) {
						for (MessageDest dest : (ArrayList<MessageDest>) dests) {
							if (dest.status.equals(MessageStatus.unsent.value())) {
								numbers.add(dest.to);
							}
						}
						kernelService.batchMessageHandler.send(BatchMessageHandler.buildBatchBundle(message, numbers));
					} else {
						// SMS batches send one SMS per unsent destination. Other message types
						// send nothing.
						if (message.msgType.equals(MessageType.batchmsgsms.value())) {
							for (MessageDest dest : (ArrayList<MessageDest>) dests) {
								if (dest.status.equals(MessageStatus.unsent.value())) {
									resendMessage(dest, message);
								}
							}
						}
					}
				} else if (message.mediaInfo.uploadState == 2) {
					if ((message.msgType.equals(MessageType.batchmsgim.value()))
							|| (message.msgType.equals(MessageType.batchmsgecpsms.value()))) {
						for (MessageDest dest : (ArrayList<MessageDest>) dests) {
							if (dest.status.equals(MessageStatus.unsent.value())) {
								numbers.add(dest.to);
							}
						}
						kernelService.batchMessageHandler.send(BatchMessageHandler.buildBatchBundle(message, numbers));
					} else {
						if (message.msgType.equals(MessageType.batchmsgsms.value())) {
							for (MessageDest dest : (ArrayList<MessageDest>) dests) {
								if (dest.status.equals(MessageStatus.unsent.value())) {
									resendMessage(dest, message);
								}
							}
						}
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("type", ShareType.Media_TYPE.value());
					bundle.putInt("message_id", messageId);
					bundle.putString("file_path", message.mediaInfo.filePath);
					kernelService.mediaUploadRequest.send(bundle);
				}
			}

			// Committed whenever the inputs pass, even if the message was not found.
			commitResult(new MessageResendResult(this), ITaskRun.CommitAction.WAKE_UP);
		}
	}
}
