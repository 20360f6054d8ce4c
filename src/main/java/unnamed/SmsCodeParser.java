/*
 * Pulls a code or account name out of an SMS body by matching fixed Chinese message templates
 * against the trimmed text with find, so extra text around the template is allowed. The sender
 * address is only checked for null and is never matched. A null argument or no match yields null.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码解析类
 * 
 */
public final class SmsCodeParser {
	/**
	 * 获取注册验证码
	 * 
	 * @param address
	 *            发件人号码
	 * @param body
	 *            短信内容
	 * @return 验证码
	 */
	public static String parseRegisterCode(String address, String body) {
		String result = null;
		if (address != null && body != null) {
				// If both templates match, the second assignment wins. For example, the body
				// 您的验证码为 1234 ，请在翼聊中输入该验证码，感谢使用翼聊！ matches the first template, and group 1 trimmed
				// gives 1234.
				Matcher m = Pattern.compile(
						"您的验证码为(.+)，请在(翼聊|翼聊)中输入该验证码，感谢使用(翼聊|翼聊)！").matcher(
						body.trim());
				if (m.find()) {
					result = m.group(1).trim();
					AppLog.logPrimary("注册验证码:" + result);
				}

				m = Pattern.compile(
						"(.+) 是您刚才申请的短信验证码，请在(翼聊|翼聊)中输入该验证码，感谢使用(翼聊|翼聊)！")
						.matcher(body.trim());
				if (m.find()) {
					result = m.group(1).trim();
					AppLog.logPrimary("注册验证码:" + result);
				}

		}
		return result;
	}

	/**
	 * 获取重新设置密码的验证码
	 * 
	 * @param address
	 *            发件人号码
	 * @param body
	 *            短信内容
	 * @return 验证码
	 */
	public static String parseResetPasswordCode(String address, String body) {
		String result = null;
		if (address != null && body != null) {
			// The trailing group has an empty branch, so the bracketed signature is optional; the
			// code is group 1.
			Matcher m = Pattern.compile(
					"您申请了重新设置翼聊密码，验证码为(.+)，有效时间5分钟。(|【(翼聊|翼聊)】)").matcher(
					body.trim());
			if (m.find()) {
				result = m.group(1).trim();
				AppLog.logPrimary("重新设置翼聊密码:" + result);
			}
		}
		return result;
	}

	private static String parseWeiboAccount(String address, String body) {
		String result = null;
		if (address != null && body != null) {
			Matcher m = Pattern.compile("您的微博帐号为(.+)，请妥善保存！").matcher(body.trim());
			if (m.find()) {
				result = m.group(1).trim();
				AppLog.logPrimary("微博帐号:" + result);
			}
		}
		return result;
	}

	/**
	 * 找回密码验证码
	 * 
	 * @param address
	 *            发件人号码
	 * @param body
	 *            短信内容
	 * @return 验证码
	 */
	private static String parseRetrievePasswordCode(String address, String body) {
		String result = null;
		if (address != null && body != null) {
			Matcher m = Pattern.compile(
					"您申请了重新设置(翼聊|翼聊)密码，验证码为(.+)，有效时间5分钟。").matcher(
					body.trim());
			if (m.find()) {
				// 第一组是产品名，验证码在第二组
				result = m.group(2).trim();
				AppLog.logPrimary("找回密码验证码:" + result);
			}
		}

		return result;
	}
}
