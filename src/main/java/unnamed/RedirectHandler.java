/*
 * Collects server addresses from redirect elements as ip:port strings in the addresses list, in
 * document order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 重定向报文解析
 */
public final class RedirectHandler extends DefaultHandler {
	public List addresses = new ArrayList();
	public RedirectHandler() {
	}

	public final void endElement(String uri, String localName, String name) {
		if (localName.equals("redirect")) {
		}
	}

	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		if (localName.equals("redirect") && attributes != null) {
			String ip = attributes.getValue("ip");
			String port = attributes.getValue("port");
			// Entries that lack either attribute, or whose port is not numeric, are skipped. For
			// example, ip h with port 80 gives "h:80".
			if (Util.isNotEmpty(ip) && Util
					.isNotEmpty(port) && Util.isNumeric(port)) {
				addresses.add((ip + ":" + port));
			}
		}
	}
}
