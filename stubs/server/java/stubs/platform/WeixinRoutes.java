/*
 * The chat app's platform routes (edu.weixin, jobs W1-W11). A platform user's IM account is his wx_user_code
 * (stubs/data/platform.json), an account of the IM stand-in's "im_accounts" (stubs/data/im.json, weixin.json);
 * the platform hands its owner the account's password 3DES-encrypted (password(), read by user/login and
 * weibo/private/personal/info in StartRoutes), as TripleDESCrypter.decrypt reads it. The chat app's other
 * routes (yxt/class/list, yxt/class/members, user/get_caller_user) are StartRoutes'. Here:
 * user/get_wxuser (RefreshDataService, unknown senders): the user of an IM account (wxuuri), or -204.
 */
package stubs.platform;

import static stubs.platform.PlatformState.ret;
import static stubs.platform.PlatformState.s;

import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.platform.PlatformServer.Call;
import stubs.platform.PlatformServer.Route;

public final class WeixinRoutes {

	/** The key the chat app decrypts the IM password with (RefreshDataService.loginYiLiao). */
	private static final String KEY = "YOUR_3DES_KEY";

	private WeixinRoutes() {
	}

	static void register() {
		PlatformServer.route("user/get_wxuser", new Route() {
			public Object answer(Call c) throws Exception {
				c.user();
				String wx = c.param("wxuuri");
				JsonObject u = wx == null || wx.length() == 0 ? null : PlatformServer.state().find("users", "wx_user_code", wx);
				if (u == null) {
					return ret("-204", "用户不存在");
				}
				JsonObject r = ret("0", "");
				r.add("user", StartRoutes.base(u));
				return r;
			}
		});
	}

	/** The user's IM password, DESede/ECB/PKCS5 with KEY's bytes in a 24-byte key, Base64; "" without an IM account. */
	public static String password(JsonObject user) throws Exception {
		JsonObject a = PlatformServer.state().find("im_accounts", "account", s(user, "wx_user_code"));
		if (a == null) {
			return "";
		}
		byte[] k = new byte[24];
		byte[] kb = KEY.getBytes("UTF-8");
		System.arraycopy(kb, 0, k, 0, Math.min(kb.length, k.length));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
		return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(s(a, "password").getBytes("UTF-8")));
	}
}
