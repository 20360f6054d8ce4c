/*
 * Sends an add-friend request with the user's account, name, number and phone contacts, then
 * parses the outcome of each entry from the reply. buildRequest writes one user element with a
 * phone child per BuildrelationPhoneObject. parseResponse takes the result element out of the
 * reply and parses it with a DOM builder set up by parse and setFeature. It turns each entry child
 * into a RelationResult, and getResults hands that list out.
 */
package unnamed;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import logic.extenal.android.bean.BuildrelationPhoneObject;
import logic.util.Util;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class BuildRelationRequest extends EcpRequest {
	public static final int SERIAL_NUM = 64;
	private String account;
	private String ecpNumber;
	private String name;
	/**
	 * Raw list that must hold BuildrelationPhoneObject items, since buildRequest casts each one;
	 * it must also be non-null, because its size is read.
	 */
	private List phones;
	/**
	 * Raw list of RelationResult. It is null until an "ok" reply is parsed and is replaced by a
	 * new list on each successful parse.
	 */
	private ArrayList results;

	public BuildRelationRequest() {
	}

	public BuildRelationRequest(String account, String ecpNumber, String name,
			List phones) {
		this.account = account;
		this.ecpNumber = ecpNumber;
		this.name = name;
		this.phones = phones;
	}

	/**
	 * Turns an XML string into a DOM document, with external entity and external DTD loading
	 * switched off wherever the parser supports it. Any configuration or parse error is rethrown
	 * as a RuntimeException wrapping the cause, so a malformed result aborts parseResponse.
	 */
	private static Document parse(String xml) {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			setFeature(docFactory,
					"http://xml.org/sax/features/external-general-entities",
					false);
			setFeature(docFactory,
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			setFeature(docFactory,
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			DocumentBuilder builder = docFactory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(
					new StringReader(xml)));
			return document;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Applies one parser feature and ignores a rejection, so parsing still goes ahead on factories
	 * that don't recognise a given feature.
	 */
	private static void setFeature(DocumentBuilderFactory factory,
			String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (Exception ex) {
			// feature not supported by this parser implementation
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_BUILDRELATION.getValue();
		action = EcpAction.ECP_CMD_BUILDRELATION.getValue();
		buffer.append("<user xmlns=\"http://messaging.example/ns/add_friend1.0\"");
		buffer.append("account=\"").append(this.account).append("\" ");
		buffer.append("name=\"").append(XmlUtil.escape(this.name)).append("\" ");
		buffer.append("ecp_number=\"").append(this.ecpNumber).append("\" >");
		// An empty list adds no phone children, leaving the user element with no body.
		if (phones.size() > 0) {
			for (Iterator iterator = phones.iterator(); iterator
					.hasNext();) {
				BuildrelationPhoneObject ro = (BuildrelationPhoneObject) iterator
						.next();
				buffer.append("<phone id=\"").append(ro.contactId).append("\" ");
				buffer.append("name=\"").append(XmlUtil.escape(ro.phoneNumber))
						.append("\" ");
				buffer.append("invite=\"").append(ro.phoneType).append("\" ");
				// type is written only for a non-empty label; the other phone attributes are
				// always written, whatever their value.
				if (!Util.isEmpty(ro.label)) {
					buffer.append("type=\"").append(ro.label).append("\" ");
				}
				// extra becomes the phone element's text and is appended unescaped.
				buffer.append(">").append(ro.extra).append("</phone>");
			}
		}
		buffer.append("</user>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
			// The result element's value is parsed as its own document, so it must be well-formed
			// XML with a result element for any entries to be found.
			String result = XmlUtil.getTagValue(response, "result");
			results = new ArrayList();
			Document doc = parse(result);
			// Only the first result element is examined.
			NodeList nodes = doc.getElementsByTagName("result");
			if (nodes.getLength() > 0) {
				Node node = nodes.item(0);
				NamedNodeMap attributes = node.getAttributes();
				// Entries are collected only when the result element has attributes and its xmlns
				// equals the namespace sent in the request; otherwise results stays empty even
				// though success is true.
				if (attributes.getLength() > 0) {
					Node xmlns = attributes.getNamedItem("xmlns");
					if (xmlns.getNodeValue().equals(
							"http://messaging.example/ns/add_friend1.0")) {
						NodeList entries = node.getChildNodes();
						int count = entries.getLength();
						for (int i = 0; i < count; i++) {
							Node item = entries.item(i);
							// The name test skips whitespace text nodes and any non-entry
							// children.
							if (item.getNodeName().equals("entry")) {
								NamedNodeMap attrs = item.getAttributes();
								RelationResult info = new RelationResult();
								Node action = attrs.getNamedItem("action");
								// action, error_code, id and phone are each copied only when
								// present, so a missing attribute leaves that RelationResult field
								// at its default.
								if (action != null) {
									info.action = action.getNodeValue();
								}
								Node error_code = attrs
										.getNamedItem("error_code");
								if (error_code != null) {
									info.errorCode = error_code.getNodeValue();
								}
								Node id = attrs.getNamedItem("id");
								if (id != null) {
									info.id = id.getNodeValue();
								}
								Node phone = attrs.getNamedItem("phone");
								if (phone != null) {
									info.phone = phone.getNodeValue();
								}
								NodeList childs = item.getChildNodes();
								if (childs.getLength() > 0) {
									// Only the first child's value becomes the text, and only when
									// non-empty; for example, an entry whose body is "added" gives
									// text "added".
									String nodeValue = childs.item(0)
											.getNodeValue();
									if (!Util.isEmpty(nodeValue)) {
										info.text = nodeValue;
									}
								}
								results.add(info);
							}
						}
					}
				}
			}
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public final ArrayList getResults() {
		return results;
	}
}
