/*
 * Collects one bulletin's owner, subject and body, together with its roster members, from SAX
 * callbacks. startElement empties the text buffer and opens a new RosterMember on each roster tag.
 * characters appends element text, and endElement copies the buffer into info or into the open
 * member and then empties it. Tag names are compared ignoring case, and name and ecpnumber write
 * to the member opened by the most recent roster tag.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class BulletinRosterHandler extends DefaultHandler
{
        public BulletinInfo info = new BulletinInfo();

        /**
         * RosterMember objects in document order, each added when its roster tag closes.
         */
        public ArrayList rosters = new ArrayList();

        private String text;

        private RosterMember currentRoster;

       @Override
       public final void characters(char[] ch, int start, int length)
       {
          String s = new String(ch, start, length);
          // Chunks that are exactly one newline are dropped, while other chunks, including spaces,
          // are joined, so a value delivered as Al and ice becomes Alice.
          if (!"\n".equals(s))
          {
             text = Util.isEmpty(text) ? s : (text + s);
          }
       }

       @Override
       public final void endElement(String uri, String name, String qName)
       {
          if (name.equalsIgnoreCase("owner"))
          {
             info.owner = text;
          }
          else
             if (name.equalsIgnoreCase("subject"))
             {
                info.subject = text;
             }
             else
                if (name.equalsIgnoreCase("bulletin"))
                {
                   info.bulletin = text;
                }
                else
                   if (name.equalsIgnoreCase("name"))
                   {
                      currentRoster.name = text;
                   }
                   else
                      if (name.equalsIgnoreCase("ecpnumber"))
                      {
                         currentRoster.ecpNumber = text;
                      }
                      else
                         if (name.equalsIgnoreCase("roster"))
                         {
                            rosters.add(currentRoster);
                         }
          text = "";
       }

       @Override
       public final void startElement(String uri, String name, String qName, Attributes atts)
       {
          text = "";
          if (name.equalsIgnoreCase("roster"))
          {
             currentRoster = new RosterMember();
             currentRoster.userId = atts.getValue("", "userid");
          }
       }
}
