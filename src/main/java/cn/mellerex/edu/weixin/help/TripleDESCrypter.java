package cn.mellerex.edu.weixin.help;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES (DESede/ECB/PKCS5Padding) as the server uses it for the IM password. */
public class TripleDESCrypter {

	/**
	 * Decrypts Base64 data with the key's UTF-8 bytes (zero-padded or cut to 24 bytes); "" when it
	 * cannot be decrypted.
	 */
	public static String decrypt(String key, String data) {
		try {
			byte[] k = new byte[24];
			byte[] kb = key.getBytes("UTF-8");
			System.arraycopy(kb, 0, k, 0, Math.min(kb.length, k.length));
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
