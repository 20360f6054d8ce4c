/*
 * Reversible string scrambling helpers plus an MD5 hex digest. Encoding turns text into UTF-8
 * bytes, XORs each byte with a repeating key and writes uppercase two-digit hex. Decoding parses
 * the hex pairs, XORs again with the same key and rebuilds UTF-8 text, taking the charset name
 * from ProtocolConstants.utf8Charset. Other helpers shift every byte up or down by one, and the
 * private helpers repeat or forward to the public hex logic.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 编码工具类
 */
public final class CodecUtils {
    /**
     * 按密钥异或后十六进制编码
     *
     * @param plain plain
     * @param key key
     * @return string
     */
    public static String xorHexEncode(String plain, String key) {
        byte[] src = null;
        try {
            src = plain.getBytes(ProtocolConstants.utf8Charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The key repeats cyclically over the input, so it must be non-empty: a zero length makes
        // i % pl throw ArithmeticException. Its bytes come from the platform default charset, so
        // encoder and decoder need the same default.
        byte[] passby = key.getBytes();
        int sl = src.length;
        int pl = passby.length;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            src[i] ^= passby[i % pl];
            // Masking with 0xFF keeps negative bytes positive; e.g. 'A' (0x41) XOR 'K' (0x4B) is
            // 0x0A, which gives "a", then "A", then is padded to "0A".
            String tmp = Integer.toHexString((int) (src[i] & 0x00FF));
            tmp = tmp.toUpperCase();
            if (tmp.length() == 1) {
                buf.append("0").append(tmp);
            }
            else {
                buf.append(tmp);
            }
        }
        return buf.toString();
    }

    /**
     * 十六进制解码后按密钥异或还原
     *
     * @param xorHex xorHex
     * @param key key
     * @return string
     */
    public static String xorHexDecode(String xorHex, String key) {
        // Each byte takes two hex characters, so an odd trailing character is dropped; a non-hex
        // character makes Byte.decode throw NumberFormatException.
        int hlen = xorHex.length() / 2;
        byte[] src = new byte[hlen];
        for (int i = 0; i < hlen; i++) {
            String hx1 = xorHex.substring(i * 2, i * 2 + 1);
            String hx2 = xorHex.substring(i * 2 + 1, i * 2 + 2);
            // High nibble first: for "F3", 15 shifted left by 4 is 240, which is -16 as a byte,
            // and OR with 3 gives 0xF3.
            byte b1 = (byte) (Byte.decode("0x" + hx1).byteValue() << 4);
            byte b2 = Byte.decode("0x" + hx2).byteValue();
            src[i] = (byte) (b1 | b2);
        }
        byte[] passby = key.getBytes();
        int sl = src.length;
        int pl = passby.length;
        // XOR is its own inverse, so the same key walk restores the encoder's UTF-8 bytes.
        for (int i = 0; i < sl; i++) {
            src[i] ^= passby[i % pl];
        }
        String dest = null;
        try {
            dest = new String(src, ProtocolConstants.utf8Charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return dest;
    }

    // 每个字节加一
    public static String incrementBytes(String mobileBase64, String charSet) throws UnsupportedEncodingException {
        byte[] bt = mobileBase64.getBytes(charSet);
        int len = bt.length;
        // Byte arithmetic wraps, so 0x7F becomes 0x80 and 0xFF becomes 0x00; bytes not valid in
        // charSet may not survive the final decode.
        for (int i = 0; i < len; i++) {
            bt[i]++;
        }
        return new String(bt, charSet);
    }

    /**
     * 计算摘要并转为十六进制字符串
     *
     * @param text 原文
     * @return 十六进制字符串,失败时为null
     **/
    public static String digestHex(String text) {

        String hexstr = null;

        try {
            // Bytes come from the platform default charset; MD5 gives 16 bytes, so the result is
            // 32 lowercase hex characters, and any exception leaves hexstr null.
            byte[] result = text.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(result);
            byte[] digest = md.digest();
            StringBuffer str = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int value = digest[i] & 0xFF;
                // Pads single-digit values, e.g. 10 becomes "0a".
                if (value < 16) {
                    str.append("0");
                }
                str.append(Integer.toHexString(value));
            }

            hexstr = str.toString();
        }
        catch (Exception e) {
        }
        return hexstr;
    }

    private static String xorHexEncodeNamed(String unused, String plain, String key) {
        return xorHexEncode(plain, key);
    }

    private static String xorHexDecodeNamed(String unused, String xorHex, String key) {
        return xorHexDecode(xorHex, key);
    }

    private static byte packNibbles(String hx1, String hx2) {
        return (byte) ((Byte.decode("0x" + hx1).byteValue() << 4) | Byte.decode("0x" + hx2).byteValue());
    }

    /**
     * Reverses incrementBytes only when the shifted bytes re-encode unchanged in the charset.
     */
    private static String decrementBytes(String rays, String charset) throws UnsupportedEncodingException {
        byte[] bt = rays.getBytes(charset);
        int len = bt.length;
        for (int i = 0; i < len; i++) {
            bt[i]--;
        }
        return new String(bt, charset);
    }

    /**
     * Same pair parsing as xorHexDecode without the XOR; e.g. "0AF3" gives {0x0A, 0xF3}.
     */
    private static byte[] hexToBytes(String decode) {
        int len = decode.length() / 2;
        byte[] encode = new byte[len];
        for (int i = 0; i < len; i++) {
            String hx1 = decode.substring(i * 2, i * 2 + 1);
            String hx2 = decode.substring(i * 2 + 1, i * 2 + 2);
            byte b1 = (byte) (Byte.decode("0x" + hx1).byteValue() << 4);
            byte b2 = Byte.decode("0x" + hx2).byteValue();
            encode[i] = (byte) (b1 | b2);
        }
        return encode;
    }
}
