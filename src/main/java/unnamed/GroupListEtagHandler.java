/*
 * Reads a group list's etag and its groups purely from start-tag attributes: the grouplist tag
 * supplies etag, and each group tag becomes a ContactGroup of type CIRCLE, added to groups at
 * once. endElement does nothing, and the collected text is never read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GroupListEtagHandler extends DefaultHandler
{
          public List groups = new ArrayList();

          public String etag;

          private ContactGroup currentGroup;

          private String text;

          /**
           * Clears the list object before dropping it, so any other holder of the same list also
           * sees it empty; groups and etag are left null.
           */
          public final void resetGroupList()
          {
             if (groups != null)
             {
                groups.clear();
                groups = null;
             }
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
          {}

          @Override
          public final void startElement(String uri, String name, String qName, Attributes atts)
          {
             // A SAX parser that is not namespace-aware may pass an empty local name, in which
             // case no tag is matched.
             if (Util.isNotEmpty(name))
             {
                if (name.equals("grouplist"))
                {
                   etag = atts.getValue("etag");
                }
                else
                   if (name.equals("group"))
                   {
                      currentGroup = new ContactGroup(atts.getValue("id"), atts.getValue("name"));
                      currentGroup.type = GroupType.CIRCLE.getValue();
                      groups.add(currentGroup);
                   }
             }
          }
}
