/*
 * Sets up a base URL for a file server and hands uploads, downloads and URL building to
 * RepoClientUtils, which joins that base with a relative path. The four-argument init cleans up
 * the context path, builds an http URL and passes it on to the three-argument init. That init goes
 * through setBaseUrl, so the stored base ends in a slash. Call an init before put, get or
 * buildUrl, because all three read baseUrl.
 */
package cn.mellerex.eip.platform.file.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultFileServerClient implements FileServerClient {

	private String baseUrl;

	private String user;

	private String password;

	public void init(String host, String context, String user, String password) {
		if (context != null) {
			context = context.replace('\\', '/');
			if (!context.endsWith("/")) {
				context += "/";
			}
			if (!context.startsWith("/")) {
				context = "/" + context;
			}
		} else {
			context = "/";
		}

		String base = "http://" + host + context;
		this.init(base, user, password);
	}

	public void init(String baseUrl, String user, String password) {
		this.setBaseUrl(baseUrl);
		setUser(user);
		setPassword(password);
	}

	private String appendSplit(String baseUrl) {
		return !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl;
	}

	public void init() {
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = appendSplit(baseUrl);
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the generated server-relative path, not a full URL. Keep it and pass it to get or
	 * buildUrl later.
	 */
	public String put(String type, File file) throws FileNotFoundException,
			IOException {
		return RepoClientUtils.put(baseUrl, type, file);
	}

	public String put(String type, InputStream is, String fileName)
			throws IOException {
		return RepoClientUtils.put(baseUrl, type, is, fileName);
	}

	public InputStream get(String path) throws FileNotFoundException,
			IOException {
		return RepoClientUtils.getByPath(baseUrl, path);
	}

	public String buildUrl(String path) {
		return RepoClientUtils.buildUrl(baseUrl, path);
	}
}
