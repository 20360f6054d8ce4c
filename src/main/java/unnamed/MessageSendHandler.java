/*
 * Sends single SMS messages and records their delivery. buildMessageBundle assembles a request
 * bundle and appends the account's SMS signature to the text. handleResult, or dispatchSend with a
 * delay, caches the bundle in AppSession.avatarCache under the message id and queues a SendSms.
 * ioHandle, registered for serial 104, takes the bundle back by the reply id, marks the history
 * row as sent on success, and reports to client code 50.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class MessageSendHandler extends ServiceTask {
    /**
     * Message history store; the row whose id is the message id is set to sent on a successful
     * reply.
     */
    final MessageHistoryDao2 statusDao;
    /**
     * Looks up the SMS signature for an account in buildMessageBundle.
     */
    final UserDao2 nameLookup;
    
    public MessageSendHandler(KernelService svc) {
		super(svc);
		nameLookup = new UserDao2(svc);
		statusDao = new MessageHistoryDao2(service);
	}
    
    private void sendMessageBundle(Bundle params, int delay) {
		int messageId = params.getInt("message_id");
		String account = params.getString("account");
		String sender = params.getString("sender");
		String reciver = params.getString("reciver");
		String content = params.getString("content");
		SendSms sendSms = new SendSms(account, sender, reciver, content,
				messageId);
		// The cache is filled before the request is queued, so the reply can find it under
		// String.valueOf(message_id), for example "12".
		AppSession.avatarCache.put(String.valueOf(messageId), params);
		// delay is in seconds. A value of zero or less sends immediately.
		if (delay <= 0) {
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession, ((KernelService) service).ioFilter,
					sendSms);
		} else {
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession, ((KernelService) service).ioFilter,
					sendSms, delay * 1000L);
		}
	}
    
    private void dispatchSend(Object params, int delay) {

		if (AppSession.loginReady) {
			if (params instanceof Bundle) {
				sendMessageBundle((Bundle) params, delay);
			}
		}
	}
    
	/**
	 * The signature is appended after a space in brackets. For example, content "Hi" with
	 * signature "Team" becomes "Hi [Team]". An empty signature leaves the content unchanged.
	 */
	public final Bundle buildMessageBundle(int id, String account, String sender, String reciver,String content) {
		// 查询短信签名
		String smsSign = nameLookup.getSmsSign(account);
		String mcontent = "";
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", id);
		bundle.putString("account", account);
		bundle.putString("sender", sender);
		bundle.putString("reciver", reciver);
		if (Util.isEmpty(smsSign)) {
			mcontent = content;
		} else {
			mcontent = content + " " + "[" + smsSign + "]";
		}
		bundle.putString("content", mcontent);
		return bundle;
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(104, this);
	}

	@Override
	public final void handleResult(Object params) {
		if (AppSession.loginReady) {
			if (params instanceof Bundle) {
				sendMessageBundle((Bundle) params, 0);
			}
		}

	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		final boolean ok;
		switch (result.getSerialNum()) {
		case 104:
			final SendSms sendresult = (SendSms) result;
			Bundle bundle =  new Bundle();

			// Only numeric ids consult the cache and the database, and this check is what keeps
			// Integer.parseInt below from failing. Other replies are still reported, with a bundle
			// holding only ok and code.
			if (Util.isNotEmpty(sendresult.id) && Util.isNumeric(sendresult.id)) {
				
				Bundle cached = (Bundle) AppSession.avatarCache
						.remove(sendresult.id);
				// If nothing is cached, the empty bundle is kept, and the log line then shows
				// message_id 0.
				if (cached != null) bundle = cached;
				
			    AppLog.logPrimary("ok:"+sendresult.success+" id:"+bundle.getInt("message_id")+" called:"+ (String)bundle.get("reciver"));
				 // A failed send leaves the stored status unchanged; it is only reported to the
				 // client.
				 if(sendresult.success)statusDao.updateStatusById(Integer.parseInt(sendresult.id), MessageStatus.sent.getValue());
			}
			bundle.putBoolean("ok", sendresult.success);
			bundle.putString("code", sendresult.errorCode);
			((KernelService) this.service).updateClient(50, bundle);
			ok = true;
			break;

		default:
			ok = false;
			break;
		}
		return ok;
	}
}
