package cn.mellerex.activity.classesmember.letter;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Lower-case pinyin of names, for sorting and searching members. */
public class LetterParser {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The name's pinyin (first reading of each character), or only each character's first letter when
	 * firstLetters; other characters are kept, lower-cased.
	 */
	public static String getSpell(String name, boolean firstLetters) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (py != null && py.length > 0 && py[0].length() > 0) {
				sb.append(firstLetters ? py[0].substring(0, 1) : py[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
