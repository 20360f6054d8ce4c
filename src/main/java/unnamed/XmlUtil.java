package unnamed;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Small string-level XML helpers for the protocol text. Lookups return "" when nothing is found.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/** Value of the first attribute name="..." (or '...') in xml. */
	public static String getAttribute(String xml, String name) {
		if (xml == null)
			return "";
		int from = 0;
		while (true) {
			int i = xml.indexOf(name + "=", from);
			if (i < 0)
				return "";
			int v = i + name.length() + 1;
			if (i > 0 && Character.isWhitespace(xml.charAt(i - 1)) && v < xml.length()) {
				char q = xml.charAt(v);
				int end = xml.indexOf(q, v + 1);
				if ((q == '"' || q == '\'') && end > 0)
					return xml.substring(v + 1, end);
			}
			from = i + 1;
		}
	}

	/**
	 * Inner text of the first element &lt;tag&gt; (nested elements of the same name are skipped
	 * over); "" for an empty element. Without such an element, the attribute of that name.
	 */
	public static String getTagValue(String xml, String tag) {
		if (xml == null)
			return "";
		int start = indexOfTag(xml, "<" + tag, 0);
		if (start < 0)
			return getAttribute(xml, tag);
		int open = xml.indexOf('>', start);
		if (open < 0 || xml.charAt(open - 1) == '/')
			return "";
		int depth = 1;
		int pos = open + 1;
		while (true) {
			int close = xml.indexOf("</" + tag + ">", pos);
			if (close < 0)
				return xml.substring(open + 1);
			int inner = indexOfTag(xml, "<" + tag, pos);
			if (inner >= 0 && inner < close) {
				int end = xml.indexOf('>', inner);
				if (end > 0 && xml.charAt(end - 1) != '/')
					depth++;
				pos = end + 1;
			} else if (--depth == 0) {
				return xml.substring(open + 1, close);
			} else {
				pos = close + tag.length() + 3;
			}
		}
	}

	/** Index of prefix ("&lt;tag") where it is followed by whitespace, '&gt;' or '/'. */
	private static int indexOfTag(String xml, String prefix, int from) {
		int i = xml.indexOf(prefix, from);
		while (i >= 0) {
			int e = i + prefix.length();
			if (e < xml.length()) {
				char c = xml.charAt(e);
				if (c == '>' || c == '/' || Character.isWhitespace(c))
					return i;
			}
			i = xml.indexOf(prefix, i + 1);
		}
		return -1;
	}

	/** Escapes &amp; &lt; &gt; " and ' (null stays null). */
	public static String escape(String text) {
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/** Reverses escape (null stays null). */
	public static String unescape(String text) {
		if (text == null)
			return null;
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	/** The text inside &lt;![CDATA[...]]&gt;, or text itself when it is not a CDATA section. */
	public static String unwrapCdata(String text) {
		if (text != null && text.startsWith("<![CDATA[") && text.endsWith("]]>"))
			return text.substring(9, text.length() - 3);
		return text;
	}

	/** &lt;tag&gt;value&lt;/tag&gt;, value as given. */
	public static String wrapTag(String tag, String value) {
		return "<" + tag + ">" + value + "</" + tag + ">";
	}

	public static void appendTag(StringBuilder buffer, String tag, String value) {
		buffer.append(wrapTag(tag, value));
	}

	/** Runs handler over xml with a SAX parser; a malformed text ends the parse early. */
	public static void parse(DefaultHandler handler, String xml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// handlers read localName, and some read qName
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			AppLog.logPrimary("xml parse error: " + e);
		}
	}
}
