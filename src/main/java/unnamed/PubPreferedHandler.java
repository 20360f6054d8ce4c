package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that takes etag and account from user elements and list from pub elements. Matching
 * uses localName, and each later matching element overwrites the earlier values.
 */
public final class PubPreferedHandler extends DefaultHandler {
    public String  etag;
    public String  account;
    public String  list;

    public PubPreferedHandler()
    {

    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
    	// Prints each element's qualified name as it is reached.
    	System.out.println(qName);
        if (localName.equals("user") && attributes != null)
        {
            etag = attributes.getValue("etag");
            account = attributes.getValue("account");
        }else if (localName.equals("pub") && attributes != null){
        	list = attributes.getValue("list");
        }
    }
}
