package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.extenal.android.bean.Message_History;
import unnamed.ConfigKey2;
import unnamed.ConfigManager;
import unnamed.FileInfo;
import unnamed.HttpStatus;
import unnamed.InsertResult;
import unnamed.MessageAttachmentDao;
import unnamed.MessageDirection;
import unnamed.MessageHistoryDao2;
import unnamed.MessageStatus;
import unnamed.MessageType;
import unnamed.TransferType;

/** The SDK database behind EcpProvider, reached as the DAOs reach it. */
@RunWith(RobolectricTestRunner.class)
public class EcpProviderTest {

	private static final String PREFIX = "content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.";

	private final Context context = RuntimeEnvironment.getApplication();

	private final ContentResolver resolver = context.getContentResolver();

	private static Message_History message(String id, String content, String direction, String status) {
		Message_History m = new Message_History();
		m.userId = "13800000001";
		m.msgRecvId = id;
		m.type = MessageType.sms.getValue();
		m.status = status;
		m.direction = direction;
		m.createdTime = new Date();
		m.destNo = "13900000002";
		m.content = content;
		return m;
	}

	private long longOf(String table, String column, String where) {
		Cursor c = resolver.query(Uri.parse(PREFIX + table), new String[] { column }, where, null, null);
		try {
			assertTrue(table + " has no row where " + where, c.moveToFirst());
			return c.getLong(0);
		}
		finally {
			c.close();
		}
	}

	@Test
	public void messagesAreStoredJoinedAndKeptByTriggers() throws Exception {
		// a contact whose ECP account owns the number the messages go to
		ContentValues data = new ContentValues();
		data.put("contact_id", 1);
		data.put("user_id", "13800000001");
		data.put("mimetype", ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_info.getKey()));
		data.put("data0", "13900000002");
		data.put("data4", PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone("13900000002")));
		data.put("data5", "friend@ecp");
		Uri row = resolver.insert(Uri.parse(PREFIX + "data"), data);
		assertTrue(Integer.parseInt(row.getLastPathSegment()) > 0);

		MessageHistoryDao2 history = new MessageHistoryDao2(context);
		Message_History out = message("r1", "hello", MessageDirection.O.getValue(), MessageStatus.unsent.getValue());
		out.attachment = new FileInfo();
		out.attachment.httpType = TransferType.UPLOAD.getValue();
		out.attachment.fileName = "a.jpg";
		out.attachment.mimeType = "image/jpeg";
		InsertResult saved = history.saveMessage(out);
		assertNotNull(saved);
		assertEquals("r1", saved.msgId);

		// the attachment's insert trigger marked the message as carrying media
		assertEquals(HttpStatus.MEDIA.getValue(), longOf("message_history", "http_status", "_id = " + saved.id));
		// the update trigger fills dest_id from contact_phone_view
		assertTrue(history.updateStatusById(saved.id, MessageStatus.sent.getValue()));
		// message_history_view joins the message with its attachment
		Cursor c = resolver.query(Uri.parse(PREFIX + "message_history_view"),
				new String[] { "content", "status", "dest_id", "att_filename", "att_mime_type" }, "_id = ?",
				new String[] { String.valueOf(saved.id) }, null);
		try {
			assertTrue(c.moveToFirst());
			assertEquals("hello", c.getString(0));
			assertEquals(MessageStatus.sent.getValue(), c.getString(1));
			assertEquals("friend@ecp", c.getString(2));
			assertEquals("a.jpg", c.getString(3));
			assertEquals("image/jpeg", c.getString(4));
		}
		finally {
			c.close();
		}
		// a finished transfer marks it through the attachment's update trigger
		assertTrue(new MessageAttachmentDao(context).updateStatus(saved.id, 2));
		assertEquals(HttpStatus.MEDIA_OK.getValue(), longOf("message_history", "http_status", "_id = " + saved.id));

		// two unread replies: the conversation list shows the newest with its unread count
		history.saveMessage(message("r2", "first", MessageDirection.I.getValue(), MessageStatus.unreaded.getValue()));
		history.saveMessage(message("r3", "second", MessageDirection.I.getValue(), MessageStatus.unreaded.getValue()));
		c = resolver.query(Uri.parse(PREFIX + "fuse_message_view"), new String[] { "content", "unread" },
				"user_id = ?", new String[] { "13800000001" }, null);
		try {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("second", c.getString(0));
			assertEquals(2, c.getInt(1));
		}
		finally {
			c.close();
		}

		// deleting the message takes its attachment with it
		assertEquals(1, resolver.delete(Uri.parse(PREFIX + "message_history"), "_id = " + saved.id, null));
		c = resolver.query(Uri.parse(PREFIX + "message_attachment"), null, "_id = " + saved.id, null, null);
		try {
			assertFalse(c.moveToFirst());
		}
		finally {
			c.close();
		}
	}
}
