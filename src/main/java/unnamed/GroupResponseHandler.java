/*
 * Reads group elements into GroupInfo3 objects, taking the opr attribute from the start tag and
 * the id, name, type, recv_msg and push_msg values from child element text. startElement clears
 * the buffer and opens a group, and characters appends text. endElement stores the buffer in the
 * open group's field before clearing it, and lists the group when it closes. The start tag must be
 * exactly group, while the end-tag checks ignore case.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GroupResponseHandler extends DefaultHandler
{
          public List groups = new ArrayList();

          private GroupInfo3 currentGroup;

          private String text;

          /**
           * Empties the list before dropping the reference, so other holders of the same list see
           * it empty too; groups is left null.
           */
          private void releaseGroups()
          {
             if (groups != null)
             {
                groups.clear();
                groups = null;
             }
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
             // Closing tags with an empty local name, which a parser that is not namespace-aware
             // can report, only clear the buffer.
             if (Util.isNotEmpty(name))
             {
                if (name.equalsIgnoreCase("id"))
                {
                   currentGroup.groupId = text;
                }
                else
                   if (name.equalsIgnoreCase("name"))
                   {
                      currentGroup.groupName = text;
                   }
                   else
                      if (name.equalsIgnoreCase("type"))
                      {
                         currentGroup.groupType = text;
                      }
                      else
                         if (name.equalsIgnoreCase("recv_msg"))
                         {
                            currentGroup.groupStatus = text;
                         }
                         else
                            if (name.equalsIgnoreCase("push_msg"))
                            {
                               currentGroup.groupPushFlag = text;
                            }
                            else
                               if (name.equalsIgnoreCase("group"))
                               {
                                  groups.add(currentGroup);
                               }
             }
             text = "";
          }

          @Override
          public final void startElement(String uri, String name, String qName, Attributes atts)
          {
             text = "";
             if (Util.isNotEmpty(name) && name.equals("group"))
             {
                currentGroup = new GroupInfo3();
                // The opr attribute is kept in localNote.
                currentGroup.localNote = atts.getValue("opr");
             }
          }
}
