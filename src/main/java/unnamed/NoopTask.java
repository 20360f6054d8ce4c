/*
 * Declares a task with serial number -65546 whose run does nothing; its only constructor is
 * private, so only code inside this class can create one.
 */
package unnamed;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

public final class NoopTask extends Task
{
	public static final int SERIAL_NUM = -65546;
	private KernelService service;
	private String arg1;
	private String arg2;
	private String arg3;
	
	private SystemSettingDao chatDao;
    private NoopTask(KernelService service, String arg1, String arg2, String arg3) {
        super(0);
        this.service = service;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.chatDao = new SystemSettingDao(service);
    }

    @Override
    public final int getSerialNum() {return SERIAL_NUM;}

    @Override
    public final void run() {
    }
    
}
