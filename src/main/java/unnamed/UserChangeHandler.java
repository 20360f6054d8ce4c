/*
 * Reads user change entries purely from the attributes of user start tags and sorts them into
 * three lists. Entries whose opr is del go to deletedPublicUsers or deletedUsers, depending on
 * whether the account ends in the public-domain suffix. Every other entry becomes a SortEntry in
 * users. Users with an empty account are skipped, and endElement does nothing.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class UserChangeHandler extends DefaultHandler
{
          public ArrayList deletedPublicUsers;

          public ArrayList deletedUsers;

          public ArrayList users;

          private SortEntry currentEntry;

          /**
           * Clears each list before dropping it, so other holders of the same objects see them
           * empty; all three fields are left null.
           */
          public final void clearAll()
          {
             if (users != null)
             {
                users.clear();
                users = null;
             }
             if (deletedUsers != null)
             {
                deletedUsers.clear();
                deletedUsers = null;
             }
             if (deletedPublicUsers != null)
             {
                deletedPublicUsers.clear();
                deletedPublicUsers = null;
             }
          }

          @Override
          public final void endElement(String uri, String name, String qName)
          {}

          @Override
          public final void startElement(String uri, String name, String qName, Attributes atts)
          {
             if (name.equalsIgnoreCase("user"))
             {
                String account = atts.getValue("account");
                String beflag = atts.getValue("beflag");
                String displayname = atts.getValue("displayname");
                String etag = atts.getValue("etag");
                String opr = atts.getValue("opr");
                if (Util.isNotEmpty(account))
                {
                   // Util.NullToString lets a missing opr be compared without a null check; only
                   // the exact value del counts as a deletion.
                   if (Util.NullToString(opr).equals("del"))
                   {
                      if (account.endsWith("@public.im-service.example"))
                      {
                         deletedPublicUsers.add(account);
                      }
                      else
                      {
                         deletedUsers.add(account);
                      }
                   }
                   else
                   {
                      currentEntry = new SortEntry();
                      // account goes to first, displayname to third, beflag to labelA and etag to
                      // sortKey, while checked marks an account that ends in the public-domain
                      // suffix.
                      currentEntry.first = account;
                      currentEntry.third = displayname;
                      currentEntry.labelA = beflag;
                      currentEntry.sortKey = etag;
                      currentEntry.checked = account.endsWith("@public.im-service.example");
                      users.add(currentEntry);
                   }
                }
             }
          }

          public UserChangeHandler()
          {
             users = new ArrayList();
             deletedUsers = new ArrayList();
             deletedPublicUsers = new ArrayList();
          }
}
