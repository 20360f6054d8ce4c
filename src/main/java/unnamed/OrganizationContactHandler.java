/*
 * Parses a document holding an OrganizationList and a ContactList, turning each OrganizationInfo
 * into a GroupInfo2 and each ContactInfo into a ContactRecord. startElement clears the text
 * buffer, records in section which list is being read, and opens a new object per info tag.
 * characters appends text, and endElement stores the buffer into the open object according to
 * section and then clears it. Because OrgID occurs in both lists, section decides whether it
 * becomes an organization's name or a contact's groupId. Tag names must match exactly, including
 * case.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class OrganizationContactHandler extends DefaultHandler
{
       /**
        * These tag names also serve as the values of section.
        */
       private static final String ORG_LIST_TAG = "OrganizationList";

       private static final String CONTACT_LIST_TAG = "ContactList";

       /**
        * ContactRecord objects in document order; the list is created by the constructor and added
        * to at each ContactInfo end tag.
        */
       public ArrayList contacts;

       /**
        * GroupInfo2 objects in document order, each added at its OrganizationInfo end tag.
        */
       public ArrayList organizations;

       private String text;

       private GroupInfo2 currentOrg;

       private ContactRecord currentContact;

       // List section currently being parsed
       private String section;

       /**
        * Clears each list before dropping it, so other holders of the same list objects see them
        * empty, then drops the objects in progress; both lists are left null.
        */
       public final void resetLists()
       {
          if (organizations != null)
          {
             organizations.clear();
             organizations = null;
          }
          if (contacts != null)
          {
             contacts.clear();
             contacts = null;
          }
          currentOrg = null;
          currentContact = null;
       }

       @Override
       public final void characters(char[] ch, int start, int length)
       {
          String s = new String(ch, start, length);
          if (!"\n".equals(s))
          {
             // A chunk that is exactly one newline is skipped, and every other chunk is appended
             // to the buffer.
             text = Util.isEmpty(text) ? s : (text + s);
          }
       }

       @Override
       public final void endElement(String uri, String name, String qName)
       {
          // section is set at a list's start tag and never cleared, so closing tags after a list
          // ends are still handled as part of that list until the other list begins.
          if (ORG_LIST_TAG.equals(section))
          {
             if (name.equals("OrgID"))
             {
                // Organization data goes into the GroupInfo2 members CloudGroupStore reads: OrgID
                // to name, OrgType to ecpNumber, OrgName to account, ParentID to nickName,
                // OperationType to phone, and OrgOrder to score.
                currentOrg.name = text;
             }
             else
                if (name.equals("OrgType"))
                {
                   currentOrg.ecpNumber = text;
                }
                else
                   if (name.equals("OrgName"))
                   {
                      currentOrg.account = text;
                   }
                   else
                      if (name.equals("ParentID"))
                      {
                         currentOrg.nickName = text;
                      }
                      else
                         if (name.equals("OrgOrder"))
                         {
                            // Dots are removed only for the numeric check: for 3.5 the check sees
                            // 35, and if it passes, the full 3.5 is parsed into score. Empty text
                            // skips parsing, and score keeps its previous value.
                            if(Util.isNotEmpty(text) && Util.isNumeric(text.replace(".", "")))
                            {
                               currentOrg.score = Double.parseDouble(text);
                            }                           
                         }
                         else
                            if (name.equals("OrganizationInfo"))
                            {
                               // The organization is listed at its end tag, after all its fields
                               // have been set.
                               organizations.add(currentOrg);
                            }
          }
          else
             if (CONTACT_LIST_TAG.equals(section))
             {
                if (name.equals("ContactID"))
                {
                   currentContact.contactId = text;
                }
                else
                   if (name.equals("Name"))
                   {
                      currentContact.name = text;
                   }
                   else
                      if (name.equals("OrgID"))
                      {
                         currentContact.groupId = text;
                      }
                      else
                         if (name.equals("EcpNumber"))
                         {
                            currentContact.ecpNumber = text;
                         }
                         else
                            if (name.equals("EcpAccount"))
                            {
                               currentContact.ecpAccount = text;
                            }
                            else
                               if (name.equals("OfficePhone"))
                               {
                                  currentContact.officePhone = text;
                               }
                               else
                                  if (name.equals("HomePhone"))
                                  {
                                     currentContact.homePhone = text;
                                  }
                                  else
                                     if (name.equals("Mobile"))
                                     {
                                        currentContact.mobile = text;
                                     }
                                     else
                                        if (name.equals("Mobile2"))
                                        {
                                           currentContact.mobile2 = text;
                                        }
                                        else
                                           if (name.equals("OfficeVPN"))
                                           {
                                              currentContact.officeVPN = text;
                                           }
                                           else
                                              if (name.equals("MobileVPN"))
                                              {
                                                 currentContact.mobileVPN = text;
                                              }
                                              else
                                                 if (!name.equals("SpellFull") && !name.equals("SpellSimple"))
                                                 {
                                                    // This point is reached for every tag except
                                                    // SpellFull and SpellSimple; the negated test above
                                                    // lets those two match no branch at all.
                                                    if (name.equals("Email"))
                                                    {
                                                       currentContact.email = text;
                                                    }
                                                    else
                                                       if (name.equals("OfficeAddr"))
                                                       {
                                                          currentContact.officeAddr = text;
                                                       }
                                                       else
                                                          if (name.equals("RelationOrder"))
                                                          {
                                                             // Handled like OrgOrder: for 12.0 the check sees 120
                                                             // and 12.0 is parsed into relationOrder, while empty
                                                             // text leaves the field unchanged.
                                                             if(Util.isNotEmpty(text) && Util.isNumeric(text.replace(".", "")))
                                                             {
                                                                currentContact.relationOrder = Double.parseDouble(text);
                                                             }
                                                          }
                                                          else
                                                             if (name.equals("ContactInfo"))
                                                             {
                                                                // A ContactInfo end tag with no open record adds
                                                                // nothing.
                                                                if (currentContact != null)
                                                                {
                                                                   contacts.add(currentContact);
                                                                }
                                                             }
                                                 }
             }
          // Clearing at every end tag means a parent's end tag sees only the text that followed
          // its last child's close.
          text = "";
       }

       @Override
       public final void startElement(String uri, String name, String qName, Attributes atts)
       {
          text = "";
          // Matching is case-sensitive. Only these four tags change state, and every other start
          // tag just clears the buffer.
          if (name.equals("OrganizationList"))
          {
             section = "OrganizationList";
          }
          else
             if (name.equals("OrganizationInfo"))
             {
                // A new organization is created for each OrganizationInfo element; values absent
                // from the XML keep GroupInfo2's defaults.
                currentOrg = new GroupInfo2();
                // The OperationType attribute is stored in phone for organizations and in remark
                // for contacts.
                currentOrg.phone = atts.getValue("OperationType");
             }
             else
                if (name.equals("ContactList"))
                {
                   section = "ContactList";
                }
                else
                   if (name.equals("ContactInfo"))
                   {
                      // Contacts start with no fields set except remark, which holds the
                      // OperationType attribute.
                      currentContact = new ContactRecord();
                      currentContact.remark = atts.getValue("OperationType");
                   }
       }

       /**
        * Both lists exist from construction, so a parse can start immediately.
        */
       public OrganizationContactHandler()
       {
          contacts = new ArrayList();
          organizations = new ArrayList();
       }
}
