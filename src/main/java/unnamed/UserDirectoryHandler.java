/*
 * Reads a user directory into ContactInfo3 objects split into internalUsers and publicUsers. A
 * user start tag opens a user and copies account, name, nick and ecpnumber from its attributes,
 * and a photo tag attaches a PhotoInfo. The phone, remark and email child elements fill fields
 * from their text. At the user end tag, a non-empty user gets a reversed phone and a match key
 * from its ecpNumber through PhoneUtil and is filed by its account's domain. Tag names are
 * compared ignoring case.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class UserDirectoryHandler extends DefaultHandler
{
    public ArrayList internalUsers;

    public ArrayList publicUsers;

    private ContactInfo3 currentUser;

    private String text;

    /**
     * Clears both lists before dropping them, so other holders see them empty; both fields are
     * left null.
     */
    private void releaseUsers()
    {
        internalUsers.clear();
        internalUsers = null;
        publicUsers.clear();
        publicUsers = null;
    }

    @Override
    public final void characters(char[] ch, int start, int length)
    {
        String s = new String(ch, start, length);
        if (!"\n".equals(s))
        {
            // A chunk that is exactly one newline is skipped; other chunks are appended, so 555
            // and 0100 become 5550100.
            text = Util.isEmpty(text) ? s : (text + s);
        }
    }

    @Override
    public final void endElement(String uri, String name, String qName)
    {
        // Each field tag is applied only when its text is not empty, so an empty element keeps
        // whatever value the user already had. Field tags seen before the first user tag are
        // ignored while currentUser is null.
        if (name.equalsIgnoreCase("second-mobile-tel") && Util.isNotEmpty(text))
        {
            if (currentUser != null)
            {
                currentUser.secondMobile = text;
            }
        }
        else
            if (name.equalsIgnoreCase("mobile-tel") && Util.isNotEmpty(text))
            {
                if (currentUser != null)
                {
                    currentUser.mobile = text;
                }
            }
            else
                if (name.equalsIgnoreCase("business-sms") && Util.isNotEmpty(text))
                {
                    if (currentUser != null)
                    {
                        currentUser.businessSms = text;
                    }
                }
                else
                    if (name.equalsIgnoreCase("office-tel") && Util.isNotEmpty(text))
                    {
                        if (currentUser != null)
                        {
                            currentUser.officeTel = text;
                        }
                    }
                    else
                        if (name.equalsIgnoreCase("home-tel") && Util.isNotEmpty(text))
                        {
                            if (currentUser != null)
                            {
                                currentUser.homeTel = text;
                            }
                        }
                        else
                            if (name.equalsIgnoreCase("remark") && Util.isNotEmpty(text))
                            {
                                if (currentUser != null)
                                {
                                    currentUser.remark = text;
                                }
                            }
                            else
                                if (name.equalsIgnoreCase("email") && Util.isNotEmpty(text))
                                {
                                    if (currentUser != null)
                                    {
                                        currentUser.email = text;
                                    }
                                }
                                else
                                    if (name.equalsIgnoreCase("user") && currentUser != null && currentUser.isEmpty() == false)
                                    {
                                        // This point is reached only when a user is open and
                                        // ContactInfo3.isEmpty reports false. The match key is
                                        // built from the reversed number, so reversePhone must run
                                        // first.
                                        currentUser.reversedPhone = PhoneUtil.reversePhone(currentUser.ecpNumber);
                                        currentUser.minMatchKey = PhoneUtil.getMinMatchKey(currentUser.reversedPhone);

                                        // Accounts in the public domain go to a separate list
                                        if (currentUser.account.endsWith("@public.im-service.example"))
                                        {
                                            currentUser.isPublic = true;
                                            publicUsers.add(currentUser);
                                        }
                                        else
                                        {
                                            internalUsers.add(currentUser);
                                        }
                                    }
        text = "";
    }

    @Override
    public final void startElement(String uri, String name, String qName, Attributes atts)
    {
        // Every start tag clears the buffer so that a field gets only its own text.
        text = "";
        if (name.equalsIgnoreCase("user"))
        {
            // A user's identifying values come from attributes, unlike the phone and email values,
            // which are read from child text.
            currentUser = new ContactInfo3();
            currentUser.account = atts.getValue("account");
            currentUser.name = atts.getValue("name");
            currentUser.nickname = atts.getValue("nick");
            currentUser.ecpNumber = atts.getValue("ecpnumber");
        }
        else
            if (name.equalsIgnoreCase("photo"))
            {
                String index = atts.getValue("index");
                String picture = atts.getValue("picture");
                // A photo tag with neither index nor picture, or one that comes before any user,
                // leaves photo unchanged.
                if (currentUser != null && (Util.isNotEmpty(index) || Util.isNotEmpty(picture)))
                {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.index = index;
                    photoInfo.picture = picture;
                    currentUser.photo = photoInfo;
                }
            }
    }

    /**
     * Both lists exist from construction, so parsing can start immediately.
     */
    public UserDirectoryHandler()
    {
        internalUsers = new ArrayList();
        publicUsers = new ArrayList();
    }
}
