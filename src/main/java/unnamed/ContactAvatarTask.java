package unnamed;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

/**
 * Copies a contact's photo from the phone's contacts data row (imgOtherId) into the SDK's data
 * row (imgId), or into the user row when the photo is the user's own.
 */
public final class ContactAvatarTask extends Task {
	public static final int SERIAL_NUM = -65625;

	private ContactBlobDao photoReader;
	private EcpContactProvider contactStore;
	private UserDao2 userStore;
	private int contactId;
	private int imgId;
	private String account;
	private int imgOtherId;
	private boolean isUser;

	public ContactAvatarTask(KernelService service, int contactId, int imgId, String account,
			String contactAccount, int imgOtherId, boolean isUser) {
		super(SERIAL_NUM);
		photoReader = new ContactBlobDao(service);
		contactStore = new EcpContactProvider(service);
		userStore = new UserDao2(service);
		this.contactId = contactId;
		this.imgId = imgId;
		this.account = account;
		this.imgOtherId = imgOtherId;
		this.isUser = isUser;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		PhotoInfo info = new PhotoInfo();
		info.contactId = contactId;
		info.imgId = imgId;
		info.photoData = photoReader.getPhotoData(imgOtherId);
		if (info.photoData == null) {
			return;
		}
		if (isUser) {
			userStore.updateUserImage(account, info);
		} else {
			contactStore.updateDataById(imgId, info, contactId, null);
		}
	}
}
