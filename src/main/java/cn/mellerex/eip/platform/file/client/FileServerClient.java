/*
 * Declares what a file server client does: set the server address and credentials, upload a file
 * or stream under a type, download by path, and build a full URL from a path.
 */
package cn.mellerex.eip.platform.file.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface FileServerClient {

	public void init(String baseUrl, String user, String password);

	public String put(String type, File file) throws FileNotFoundException,
			IOException;

	public String put(String type, InputStream is, String fileName)
			throws IOException;

	public InputStream get(String path) throws FileNotFoundException,
			IOException;

	public String buildUrl(String path);

}
