package com.quavivex.android.ecp;

import static com.quavivex.android.ecp.AddressBookJobsTest.rows;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;

import cn.mellerex.DeviceContacts;
import cn.mellerex.Host;
import stubs.device.DeviceStore;
import unnamed.AutoUpdateKey;
import unnamed.CommonInfoKey;
import unnamed.CommonInfoStore;
import unnamed.ConfigKey2;
import unnamed.ConfigManager;
import unnamed.ConfigStore;
import unnamed.MessageDirection;
import unnamed.MessageStatus;
import unnamed.MessageType;

/**
 * Through the program's own starts: after login the phone's contacts are read into the SDK's contact
 * and data tables (duplicate numbers merged), the observer that KernelService registers syncs them again on
 * each change of the device's address book, and the call log weighs the contacts' numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
	private static final String ME = "13800000001";
	/** The account's contacts that come from the phone's address book. */
	private static final String LOCAL = "user_id='" + ME + "' and local_contact_id>0";

	private ImClient client;

	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
	}

	/** The login's sync, then a contact deleted on the phone goes from the SDK's copy. */
	@Test
	public void localContactsSync() throws Exception {
		DeviceContacts.install();
		Uri zhao = DeviceContacts.add("赵敏", "13700000011", "+86 137 0000 0011");
		DeviceContacts.add("李强", "13800000002");
		login();
		awaitRows("contact", "showname", LOCAL, "[赵敏, 李强]");
		awaitPhones("[13700000011, 13800000002]");

		RuntimeEnvironment.getApplication().getContentResolver().delete(zhao, null, null);
		awaitRows("contact", "showname", LOCAL, "[李强]");
	}

	/**
	 * Call weights: each call scores its duration and recency by its type (outgoing 13, incoming 11,
	 * missed 7); a later run reads only the calls after the last one read and adds to the number's weight.
	 */
	@Test
	public void callLogWeights() throws Exception {
		Robolectric.setupContentProvider(DeviceStore.class, CallLog.AUTHORITY);
		DeviceContacts.install();
		DeviceContacts.add("赵敏", "13700000011");
		login();
		awaitRows("contact", "showname", LOCAL, "[赵敏]");
		awaitPhones("[13700000011]");
		call(CallLog.Calls.OUTGOING_TYPE, 60);
		call(CallLog.Calls.INCOMING_TYPE, 30);
		weighCalls();
		awaitRows("weight_detail", "call_weight", "phone='13700000011'", "[" + (60 * 13 + 12 * 13 + 30 * 11 + 12 * 11) + "]");
		Host.await(() -> "2".equals(new ConfigStore(RuntimeEnvironment.getApplication()).getProp(AutoUpdateKey.last_calllogId))); // kept after the weights

		call(CallLog.Calls.MISSED_TYPE, 0);
		client.kernel.loginStateHandler.handleResult(null);
		awaitRows("weight_detail", "call_weight", "phone='13700000011'", "[" + (60 * 13 + 12 * 13 + 30 * 11 + 12 * 11 + 12 * 7) + "]");
	}

	/** SMS weights: a message sent to a contact's number (14) weighs it by recency (50, and 5 for each point of it). */
	@Test
	public void messageWeights() throws Exception {
		DeviceContacts.install();
		DeviceContacts.add("李强", "13800000002");
		login();
		awaitRows("contact", "showname", LOCAL, "[李强]");
		awaitPhones("[13800000002]");
		client.send(14, MessageUtil.sendTextMessage("明天八点开会", ME, "13800000002", "13800000002", "李老师", RuntimeEnvironment.getApplication()), 52);
		awaitRows("weight_detail", "sms_weight||'/'||call_weight", "phone='13800000002'", "[" + (50 + 5 * 12) + "/0]");
	}

	/**
	 * At login the phone's SMS after the last one imported come into the message history, and that one is
	 * kept; a WAP push (a service number's "account: text link") comes in as a message of that account, with its
	 * link; an SMS that comes while logged in is in the history at once.
	 */
	@Test
	public void smsImport() throws Exception {
		Robolectric.setupContentProvider(DeviceStore.class, "sms");
		sms(1, "+8613800000002", "明天八点开家长会", 0);
		sms(2, "13900000003", "收到，谢谢", 1);
		sms(1, "10658000", "13800000002: 作业已上传 http://203.0.113.10/f/1", 0);
		login();
		awaitRows("message_history", "type||'/'||direction||'/'||status||'/'||content", null, "[" + MessageType.sms.getValue() + "/"
				+ MessageDirection.I.getValue() + "/" + MessageStatus.unreaded.getValue() + "/明天八点开家长会, " + MessageType.sms.getValue() + "/"
				+ MessageDirection.O.getValue() + "/" + MessageStatus.sent.getValue() + "/收到，谢谢, " + MessageType.wappush.getValue() + "/"
				+ MessageDirection.I.getValue() + "/" + MessageStatus.unreaded.getValue() + "/作业已上传]");
		assertEquals("[13800000002]", rows("message_history", "dest_id", "type='" + MessageType.wappush.getValue() + "'").toString());
		awaitRows("message_attachment", "fileurl", null, "[http://203.0.113.10/f/1]");
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "3".equals(new CommonInfoStore(RuntimeEnvironment.getApplication()).getValue(ME, CommonInfoKey.LOCALSMS_LOADID));
			}
		});

		sms(1, "13900000003", "下午四点接孩子", 0);
		awaitRows("message_history", "content", "msg_recv_id='4'", "[下午四点接孩子]");
	}

	/** An SMS of that type (1 received, 2 sent) in the phone's store, as its messaging app keeps it. */
	private static void sms(int type, String address, String body, int read) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("type", type);
		v.put("read", read);
		v.put("date", System.currentTimeMillis());
		v.put("thread_id", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), v);
	}

	private void login() throws Exception {
		client = new ImClient();
		client.login(ME, "im123456", true);
	}

	/** A call with that number an hour ago, as the phone logs it. */
	private static void call(int type, long seconds) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, "13700000011");
		v.put(CallLog.Calls.DATE, System.currentTimeMillis() - 3600000L);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.DURATION, seconds);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	/**
	 * The service weighs the last calls, as it does when a roster sync ends (RosterSyncHandler); after
	 * the account's other downloads it weighs those after the last one read (LoginStateHandler).
	 */
	private void weighCalls() {
		Bundle b = new Bundle();
		b.putInt("canLogin", -1);
		client.kernel.callLogHandler.handleResult(b);
	}

	/** The phones of the synced contacts, which the sync writes in a batch after the contacts' own rows. */
	private static void awaitPhones(String expected) throws Exception {
		awaitRows("data", "data0", "mimetype=" + ConfigManager.getMimeTypeMap().get(ConfigKey2.phone.getKey()), expected);
	}

	private static void awaitRows(final String table, final String column, final String where, final String expected) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				List<String> found = rows(table, column, where);
				return expected.equals(found.toString());
			}
		});
	}
}
