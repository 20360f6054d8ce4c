/*
 * Reads a user list's etag and its users into ContactInfo3 objects. The userlist start tag
 * supplies etag, a user start tag opens a user with its account attribute, and a photo start tag
 * attaches a PhotoInfo. The nick and ecpnumber child elements fill fields from their text. At the
 * user end tag, the user is kept only when both account and ecpNumber are non-empty, after its
 * public flag, reversed phone and match key are set. Tag names must match exactly.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class UserListHandler extends DefaultHandler
{
              /**
               * Starts as 0 and keeps that value only if no userlist tag is seen; a userlist tag
               * without an etag attribute sets it to null, since getValue returns null for an
               * absent attribute.
               */
              public String etag;

              public ArrayList users;

              private ContactInfo3 currentUser;

              private String text;

              /**
               * Clears the list before dropping it, so other holders see it empty; afterwards
               * users, currentUser and etag are null, not the constructor's 0.
               */
              public final void resetUserList()
              {
                 if (users != null)
                 {
                    users.clear();
                    users = null;
                 }
                 currentUser = null;
                 etag = null;
              }

              @Override
              public final void characters(char[] ch, int start, int length)
              {
                 String s = new String(ch, start, length);
                 if (!"\n".equals(s))
                 {
                    text = Util.isEmpty(text) ? s : (text + s);
                 }
              }

              @Override
              public final void endElement(String uri, String name, String qName)
              {
                 if (name.equals("nick"))
                 {
                    if (currentUser != null)
                    {
                       currentUser.nickname = text;
                    }
                 }
                 else
                    if (name.equals("ecpnumber"))
                    {
                       if (currentUser != null)
                       {
                          currentUser.ecpNumber = text;
                       }
                    }
                    else
                       if (name.equals("user") && currentUser != null)
                       {
                          if (Util.isNotEmpty(currentUser.account) && Util.isNotEmpty(currentUser.ecpNumber))
                          {
                             // isPublic comes from the public-domain suffix, and reversePhone runs
                             // before getMinMatchKey because the key is built from the reversed
                             // number.
                             currentUser.isPublic = currentUser.account.endsWith("@public.im-service.example");
                             currentUser.reversedPhone = PhoneUtil.reversePhone(currentUser.ecpNumber);
                             currentUser.minMatchKey = PhoneUtil.getMinMatchKey(currentUser.reversedPhone);
                             users.add(currentUser);
                          }
                       }
                 text = "";
              }

              @Override
              public final void startElement(String uri, String name, String qName, Attributes atts)
              {
                 text = "";
                 if (name.equals("userlist"))
                 {
                    etag = atts.getValue("etag");
                 }
                 else
                    if (name.equals("user"))
                    {
                       currentUser = new ContactInfo3();
                       currentUser.account = atts.getValue("account");
                    }
                    else
                       if (name.equals("photo") && currentUser != null)
                       {
                          // Unlike in UserDirectoryHandler, a PhotoInfo is attached here even when
                          // both attributes are absent.
                          currentUser.photo = new PhotoInfo();
                          currentUser.photo.index = atts.getValue("index");
                          currentUser.photo.picture = atts.getValue("picture");
                       }
              }

              public UserListHandler()
              {
                 etag = "0";
                 users = new ArrayList();
              }
}
