package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * @Desc 重发消息
 */
public final class MessageResendHandler extends ServiceHandler
{

    /**
     * Loads a message row by id; the second DAO only writes status by id.
     */
    final MessageHistoryDao3 messageHistoryDao;
    final MessageHistoryDao2 messageStatusDao;

    /**
     * Both DAOs are built from this.service, so the super constructor must set service first.
     */
    public MessageResendHandler(KernelService kernelService)
    {
        super(kernelService);
        messageHistoryDao = new MessageHistoryDao3(this.service);
        messageStatusDao = new MessageHistoryDao2(this.service);
    }

    /**
     * Sends a stored message again through the sender for its type. A missing row or an unknown
     * type does nothing, and the status is never changed here.
     */
    private void resendMessage(int messageId)
    {
        Message_History messageHistory = messageHistoryDao.getString2(messageId);
        if (messageHistory != null)
        {
            // IM types hand the attachment to the IM sender as it is. Only the SMS-style branches
            // fold it into the text.
            if (messageHistory.type.equals(MessageType.im.getValue()) || messageHistory.type.equals(MessageType.publicim.getValue()))
            {
                SendSmsTask2 sendSmsTask2 = ((KernelService) service).imMessageSender;
                sendSmsTask2.handleResult(SendSmsTask2.buildFileBundle(messageId, messageHistory.targetId, messageHistory.name, messageHistory.content, messageHistory.attachment));
            } else if (messageHistory.type.equals(MessageType.ecpsms.getValue()))
            {
                String str1 = messageHistory.content;
                String str2;
                // Text channels can't carry a file. An image or audio attachment replaces the body
                // with a tagged link, and the content is dropped. Any other attachment appends its
                // URL after the content: content "hi" with URL "u" gives "hi u".
                if (messageHistory.attachment != null)
                {
                    if (MediaTypeUtil.isImage(messageHistory.attachment.mediaType))
                    {
                        str2 = "<来自翼聊图片分享> " + messageHistory.attachment.url;
                    } else if (MediaTypeUtil.isAudio(messageHistory.attachment.mediaType))
                    {
                        str2 = "<来自翼聊语音分享> " + messageHistory.attachment.url;
                    } else
                    {
                        str2 = Util.NullToString(str1) + " " + messageHistory.attachment.url;
                    }
                } else
                {
                    str2 = str1;
                }
                // The alias is the preferred title. The name is used only when the alias is empty.
                String msgTitle = messageHistory.alias;
                if (Util.isEmpty(msgTitle))
                {
                    msgTitle = messageHistory.name;
                }
                // The number defaults to the row's account. Whenever a session bundle exists, its
                // "ecpnumber" replaces it, even when that key is absent and getString yields null.
                String ecpNumber = messageHistory.account;
                if (AccountSessionCache.getSessionBundle() != null)
                {
                    ecpNumber = AccountSessionCache.getSessionBundle().getString("ecpnumber");
                }
                ((KernelService) service).ecpSmsSender.handleResult(((KernelService) service).ecpSmsSender.buildArgs(messageHistory.address, messageHistory.account, ecpNumber, msgTitle, str2));
            } else if (messageHistory.type.equals(MessageType.sms.getValue()))
            {
                String str1 = messageHistory.content;
                if (messageHistory.attachment != null) {
                    if (MediaTypeUtil.isImage(messageHistory.attachment.mediaType))
                        str1 = "<来自翼聊图片分享> " + messageHistory.attachment.url;
                    else if (MediaTypeUtil.isAudio(messageHistory.attachment.mediaType))
                        str1 = "<来自翼聊语音分享> " + messageHistory.attachment.url;
                    else
                        str1 = Util.NullToString(str1) + " " + messageHistory.attachment.url;
                }

                String msgTitle = messageHistory.alias;
                if (Util.isEmpty(msgTitle)) {
                    msgTitle = messageHistory.name;
                }
                ((KernelService) service).sendSms(messageHistory.address, msgTitle, str1, 0);
                return;
            } else if (messageHistory.type.equals(MessageType.wappush.getValue()))
            {
                // Without a session bundle a wappush message is silently not sent.
                if (AccountSessionCache.getSessionBundle() != null)
                {
                    SendMessageHandler pushMessageHandler = ((KernelService) service).sendMessageHandler;
                    pushMessageHandler.handleResult((Object) SendMessageHandler.buildSendArgs(messageId, AccountSessionCache.getSessionBundle(), messageHistory));
                }
            } else if (messageHistory.type.equals(MessageType.gpim.getValue()) || messageHistory.type.equals(MessageType.tgpim.getValue()))
            {
                SendGroupMessageTask sendGroupMessageTask = ((KernelService) service).groupMessageSender;
                sendGroupMessageTask.handleResult(SendGroupMessageTask.buildFileBundle(messageId, messageHistory.targetId, messageHistory.batchId, messageHistory.type, messageHistory.name, messageHistory.content, messageHistory.attachment));
            } else if (messageHistory.type.equals(MessageType.batchmsgim.getValue()) || messageHistory.type.equals(MessageType.batchmsgecpsms.getValue()) || messageHistory.type.equals(MessageType.batchmsgsms.getValue()))
            {
                // Batch types are only resent when the row has a batch id. An empty id sends
                // nothing.
                String batchId = messageHistory.batchId;
                if (Util.isNotEmpty(batchId))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("account", messageHistory.account);
                    bundle.putInt("message_id", messageId);
                    bundle.putString("batch_id", batchId);
                    KernelService kernelService = (KernelService) service;
                    kernelService.batchMessageHandler.handleResult(bundle);
                }
            }
        }
    }

    /**
     * Expects the keys "type", "message_id" and "file_path" in the bundle.
     */
    private void uploadAttachment(Bundle bundle, int serial)
    {
        String attachType = bundle.getString("type");
        // A bundle without a type is only logged.
        if (Util.isNotEmpty(attachType))
        {
            // contactMap holds the known upload address for each attachment type.
            String attachUrl = (String) AccountSessionCache.contactMap.get(attachType);
            AppLog.logDebugTagged("HTTP", "----1---上传地址--" + attachUrl + "-----");
            // When no address is known yet, one is requested for the media or Weibo type. This
            // call queues no upload for the file, and any other type gets nothing.
            if (Util.isEmpty(attachUrl))
            {
                // No upload address known yet: request one for this type
                if (attachType.equals(ShareType.Media_TYPE.getValue()))
                {
                    UploadRequestHandler uploadRequestHandler = ((KernelService) service).uploadRequestHandler;
                    uploadRequestHandler.handleResult(UploadRequestHandler.buildPrimaryUploadBundle(service));
                } else if (attachType.equals(ShareType.Weibo_TYPE.getValue()))
                {
                    UploadRequestHandler uploadRequestHandler = ((KernelService) service).uploadRequestHandler;
                    uploadRequestHandler.handleResult(UploadRequestHandler.buildSecondaryUploadBundle(service));
                }
            } else
            {
                int messageId = bundle.getInt("message_id");
                String filePath = bundle.getString("file_path");
                // new File throws NullPointerException if "file_path" is missing from a bundle
                // that reaches this branch.
                File file = new File(filePath);
                // The entry for this id is removed when the upload result arrives (see ioHandle).
                // While one is present, the message takes the failure branch.
                Bundle thumbnail = (Bundle) AccountSessionCache.thumbnailCache.get(messageId);

                // Uploads only with no cached entry, an SD card, an available network and an
                // existing regular file. Any other case marks the message failed.
                if (thumbnail == null && CommonUtil.isSDcardExist() && NetworkUtil2.isNetworkAvailable(service) && file.exists() && file.isFile())
                {
                    if (attachType.equals(ShareType.Weibo_TYPE.getValue()))
                    {
                        // The Weibo marker is joined with '&', which presumes the stored address
                        // already has a query part.
                        attachUrl += "&wbtype=1";
                    }
                    // The upload task reads its target address from "file_righturl".
                    bundle.putString("file_righturl", attachUrl);
                    KernelService kernelService = (KernelService) service;
                    kernelService.mAService.requestService(new UploadMessageFileTask(kernelService, kernelService.uploadContext, bundle), getBindSerial());
                    AppLog.logDebugTagged("HTTP", "----2---上传地址--" + attachUrl + "-----");
                } else
                {
                    // Failure: attachment status 3 and message status fail. The client then gets
                    // code 199 with the same bundle, the code ioHandle also sends after an upload,
                    // so the client sees one notice for either outcome.
                    int messageId2 = bundle.getInt("message_id");
                    MessageAttachmentDao attachmentDao2 = MessageAttachmentDao.getInstance(service);
                    attachmentDao2.updateStatus(messageId2, 3);
                    messageStatusDao.updateStatusById(messageId2, MessageStatus.fail.getValue());
                    KernelService kernelService = (KernelService) service;
                    kernelService.updateClient(199, bundle);
                }
            }
        } else
        {
            AppLog.logErrorMessage("devuser01", "上传时类型为空！@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        }
    }

    /**
     * Builds the body, title and sender number the same way as the ecpsms branch of resendMessage.
     */
    private void sendEcpSms(KernelService kernelService, Message_History messageHistory)
    {
        String ecpContent = messageHistory.content;
        if (messageHistory.attachment != null)
        {
            if (MediaTypeUtil.isImage(messageHistory.attachment.mediaType))
            {
                ecpContent = "<来自翼聊图片分享> " + messageHistory.attachment.url;
            } else if (MediaTypeUtil.isAudio(messageHistory.attachment.mediaType))
            {
                ecpContent = "<来自翼聊语音分享> " + messageHistory.attachment.url;
            } else
            {
                ecpContent = Util.NullToString(ecpContent) + " " + messageHistory.attachment.url;
            }
        }
        String msgTitle = messageHistory.alias;
        if (Util.isEmpty(msgTitle))
        {
            msgTitle = messageHistory.name;
        }
        String ecpNumber = messageHistory.account;
        if (AccountSessionCache.getSessionBundle() != null)
        {
            ecpNumber = AccountSessionCache.getSessionBundle().getString("ecpnumber");
        }
        ((KernelService) service).ecpSmsSender.handleResult(((KernelService) service).ecpSmsSender.buildArgs(messageHistory.address, messageHistory.account, ecpNumber, msgTitle, ecpContent));
    }

    /**
     * Anything that isn't a Bundle is ignored.
     */
    private void onUploadRequest(Object data, int serial)
    {
        AppLog.logDebugTagged("HTTP", "----start---上传地址-------");
        if (data instanceof Bundle)
        {
            uploadAttachment((Bundle) data, serial);
        }
    }

    /**
     * The same two status writes as the failure branch of uploadAttachment.
     */
    private void markUploadFailed(int messageId)
    {
        MessageAttachmentDao.getInstance(service).updateStatus(messageId, 3);
        messageStatusDao.updateStatusById(messageId, MessageStatus.fail.getValue());
    }

    /**
     * Builds the body and title the same way as the sms branch of resendMessage.
     */
    private void sendPlainSms(KernelService kernelService, Message_History messageHistory)
    {
        String smsContent = messageHistory.content;
        if (messageHistory.attachment != null)
        {
            if (MediaTypeUtil.isImage(messageHistory.attachment.mediaType))
            {
                smsContent = "<来自翼聊图片分享> " + messageHistory.attachment.url;
            } else if (MediaTypeUtil.isAudio(messageHistory.attachment.mediaType))
            {
                smsContent = "<来自翼聊语音分享> " + messageHistory.attachment.url;
            } else
            {
                smsContent = Util.NullToString(smsContent) + " " + messageHistory.attachment.url;
            }
        }
        String msgTitle = messageHistory.alias;
        if (Util.isEmpty(msgTitle))
        {
            msgTitle = messageHistory.name;
        }
        ((KernelService) service).sendSms(messageHistory.address, msgTitle, smsContent, 0);
    }

    @Override
    public final void release()
    {
    }

    /**
     * 上传文件
     */
    @Override
    public final void handleResult(Object data)
    {
        AppLog.logDebugTagged("HTTP", "----start---上传地址-------");
        // Entry point for attachment uploads. instanceof already rules out null.
        if (data != null && data instanceof Bundle)
        {
            Bundle bundle = (Bundle) data;
            uploadAttachment(bundle, 0);
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean isHandle = false;

        int serialNum = result.getSerialNum();
        switch (serialNum)
        {
            // Upload finished. Clearing the thumbnail entry lets a later attempt for this id pass
            // the null check in uploadAttachment.
            case 65618:
                Bundle bundle = ((UploadMessageFileResultTask) result).bundle;
                int messageId = bundle.getInt("message_id");
                AccountSessionCache.thumbnailCache.remove(Integer.valueOf(messageId));
                // A missing status reads as -1. Only 2 leads to sending the message. Any other
                // value just notifies the client.
                int uploadStatus = bundle.getInt("http_status", -1);
                if (uploadStatus == 2)
                {
                    // After a successful upload, the message goes out through the same per-type
                    // dispatch as resendMessage.
                    Message_History messageHistory = messageHistoryDao.getString2(messageId);
                    if (messageHistory != null)
                    {
                        if (messageHistory.type.equals(MessageType.im.getValue()) || messageHistory.type.equals(MessageType.publicim.getValue()))
                        {
                            SendSmsTask2 sendSmsTask2 = ((KernelService) service).imMessageSender;
                            sendSmsTask2.handleResult(SendSmsTask2.buildFileBundle(messageId, messageHistory.targetId, messageHistory.name, messageHistory.content, messageHistory.attachment));
                        } else if (messageHistory.type.equals(MessageType.ecpsms.getValue()))
                        {
                            String ecpContent = messageHistory.content;
                            if (messageHistory.attachment != null)
                            {
                                if (MediaTypeUtil.isImage(messageHistory.attachment.mediaType))
                                {
                                    ecpContent = "<来自翼聊图片分享> " + messageHistory.attachment.url;
                                } else if (MediaTypeUtil.isAudio(messageHistory.attachment.mediaType))
                                {
                                    ecpContent = "<来自翼聊语音分享> " + messageHistory.attachment.url;
                                } else
                                {
                                    ecpContent = Util.NullToString(ecpContent) + " " + messageHistory.attachment.url;
                                }
                            }
                            String recipientNumber = messageHistory.account;
                            String msgTitle = messageHistory.alias;
                            if (Util.isEmpty(msgTitle))
                            {
                                msgTitle = messageHistory.name;
                            }
                            String ecpNumber = messageHistory.account;
                            if (AccountSessionCache.getSessionBundle() != null)
                            {
                                ecpNumber = AccountSessionCache.getSessionBundle().getString("ecpnumber");
                            }
                            ((KernelService) service).ecpSmsSender.handleResult(((KernelService) service).ecpSmsSender.buildArgs(messageHistory.address, recipientNumber, ecpNumber, msgTitle, ecpContent));
                        } else if (messageHistory.type.equals(MessageType.sms.getValue()))
                        {
                            String smsContent = messageHistory.content;
                            if (messageHistory.attachment != null)
                            {
                                if (MediaTypeUtil.isImage(messageHistory.attachment.mediaType))
                                {
                                    smsContent = "<来自翼聊图片分享> " + messageHistory.attachment.url;
                                } else if (MediaTypeUtil.isAudio(messageHistory.attachment.mediaType))
                                {
                                    smsContent = "<来自翼聊语音分享> " + messageHistory.attachment.url;
                                } else
                                {
                                    smsContent = Util.NullToString(smsContent) + " " + messageHistory.attachment.url;
                                }
                            }
                            String msgTitle = messageHistory.alias;
                            if (Util.isEmpty(msgTitle)) {
                                msgTitle = messageHistory.name;
                            }
                            ((KernelService) service).sendSms(messageHistory.address, msgTitle, smsContent, 0);
                        } else if (messageHistory.type.equals(MessageType.wappush.getValue()))
                        {
                            if (AccountSessionCache.getSessionBundle() != null)
                            {
                                SendMessageHandler pushMessageHandler = ((KernelService) service).sendMessageHandler;
                                pushMessageHandler.handleResult((Object) SendMessageHandler.buildSendArgs(messageId, AccountSessionCache.getSessionBundle(), messageHistory));
                            }
                        } else if (messageHistory.type.equals(MessageType.gpim.getValue()) || messageHistory.type.equals(MessageType.tgpim.getValue()))
                        {
                            SendGroupMessageTask sendGroupMessageTask = ((KernelService) service).groupMessageSender;
                            sendGroupMessageTask.handleResult(SendGroupMessageTask.buildFileBundle(messageId, messageHistory.targetId, messageHistory.batchId, messageHistory.type, messageHistory.name, messageHistory.content, messageHistory.attachment));
                        } else if (messageHistory.type.equals(MessageType.batchmsgim.getValue()) || messageHistory.type.equals(MessageType.batchmsgecpsms.getValue()) || messageHistory.type.equals(MessageType.batchmsgsms.getValue()))
                        {
                            String batchId = messageHistory.batchId;
                            if (Util.isNotEmpty(batchId))
                            {
                                Bundle castBundle = new Bundle();
                                castBundle.putString("account", messageHistory.account);
                                castBundle.putInt("message_id", messageId);
                                castBundle.putString("batch_id", batchId);
                                ((KernelService) service).batchMessageHandler.handleResult(castBundle);
                            }
                        }
                    }
                }
                // Code 199 goes to the client for every upload result, after any dispatch above.
                KernelService kernelService = (KernelService) service;
                kernelService.updateClient(199, bundle);
                isHandle = true;
        }

        return isHandle;
    }
}
