/*
 * Runs a two-step update. When logged in, handleResult sends an AutoUpdateNotify. Its reply on
 * serial 117 fills the shared updateBundle with the download URL, version, cleaned notice text and
 * file name, then hands an AutoUpdateTask to mAService. That task's result comes back on serial
 * 65583. When the version in its args differs from its updateVersion, updateBundle goes to the
 * client under 166. updateBundle is one instance per handler, so each 117 reply overwrites the
 * values a later 65583 reply sends.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class UpdateCheckHandler extends ServiceTask {
	KernelService kernelService;
	/**
	 * Created once and refilled by every 117 reply; the 65583 branch sends whatever it last held.
	 */
	Bundle updateBundle;
	
	public UpdateCheckHandler(KernelService kernelService) {
		super(kernelService);
		this.kernelService = kernelService;
		updateBundle = new Bundle();
	}

	@Override
	public final void init() {
		((KernelService) this.service).ioSessionManager.register(117, this);
		((KernelService) this.service).ioSessionManager.register(65583, this);
	}

	@Override
	public final void handleResult(Object data) {
		if (AppSession.loginReady) {
			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, new AutoUpdateNotify());
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
		boolean result = true;
		switch (iTaskResult.getSerialNum()) {
		default:
			result = false;
		}
		return result;
	}

	@Override
	public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService) {
		boolean result = true;
		switch (iTaskResult.getSerialNum()) {
		case 117: {
			final AutoUpdateNotify updateCheckTaskResult = (AutoUpdateNotify) iTaskResult;
			String updateMsg = updateCheckTaskResult.updateVersionNotice;
			// Strips <br/>, <p> and </p>, so "<p>Fixes</p>" becomes "Fixes". replaceAll treats
			// each as a regex, and these contain no special characters.
			updateMsg = updateMsg.replaceAll("<br/>", "");
			updateMsg = updateMsg.replaceAll("<p>", "");
			updateMsg = updateMsg.replaceAll("</p>", "");

			// Takes the text after the last slash: "dir/sub/app.apk" gives "app.apk". A URL with
			// no slash is kept whole, since lastIndexOf gives -1 and substring starts at 0.
			String title = updateCheckTaskResult.updateUrl.substring(updateCheckTaskResult.updateUrl.lastIndexOf("/") + 1); // 获取文件名
			updateBundle.putString("download", updateCheckTaskResult.updateUrl);
			updateBundle.putString("update_version", updateCheckTaskResult.updateVersion);
			updateBundle.putString("update_version_notice", updateMsg);

			updateBundle.putString("is_compel_update", updateCheckTaskResult.compelUpdate);
			updateBundle.putString("download_type", "1");
			// The package name is a fixed string, not read from the reply.
			updateBundle.putString("packname", "com.quavivex.android.ecptest");
			updateBundle.putString("title", title);

			AppLog.logQuaternary("++++++++++++++++++++++++++"+updateCheckTaskResult.updateUrl);
			((KernelService) this.service).mAService.requestService(new AutoUpdateTask(this.service, updateBundle), this.getBindSerial());
			return result;
		}
		case 65583:
			final AutoUpdateResult versionCheckTaskResult = (AutoUpdateResult) iTaskResult;
			String newVersion = versionCheckTaskResult.args.getString("update_version");
			AppLog.logQuaternary("++++++++++++++++++++++++++"+newVersion+"++++oldversion:"+versionCheckTaskResult.updateVersion);
			// Unequal versions trigger the client update; equal ones end with true and no message.
			if (!newVersion.equals(versionCheckTaskResult.updateVersion)) {
				((KernelService) this.service).updateClient(166, updateBundle);
			}
			return result;
		default:
			result = false;
		}
		return result;
	}
}
