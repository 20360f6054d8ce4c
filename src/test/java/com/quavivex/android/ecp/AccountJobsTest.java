package com.quavivex.android.ecp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.os.Bundle;

import logic.extenal.android.bean.User;
import stubs.im.AccountRoutes;
import stubs.im.ImServer;
import unnamed.UserDao2;

/**
 * Through the Bridge, against the IM stand-in: a verification code by SMS and the key it buys, and
 * registering with that key (then the service logs in with it); resetting a password by code; changing the
 * password; the own profile (get, edit, photo) and activating the business by code. A wrong code and
 * another account's password are refused with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String PHONE = "13700000009";

	private Application app;
	private ImClient client;

	/** The service's process ends with the test (as in ImSessionTest). */
	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
	}

	/** Registration, with the code and key it needs: 107 -> 153, 20 -> 13, 21 -> 14, then the login (6). */
	@Test
	public void register() throws Exception {
		connect();
		String code = code(PHONE);
		Bundle ask = new Bundle();
		ask.putString("phone", PHONE);
		ask.putString("authCode", "000000");
		Bundle answer = client.send(20, ask, 13);
		assertFalse(answer.getBoolean("ok"));
		assertEquals("403", answer.getString("code"));
		ask.putString("authCode", code);
		answer = client.send(20, ask, 13);
		assertTrue(answer.getBoolean("ok"));
		assertEquals(PHONE, answer.getString("phone"));

		Bundle user = new Bundle();
		user.putString("phone", PHONE);
		user.putString("key", answer.getString("key"));
		user.putString("username", "小周");
		user.putString("realName", "周杰");
		user.putString("password", "pw777777");
		assertTrue(client.send(21, user, 14).getBoolean("ok"));
		assertEquals("周杰", ImServer.str(ImServer.account(PHONE), "name"));
		assertTrue(client.await(6, "account", PHONE).getData().getBoolean("ok"));
		assertNotNull(ImServer.online(PHONE));
	}

	/** A reset sends a code to the account's phone (88 -> 282); a wrong code is refused, the right one sets the password. */
	@Test
	public void resetPassword() throws Exception {
		connect();
		Bundle reset = new Bundle();
		reset.putString("login", "13900000003");
		Bundle answer = client.send(88, reset, 282);
		assertTrue(answer.getBoolean("ok"));
		assertEquals("13900000003", answer.getString("smscode"));
		reset.putString("passwd", "pw999999");
		reset.putString("smscode", "000000");
		answer = client.send(88, reset, 282);
		assertFalse(answer.getBoolean("ok"));
		assertEquals("403", answer.getString("code"));
		reset.putString("smscode", AccountRoutes.code("13900000003"));
		assertTrue(client.send(88, reset, 282).getBoolean("ok"));
		assertEquals("401", client.login("13900000003", "im334455", false).getString("code"));
		assertTrue(client.login("13900000003", "pw999999", true).getBoolean("ok"));
	}

	/** Another account's password is refused (110 -> 186, 403); the own one changes. */
	@Test
	public void changePassword() throws Exception {
		connect();
		assertTrue(client.login("13800000002", "im223344", true).getBoolean("ok"));
		Bundle change = new Bundle();
		change.putString("account", "13800000001");
		change.putString("ecpnumber", "80000001");
		change.putString("newPasswd", "pw888888");
		Bundle answer = client.send(110, change, 186);
		assertFalse(answer.getBoolean("ok"));
		assertEquals("403", answer.getString("code"));
		assertEquals("im123456", ImServer.str(ImServer.account("13800000001"), "password"));
		change.putString("account", "13800000002");
		change.putString("ecpnumber", "80000002");
		assertTrue(client.send(110, change, 186).getBoolean("ok"));
		assertEquals("pw888888", ImServer.str(ImServer.account("13800000002"), "password"));
	}

	/**
	 * The own profile (12 -> 9) is stored in the user row; an edit (32 -> 185) reaches the server and comes
	 * back; a photo (33 -> 38) is stored on both sides; and the business is activated by code (62 -> 111).
	 */
	@Test
	public void ownProfile() throws Exception {
		String me = "13800000001";
		connect();
		assertTrue(client.login(me, "im123456", true).getBoolean("ok"));
		Bundle mine = new Bundle();
		mine.putString("account", me);
		Bundle answer = client.send(12, mine, 9);
		assertTrue(answer.getBoolean("ok"));
		assertEquals("王丽", answer.getString("realName"));
		assertEquals("王老师", answer.getString("nickName"));
		assertEquals("80000001", answer.getString("ecpnumber"));
		User row = new UserDao2(app).getUser(me);
		assertEquals("王丽", row.realname);
		assertEquals(me, row.mobile);

		Bundle edit = new Bundle();
		edit.putString("account", me);
		edit.putString("ecpnumber", "80000001");
		edit.putString("nickName", "丽丽");
		edit.putString("remark", "新学期");
		edit.putString("email", "li@example.com");
		edit.putString("sex", "f");
		assertTrue(client.send(32, edit, 185).getBoolean("ok"));
		assertEquals("li@example.com", new UserDao2(app).getUser(me).email);
		assertEquals("丽丽", client.send(12, mine, 9).getString("nickName"));

		byte[] photo = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9 };
		Bundle put = new Bundle();
		put.putString("account", me);
		put.putByteArray("photo_bt", photo);
		answer = client.send(33, put, 38);
		assertTrue(answer.getBoolean("ok"));
		assertArrayEquals(photo, new UserDao2(app).getUser(me).img_blob);
		assertEquals(answer.getString("filename"), ImServer.str(ImServer.account(me), "photo_file"));

		Bundle activate = new Bundle();
		activate.putString("account", me);
		activate.putString("sms", code(me));
		assertTrue(client.send(62, activate, 111).getBoolean("ok"));
		assertEquals("B00000001", new UserDao2(app).getUser(me).businessStatus.getCode());
		// the handler stops once it has answered: a second command still gets its answer
		assertNotNull(client.send(62, activate, 111));
	}

	/** Starts the stand-ins and the service in a new process (no credentials held), bound to a Bridge, on line. */
	private void connect() throws Exception {
		app = RuntimeEnvironment.getApplication();
		client = new ImClient();
	}

	/** Has a code sent to the phone (107 -> 153) and reads it from the stand-in, as the phone would. */
	private String code(String phone) throws Exception {
		Bundle sms = new Bundle();
		sms.putString("phone", phone);
		sms.putInt("type", 1);
		assertTrue(client.send(107, sms, 153).getBoolean("ok"));
		String code = AccountRoutes.code(phone);
		assertNotNull(code);
		return code;
	}
}
