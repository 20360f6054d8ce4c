package com.quavivex.android.ecp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.SmsManager;

import cn.mellerex.Host;
import com.android.internal.telephony.ISms;
import com.google.gson.JsonObject;
import logic.extenal.android.bean.Message_History;
import logic.shared.local.data.NoFormateConsts;
import stubs.im.ImServer;
import stubs.im.MessageRoutes;
import stubs.platform.PlatformServer;
import unnamed.AddrsUploadRequest;
import unnamed.CommandDispatcher;
import unnamed.FileInfo;
import unnamed.FileStoreRequest;
import unnamed.MessageDirection;
import unnamed.MessageHistoryDao2;
import unnamed.MessageStatus;
import unnamed.MessageType;
import unnamed.TransferType;

/**
 * Through the Bridge, against the IM stand-in and the platform's file repository: the upload
 * address (108 -> 72), and an image message (MessageUtil, then 109): a 109 that finds no address asks for it,
 * and once it comes the file is uploaded (199) and the IM that carries its URL is sent (52). An SMS sent
 * by the server (31 -> 50) or, with a picture, by the phone after the upload, a web SMS (126 -> 51), the number
 * and text for an SMS up (47 -> 107) and a batch (16 -> 180); before login or to an unknown receiver they fail.
 * The logos asked for (50) are downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
	private static final byte[] JPEG = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };
	private ImClient client;

	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
	}

	/** The media upload address that the IM server names. */
	@Test
	public void uploadAddress() throws Exception {
		login();
		Bundle ask = new Bundle();
		ask.putInt("serverType", 0);
		Bundle answer = client.send(108, ask, 72);
		assertTrue(answer.getBoolean("ok"));
		assertEquals("Media_TYPE", answer.getString("type"));
		assertEquals("http://203.0.113.10/eip-platform-file-server/upload/media", answer.getString("update_url"));
	}

	/** Failure: an address the IM server does not have is answered with ok false (108 -> 72). */
	@Test
	public void uploadAddressMissing() throws Exception {
		login();
		PlatformServer.state().list("im_servers").remove(PlatformServer.state().find("im_servers", "name", "store1"));
		Bundle ask = new Bundle();
		ask.putInt("serverType", 1);
		assertFalse(client.send(108, ask, 72).getBoolean("ok"));
	}

	/** The first picture after login waits for the upload address, is stored by the upload server and the IM with its URL reaches the receiver. */
	@Test
	public void sendImage() throws Exception {
		login();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bundle im = MessageUtil.createHistory(photo(app), "13800000001", "13800000002", "13800000002", "李老师", app);
		Bundle up = client.send(109, im, 199);
		assertEquals(2, up.getInt("http_status"));
		assertTrue(client.await(52, null, null).getData().getBoolean("ok"));

		Cursor c = app.getContentResolver().query(Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.message_attachment"),
				new String[] { "fileurl", "status" }, "_id=?", new String[] { String.valueOf(im.getInt("message_id")) }, null);
		assertTrue(c.moveToFirst());
		String url = c.getString(0);
		assertEquals(2, c.getInt(1));
		c.close();
		assertArrayEquals(JPEG, read(url));
		List<JsonObject> inbox = MessageRoutes.inbox("13800000002");
		assertEquals(1, inbox.size());
		assertEquals(im.getString("recv_msgid"), ImServer.str(inbox.get(0), "id"));
	}

	/** Failure: with the address known (108), a file that is gone is not uploaded and its message fails. */
	@Test
	public void sendImageFailure() throws Exception {
		login();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bundle ask = new Bundle();
		ask.putInt("serverType", 0);
		client.send(108, ask, 72);
		Bundle im = MessageUtil.createHistory(new File(app.getCacheDir(), "gone.jpg"), "13800000001", "13800000002", "13800000002",
				"李老师", app);
		client.send(109, im, 199);
		Cursor c = app.getContentResolver().query(Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.message_history"),
				new String[] { "status" }, "_id=?", new String[] { String.valueOf(im.getInt("message_id")) }, null);
		assertTrue(c.moveToFirst());
		assertEquals(MessageStatus.fail.getValue(), c.getString(0));
		c.close();
		assertTrue(MessageRoutes.inbox("13800000002").isEmpty());
	}

	/** Replies are parsed by their wire string, also where it is not the action's upper-cased name; unknown: null. */
	@Test
	public void wireNames() {
		CommandDispatcher d = new CommandDispatcher();
		assertTrue(d.parseCommand("<rsp cmd=\"addrs_upload\" id=\"35\" result=\"ok\"></rsp>") instanceof AddrsUploadRequest);
		assertTrue(d.parseCommand("<rsp cmd=\"store\" id=\"Media_TYPE\" result=\"ok\"></rsp>") instanceof FileStoreRequest);
		assertNull(d.parseCommand("<rsp cmd=\"nosuch\" id=\"1\"></rsp>"));
	}

	/** The server sends the stored SMS (with the account's signature rule) and it is marked sent. */
	@Test
	public void sendSms() throws Exception {
		login();
		Application app = RuntimeEnvironment.getApplication();
		int id = store(app, MessageType.ecpsms, null);
		Bundle sms = client.kernel.ecpSmsHandler.buildMessageBundle(id, "13800000001", "80000001", "13900000003", "明天开会");
		assertTrue(client.send(31, sms, 50).getBoolean("ok"));
		Cursor c = app.getContentResolver().query(Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.message_history"),
				new String[] { "status" }, "_id=?", new String[] { String.valueOf(id) }, null);
		assertTrue(c.moveToFirst());
		assertEquals(MessageStatus.sent.getValue(), c.getString(0));
		c.close();
		assertEquals(sms.getString("content"), ImServer.str(PlatformServer.state().find("im_sms", "to", "13900000003"), "content"));
	}

	/** An SMS message with a picture: the picture is uploaded (109), then the phone sends the SMS with its link. */
	@Test
	public void phoneSmsWithPicture() throws Exception {
		login();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the phone's SMS service (subscription 1), which SmsManager asks to divide a text
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						Class<?> r = m.getReturnType();
						return r == IBinder.class ? new Binder() : r == int.class ? (Object) 1 : r == boolean.class ? (Object) false : null;
					}
				}));
		FileInfo f = new FileInfo();
		f.filePath = photo(app).getPath();
		f.fileName = "photo.jpg";
		f.mimeType = "image/jpeg";
		f.httpType = TransferType.UPLOAD.getValue();
		Bundle up = new Bundle();
		up.putString("type", "Media_TYPE");
		up.putInt("message_id", store(app, MessageType.sms, f));
		up.putString("file_path", f.filePath);
		Bundle ask = new Bundle();
		ask.putInt("serverType", 0);
		client.send(108, ask, 72);
		assertEquals(2, client.send(109, up, 199).getInt("http_status"));
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		Host.await(new Host.Condition() {
			public boolean holds() {
				return sms.getLastSentMultipartTextMessageParams() != null;
			}
		});
		assertEquals("13900000003", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertTrue(sms.getLastSentMultipartTextMessageParams().getParts().get(0).startsWith("<来自翼聊图片分享> "));
	}

	/** A web SMS to a number, the SMS-up number and text, and a batch IM to two accounts. */
	@Test
	public void webSmsFeedAndBatch() throws Exception {
		login();
		Bundle push = new Bundle();
		push.putInt("message_id", 5);
		push.putString("account", "13800000001");
		push.putString("ecpnumber", "80000001");
		push.putString("nickName", "王老师");
		push.putString("send_time", "");
		push.putStringArrayList("ecpNumber_array", list("13900000003"));
		push.putString("file_url", "今晚停课");
		push.putString("file_id", "");
		push.putString("file_type", "message/sms");
		assertTrue(client.send(126, push, 51).getBoolean("ok"));
		assertEquals("今晚停课", ImServer.str(PlatformServer.state().find("im_sms", "to", "13900000003"), "content"));
		assertEquals("80000001", ImServer.str(PlatformServer.state().find("im_sms", "to", "13900000003"), "phone"));

		Bundle up = client.send(47, null, 107);
		assertEquals("1065800088", up.getString("receiver"));
		assertEquals("up@" + ImServer.str(PlatformServer.state().find("im_smsup", "account", "13800000001"), "session_id") + ":",
				up.getString("content"));

		Bundle batch = batch("13800000002", "13900000003");
		assertTrue(client.send(16, batch, 180).getBoolean("ok"));
		assertEquals("家长会改到周五", ImServer.str(MessageRoutes.inbox("13800000002").get(0), "content"));
		assertEquals("家长会改到周五", ImServer.str(MessageRoutes.inbox("13900000003").get(0), "content"));
	}

	/** Failures: the server refuses a web SMS before login (401) and a batch to an unknown account (404). */
	@Test
	public void sendFailures() throws Exception {
		client = new ImClient();
		Bundle push = new Bundle();
		push.putStringArrayList("ecpNumber_array", list("13900000003"));
		Bundle answer = client.send(126, push, 51);
		assertFalse(answer.getBoolean("ok"));
		assertEquals("401", answer.getString("code"));
		assertTrue(client.login("13800000001", "im123456", true).getBoolean("ok"));
		answer = client.send(16, batch("13800000002", "13700000000"), 180);
		assertFalse(answer.getBoolean("ok"));
		assertEquals("404", answer.getString("code"));
		assertTrue(MessageRoutes.inbox("13800000002").isEmpty());
	}

	/** A message of that type from 13800000001 to 13900000003 in the SDK's database (its id). */
	private static int store(Application app, MessageType type, FileInfo file) {
		Message_History h = new Message_History();
		h.userId = "13800000001";
		h.msgRecvId = type.getValue() + "1";
		h.type = type.getValue();
		h.destNo = "13900000003";
		h.content = "明天开会";
		h.attachment = file;
		h.direction = MessageDirection.O.getValue();
		h.status = MessageStatus.unsent.getValue();
		h.createdTime = new Date();
		return new MessageHistoryDao2(app).saveMessage(h).id;
	}

	private static File photo(Application app) throws Exception {
		File file = new File(app.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(JPEG);
		out.close();
		return file;
	}

	private static Bundle batch(String... to) {
		Bundle b = new Bundle();
		b.putInt("message_id", 9);
		b.putString("batch_id", "b9");
		b.putString("type", "im");
		b.putStringArrayList("account_array", list(to));
		b.putString("content", "家长会改到周五");
		return b;
	}

	private static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	/** Asked for (50), the logos that the server sends are kept, and each image is downloaded to the image folder. */
	@Test
	public void logoDownload() throws Exception {
		login();
		final Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bundle logos = new Bundle();
		logos.putString("resolution", "480*800");
		client.bridge.sendCMD(50, logos);
		final String[] path = new String[1];
		Host.await(new Host.Condition() {
			public boolean holds() {
				Cursor c = app.getContentResolver().query(Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.logo"),
						new String[] { "localpath" }, "_id=?", new String[] { "spring" }, null);
				path[0] = c.moveToFirst() ? c.getString(0) : null;
				c.close();
				return path[0] != null;
			}
		});
		assertArrayEquals(PlatformServer.state().file("logo/spring.png"), read(new File(path[0]).toURI().toString()));
	}

	private void login() throws Exception {
		client = new ImClient();
		assertTrue(client.login("13800000001", "im123456", true).getBoolean("ok"));
	}

	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = in.read()) >= 0;) b.write(n);
		in.close();
		return b.toByteArray();
	}
}
