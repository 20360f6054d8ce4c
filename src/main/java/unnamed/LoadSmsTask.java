/*
 * Imports new device SMS messages into the app's message history for one account as a blocking
 * task. run resolves the account and reads the last stored SMS id from CommonInfoStore. It queries
 * the SMS content provider for rows with a larger id in ascending order, then classifies each row
 * and hands it to SmsRecordWriter. The highest id saved becomes the new starting point, and a
 * LoadSmsResultTask is committed whether or not anything was imported. AppSession.callLogMap is
 * shared state used to skip ids already handled in this process.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

public final class LoadSmsTask extends Task{
	public static final String READ_COLUMN = "read";
	public static final String THREAD_ID_COLUMN = "thread_id";
	public static final String SUBJECT_COLUMN = "subject";
	public static final String DATE_COLUMN = "date";
	public static final String STATUS_COLUMN = "status";
	public static final String ADDRESS_COLUMN = "address";
	public static final String TYPE_COLUMN = "type";
	public static final String BODY_COLUMN = "body";
	public static final String ID_COLUMN = "_id";
	public static final Uri SMS_URI = Uri.parse("content://sms");
	public static final int SERIAL_NUM = -65549;
	/**
	 * On a first import (no stored id) with at least this many rows, only the newest PAGE_SIZE
	 * rows are processed.
	 */
	private static final int PAGE_SIZE = 50;

	private KernelService kernelService;
	private String account = null;
	private MessageHistoryDao2 contactDao = null;
	private MessageHistoryDao4 smsDao = null;
	private SmsDao pendingDao = null;
	private UserDao2 accountStore = null;
	private CommonInfoStore localStore = null;
	private boolean includeAll;


	public LoadSmsTask(final KernelService kernelService, final boolean includeAll, final String account){
		super(SERIAL_NUM);
		this.kernelService = kernelService;
		this.includeAll = includeAll;
		this.account = account;
		this.accountStore = new UserDao2(this.kernelService);
		this.localStore = new CommonInfoStore(this.kernelService);
		this.contactDao = new MessageHistoryDao2(this.kernelService);
		this.smsDao = new MessageHistoryDao4(this.kernelService);
		this.pendingDao = new SmsDao(this.kernelService);
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void initTask() {
		this.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		// The account falls back first to the session bundle, then to the last logged-in user id;
		// if all are empty nothing is imported, but the result is still committed.
		if(Util.isEmpty(account)){
			if(AppSession.getSessionBundle() != null){
				account = AppSession.getSessionBundle().getString("account");
			}
			if(Util.isEmpty(account)){
				account = this.accountStore.getLastLoginUserId();
			}
		}

		AppLog.logDebugTagged("dddd", "-------获取短信-" + account + "------");
		if(Util.isNotEmpty(account)){
			String loadId	= localStore.getValue(account, CommonInfoKey.LOCALSMS_LOADID);
			int max_id	= 0;
			int _id	= 0;
			// id of the last message stored in this run
			int savedId	= 0;
			// A missing or non-numeric stored id leaves max_id at 0, which selects every SMS row
			// and enables paging below.
			if(Util.isNotEmpty(loadId) && Util.isNumeric(loadId)){
				max_id = Integer.valueOf(loadId);
			}

			Cursor cursor = null;
			try {
				AppLog.logDebugTagged("dddd", "[SMS]:-------------run-------"+max_id+"--------");
				cursor = kernelService.getContentResolver().query(
						SMS_URI,
						new String[] {
								ID_COLUMN,
								THREAD_ID_COLUMN,
								ADDRESS_COLUMN,
								DATE_COLUMN,
								BODY_COLUMN,
								TYPE_COLUMN,
								SUBJECT_COLUMN,
								READ_COLUMN, }, "_id > ?",
								new String[] { String.valueOf(max_id) },
								"_id asc ");

				if (cursor != null) {
					int index = 0;
					int size = cursor.getCount();
					// Example: a first run with 120 rows skips indexes 1 to 70 and processes rows
					// 71 to 120, the 50 highest ids; with exactly 50 rows, size - PAGE_SIZE is 0
					// and nothing is skipped.
					boolean usePage = max_id == 0 && size >= PAGE_SIZE;

					final int idOffset = cursor.getColumnIndex(ID_COLUMN);
					final int threadIdOffset = cursor.getColumnIndex(THREAD_ID_COLUMN);
					final int addressOffset = cursor.getColumnIndex(ADDRESS_COLUMN);
					final int dateOffset = cursor.getColumnIndex(DATE_COLUMN);
					final int bodyOffset = cursor.getColumnIndex(BODY_COLUMN);
					final int typeOffset = cursor.getColumnIndex(TYPE_COLUMN);
					final int subjectOffset = cursor.getColumnIndex(SUBJECT_COLUMN);
					final int readOffset = cursor.getColumnIndex(READ_COLUMN);


					String phone = "";
					String content = "";
					long message_time = 0;
					AppLog.logDebugTagged("dddd", "[SMS] size="+size);
					while (cursor.moveToNext()) {
						index++;
						if(usePage && index <= (size - PAGE_SIZE)){
							continue;
						}
						_id = cursor.getInt(idOffset);
						// Every "+86" in the address is removed; rows whose address is then empty
						// are skipped entirely.
						phone = Util.NullToString(cursor.getString(addressOffset)).replace("+86", "");
						message_time = cursor.getLong(dateOffset);
                        int type = cursor.getInt(typeOffset);
                        int read = cursor.getInt(readOffset);
                        String direction = MessageDirection.O.getValue();
                        String status = MessageStatus.readed.getValue();
						if (Util.isNotEmpty(phone)) {
							// Type 1 rows become incoming messages, unread when read is 0; type 2
							// rows become sent outgoing messages; every other type is skipped.
							if(type == 1){
                                if(read == 0){
                                    status = MessageStatus.unreaded.getValue();
                                }else {
                                    status = MessageStatus.readed.getValue();
                                }
                                direction = MessageDirection.I.getValue();
                            }else if(type == 2){
                                status = MessageStatus.sent.getValue();
                                direction = MessageDirection.O.getValue();
                            }else{
                                continue;
                            }

                            AppLog.logDebugTagged("CRC",""+ AppSession.callLogMap.get("sms:"+_id));
							// The id is claimed in callLogMap before saving, so the same row is
							// skipped if it is seen again in this process; the claim is undone
							// below when saving fails.
							if(AppSession.callLogMap.get("sms:"+_id) == null){
								AppSession.callLogMap.put("sms:"+_id, _id);
							}else{
								continue;
							}

							phone = PhoneUtil.formatPhone(phone);
							content = cursor.getString(bodyOffset);

							// Rows that verifySmsCode accepts are deleted through SmsDao and not
							// saved; their callLogMap entry stays, so they are not retried.
							if(SmsRecordWriter.verifySmsCode(kernelService, false, phone, content)){
								pendingDao.deleteSms(_id);
								continue;
							}

                            if(SmsRecordWriter.saveIncomingSms(kernelService, account, includeAll, contactDao, smsDao, localStore, null, _id, phone, PhoneUtil.formatPhone(phone), content, message_time, direction, status) != null){
								// Rows arrive in ascending _id order, so savedId ends as the
								// largest id saved in this run.
								savedId	= _id;
                            }else{
                                AppSession.callLogMap.remove("sms:"+_id);
                            }
                        }
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				if(cursor != null)
					cursor.close();
				
				// This runs in finally, so progress made before an exception is still stored; if
				// nothing was saved, the previous stored id is kept.
				if(savedId > 0){
					localStore.setValue(CommonInfoKey.LOCALSMS_LOADID, account, String.valueOf(savedId));
				}
			}
		}

		LoadSmsResultTask result = new LoadSmsResultTask(this, account);
		this.commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}

}
