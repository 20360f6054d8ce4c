/*
 * Reads ContactInfo elements into ContactRecord objects collected in contacts2, reusing the text
 * buffer inherited from ContactListHandler. All three callbacks are overridden without calling the
 * superclass, so the inherited inContactList flag and contacts list play no part here, and text is
 * gathered everywhere in the document. startElement clears the buffer and opens a record on each
 * ContactInfo tag, characters appends text, and endElement copies the buffer into the field named
 * by the closing tag before clearing it. Tag names must match exactly, including case, unlike the
 * case-insensitive matching in the superclass.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;

public final class ContactInfoHandler extends ContactListHandler
{
       /**
        * Finished records in document order; a record joins only when its ContactInfo element
        * closes, so a record whose closing tag is never reached is not listed.
        */
       public ArrayList contacts2 = new ArrayList();

       /**
        * Record currently being filled; every field branch in endElement writes to it, so field
        * tags are expected inside a ContactInfo element.
        */
       private ContactRecord currentContact;

       private String sourceName;

       @Override
       public final void characters(char[] ch, int start, int length)
       {
          String s = new String(ch, start, length);
          // A chunk that is a single newline is skipped, while any other whitespace is kept; the
          // buffer is replaced when Util.isEmpty reports it empty and extended otherwise, so split
          // chunks 12 and 34 yield 1234.
          if (!"\n".equals(s))
          {
             if (Util.isEmpty(text))
             {
                text = s;
             }
             else
             {
                text = text + s;
             }
          }
       }

       @Override
       public final void endElement(String uri, String name, String qName)
       {
          // Each closing tag copies the gathered text into one field of the open record: OrgID and
          // OrgName fill groupId and groupName, and tags not listed here only clear the buffer.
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
                if (name.equals("Sex"))
                {
                   currentContact.sex = text;
                }
                else
                   if (name.equals("OfficeAddr"))
                   {
                      currentContact.officeAddr = text;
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
                                           if (name.equals("Note"))
                                           {
                                              currentContact.note = text;
                                           }
                                           else
                                              if (name.equals("Email"))
                                              {
                                                 currentContact.email = text;
                                              }
                                              else
                                                 if (name.equals("OrgID"))
                                                 {
                                                    currentContact.groupId = text;
                                                 }
                                                 else
                                                    if (name.equals("OrgName"))
                                                    {
                                                       currentContact.groupName = text;
                                                    }
                                                    else
                                                       if (name.equals("Position"))
                                                       {
                                                          currentContact.position = text;
                                                       }
                                                       else
                                                          if (name.equals("RelationOrder"))
                                                          {
                                                             // RelationOrder is the only numeric field. Text 2.5
                                                             // becomes 2.5, while text that Double.valueOf
                                                             // rejects, such as an empty string, raises an
                                                             // exception that is caught and leaves relationOrder
                                                             // at its previous value.
                                                             try
                                                             {
                                                                currentContact.relationOrder = Double.valueOf(text);
                                                             }
                                                             catch (Exception e)
                                                             {
                                                                ;
                                                             }
                                                          }
                                                          else
                                                             if (name.equals("Company"))
                                                             {
                                                                currentContact.company = text;
                                                             }
                                                             else
                                                                if (name.equals("ContactInfo"))
                                                                {
                                                                   // The record is listed at its closing tag, after all
                                                                   // its field tags have been applied.
                                                                   contacts2.add(currentContact);
                                                                }
          // Clearing here means a parent's closing tag sees only the text that followed its last
          // child, not the child's value.
          text = "";
       }

       @Override
       public final void startElement(String uri, String name, String qName, Attributes atts)
       {
          // Starting every element with an empty buffer keeps one field's text from leaking into
          // the next.
          text = "";
          if (name.equals("ContactInfo"))
          {
             // A new record is created for each ContactInfo element; fields absent from the XML
             // keep the record's defaults.
             currentContact = new ContactRecord();
          }
       }

       /**
        * Stores the given name in sourceName; contacts2 already exists from its field initializer,
        * so parsing can start right after construction.
        */
       public ContactInfoHandler(String s)
       {
          super();
          sourceName = s;
       }
}
