package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import logic.util.CommonUtil;

/**
 * Downloads one logo image into the image folder and records its local path in the logo cache.
 */
public final class ImageDownloadTask extends Task {
	public static final int SERIAL_NUM = -65599;

	private KernelService service;
	private String id;
	private String url;
	private LogoCacheStore logoStore;

	public ImageDownloadTask(KernelService service, String id, String url) {
		super(SERIAL_NUM);
		this.service = service;
		this.id = id;
		this.url = url;
		this.logoStore = new LogoCacheStore(service);
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		Bundle b = new Bundle();
		b.putString("id", id);
		File file = new File(CommonUtil.getImagePath(service), "logo_" + Math.abs(id.hashCode()));
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			if (CommonUtil.isNeedSetProxyForNetRequest()) {
				conn = (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetworkUtil2.getProxyHost(), NetworkUtil2.getProxyPort())));
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
			}
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				file.getParentFile().mkdirs();
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				for (int n = in.read(buf); n != -1; n = in.read(buf)) {
					out.write(buf, 0, n);
				}
				logoStore.updateLocalPath(id, file.getPath());
				b.putBoolean("ok", true);
			} else {
				b.putBoolean("ok", false);
				b.putString("code", String.valueOf(code));
			}
		} catch (Exception e) {
			file.delete();
			b.putBoolean("ok", false);
			b.putString("code", String.valueOf(e));
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		commitResult(new ImageDownloadResult(this, b), ITaskRun.CommitAction.WAKE_UP);
	}
}
