package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one ContactEntry per user element. startElement creates the entry from
 * the account, nick and ads attributes, and endElement appends it to users. Pairing start and end
 * through currentUser assumes user elements do not nest.
 */
public final class SysPreferedHandler extends DefaultHandler {
    public String  etag;
    private ContactEntry currentUser;
    
    public List<ContactEntry> users = new ArrayList<ContactEntry>();

    public SysPreferedHandler()
    {

    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
    	System.out.println(qName);
        if (localName.equals("user") && attributes != null)
        {
        	currentUser = new ContactEntry();
        	
        	String	account = attributes.getValue("account");
        	String  nick= attributes.getValue("nick");
        	String  ads= attributes.getValue("ads");
        	String  remark= attributes.getValue("ads");
        	String  rank= attributes.getValue("rank");
        	
        	// account maps to publicId, nick to publicName and ads to remark.
        	currentUser.publicId = account;
        	currentUser.publicName = nick;
        	currentUser.remark = ads;
        	
        	System.out.println(String.format("===account:%s;nick=%s;remark=%s",account,nick,ads));
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) {
    	if (localName.equals("user")){
    		// Adds the entry created by the matching startElement.
    		users.add(currentUser);
    	}
    }
}
