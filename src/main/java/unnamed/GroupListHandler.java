/*
 * Builds one GroupInfo3 per group element, taking every value from the start tag's attributes and
 * adding the group to groups when the matching end tag arrives. Tag names are compared ignoring
 * case. The text buffer is filled and cleared, but no field is set from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GroupListHandler extends DefaultHandler
{
        public List groups = new ArrayList();

           private GroupInfo3 currentGroup;

           private String text;

           private static final String GROUP_TAG = "group";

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
              if (name.equalsIgnoreCase(GROUP_TAG))
              {
                 // The group is listed only at its end tag, so a group whose end tag is never
                 // reached is not included.
                 groups.add(currentGroup);
              }
              text = "";
           }

           @Override
           public final void startElement(String uri, String name, String qName, Attributes atts)
           {
              if (name.equalsIgnoreCase(GROUP_TAG))
              {
                 currentGroup = new GroupInfo3();
                 // group_type goes to sortKey while type goes to groupType, and recv_msg becomes
                 // groupStatus.
                 currentGroup.sortKey = atts.getValue("group_type");
                 currentGroup.groupName = atts.getValue("name");
                 currentGroup.groupId = atts.getValue("id");
                 currentGroup.groupType = atts.getValue("type");
                 currentGroup.etag = atts.getValue("etag");
                 currentGroup.groupStatus = atts.getValue("recv_msg");
                 // Fields without an attribute source are set to empty strings rather than left at
                 // their defaults.
                 currentGroup.bulletin = "";
                 currentGroup.displayName = "";
                 currentGroup.groupOrder = "";
                 currentGroup.ownerId = "";
                 currentGroup.ownerName = "";
                 currentGroup.subject = "";
                 currentGroup.creatorId = "";
              }
          }
}
