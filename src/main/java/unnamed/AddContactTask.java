/*
 * Stores one contact taken from a PaInfoRequest. If the contact has an ECP number, it is merged
 * into the contact store for the account in the bundle, and on success deleteNoRoster is called
 * for the contact's account. The outcome goes into the bundle as "ok" and is committed as an
 * AddContactResult.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

public final class AddContactTask extends Task
{
    public static final int SERIAL_NUM = -65614;
    private KernelService service;
    private ContactHandler contactInfo;
    private Bundle args;
    private EcpContactStore contactDao;
    private ArrayList contactList;
    private ContactNameDao groupDao;
    public AddContactTask(KernelService service, PaInfoRequest gr, Bundle args) {
        super(SERIAL_NUM);
        this.service = service;
        this.contactInfo = gr.paInfo;
        this.args = args;
        this.groupDao = new ContactNameDao(service);
        contactList = new ArrayList();
        contactDao = new EcpContactStore(service);
    }

    @Override
    public final void dispose() {
        // The list is nulled after clearing, so a repeated dispose skips it; the request data is
        // cleared as well.
        if(contactList != null) {
            contactList.clear();
            contactList = null;
        }
        contactInfo.clear();
        super.dispose();
    }
    
    @Override
    public final int getSerialNum() {return SERIAL_NUM;}

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {
        boolean ok = false;
        // A null bundle means no merge and no committed result.
        if (args != null)
        {
            // do/while(false) gives a single exit: break on an empty ECP number jumps straight to
            // reporting ok as false.
            do {
                if(!Util.isNotEmpty(contactInfo.contact.ecpNumber)) {
                    break;
                }
                String account = args.getString("account");
                // Accounts ending in the fixed domain suffix are merged with the ECP flag set.
                boolean ecpContact = contactInfo.contact.account.endsWith("@official.chat.example");
                contactList.add(contactInfo.contact);
                ok = contactDao.mergeContacts(account, contactList, ecpContact,null, false);
                if(ok) {
                    groupDao.deleteNoRoster(account, contactInfo.contact.account);
                }
            }while(false);
            args.putBoolean("ok", ok);
            commitResult(new AddContactResult(this, args), ITaskRun.CommitAction.WAKE_UP);
        }
    }
}
