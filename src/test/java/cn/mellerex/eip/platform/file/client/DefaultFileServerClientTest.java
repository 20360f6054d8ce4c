package cn.mellerex.eip.platform.file.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;

import stubs.platform.PlatformServer;

/** E1: store a file on the file server and fetch it back (the README's example). */
public class DefaultFileServerClientTest {

	private final DefaultFileServerClient client = new DefaultFileServerClient();

	@Before
	public void server() throws Exception {
		PlatformServer.start();
		client.init("203.0.113.10", "eip-platform-file-server\\repo", "user", "password");
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void aStoredFileComesBackFromTheRelativePathItWasGiven() throws Exception {
		byte[] content = "作业 1\n\0\u00ff".getBytes("UTF-8");
		File file = File.createTempFile("homework", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		String path = client.put("doc", file);
		assertTrue(path, path.matches("doc/\\d{4}/\\d{4}/\\d{4}/[0-9a-f-]{36}\\.txt"));
		assertArrayEquals(content, read(client.get(path)));
		assertEquals("http://203.0.113.10/eip-platform-file-server/repo/" + path, client.buildUrl(path));
	}

	@Test
	public void aStoreNotAnsweredCreatedAndAMissingFileFail() throws Exception {
		try {
			client.get("doc/0000/0000/0000/none.txt");
			fail();
		} catch (IOException expected) {
		}
		client.setBaseUrl("http://203.0.113.10/eip-platform-file-server/elsewhere");
		try {
			client.put("doc", new java.io.ByteArrayInputStream(new byte[] { 1 }), "a");
			fail();
		} catch (IOException expected) {
			assertEquals("文件提交请求失败, 404", expected.getMessage());
		}
	}
}
