/*
 * The IM server's upload address: the IM stand-in's "store" answer names UPLOAD (see
 * stubs.im.SendRoutes). A multipart POST there (FileUploadTask: a "date" field and the file part) is stored in
 * the platform's file repository under im/<uuid>/<file name>, and the answer is the text URL where the
 * repository serves it back (PlatformState.REPO_URL). No file part: 400.
 */
package stubs.platform;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.platform.PlatformServer.Call;
import stubs.platform.PlatformServer.Reply;

public final class MediaRoutes {

	/** Where the IM server tells its clients to upload a message's file. */
	public static final String UPLOAD = "http://203.0.113.10/eip-platform-file-server/upload/";

	private MediaRoutes() {
	}

	static void register() {
		PlatformServer.route("/eip-platform-file-server/upload/", new PlatformServer.Route() {
			public Object answer(Call c) throws Exception {
				if (!c.method.equals("POST") || c.files.isEmpty()) {
					return new Reply(400, "text/plain", new byte[0]);
				}
				Map.Entry<String, byte[]> f = c.files.entrySet().iterator().next();
				Matcher m = Pattern.compile("name=\"" + Pattern.quote(f.getKey()) + "\";\\s*filename=\"([^\"]*)\"").matcher(
						new String(c.body, "ISO-8859-1"));
				String path = "im/" + UUID.randomUUID() + "/" + (m.find() ? m.group(1) : "file");
				PlatformServer.state().putFile(path, f.getValue());
				return new Reply(200, "text/plain;charset=UTF-8", (PlatformState.REPO_URL + path).getBytes("UTF-8"));
			}
		});
	}
}
