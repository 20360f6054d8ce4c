/*
 * Uploads and downloads files over HTTP with HttpURLConnection, relative to a base URL. An upload
 * first makes a relative path from the type, time-based folders, a random UUID and the original
 * extension. It then POSTs the stream to base plus that path as a single multipart/form-data part
 * and returns the path. A download GETs base plus a path and returns the response stream. During
 * an upload, the TransferProcess gets the running byte count after each chunk.
 */
package cn.mellerex.eip.platform.file.client;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.httpclient.HttpException;

public class RepoClientUtils {
	/**
	 * Written after the file bytes to close the multipart body. It must stay in step with
	 * BOUNDARY, which is also sent in the Content-Type header.
	 */
	private static final String PART_END = "\r\n-----------------------------7daea25e0fiuytrehytjr6jryrurjdhf4--";

	private static final String BOUNDARY = "---------------------------7daea25e0fiuytrehytjr6jryrurjdhf4";

	private static final String MULTIPART_FROM_DATA = "multipart/form-data";

	/**
	 * Makes three four-digit segments separated by slashes, so each upload path gets three nested
	 * time-based folders under its type.
	 */
	private static SimpleDateFormat sf = new SimpleDateFormat("yyMM/ddHH/mmss");

	public static final int SC_OK = 200;
	public static final int SC_CREATED = 201;

	private static String appendSplit(String baseUrl) {
		return !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl;
	}

	public static void delete(String fileServerUrl, String fileName)
			throws FileNotFoundException, IOException {
	}

	/**
	 * Only status 200 counts as success. On any other status the stream is closed and an
	 * IOException carrying the code is thrown. The caller owns the returned stream and must close
	 * it.
	 */
	private static InputStream get(URL uri) throws IOException {

		HttpURLConnection conn = prepareConnect(uri, "GET");
		conn.connect();
		int res = conn.getResponseCode();
		InputStream in = conn.getInputStream();

		if (res != SC_OK) {
			in.close();
			throw new IOException("获取文件失败:" + res);
		}
		return in;
	}

	public static String put(String baseUrl, String type, File file)
			throws IOException {
		// A total of -1 marks the size as unknown, so getPercent on this tracker returns -1.
		return put(baseUrl, type, file, new TransferProcess(-1L));
	}

	public static String put(String baseUrl, String type, File file, TransferProcess process)
			throws ProtocolException, FileNotFoundException, IOException {
		// The FileInputStream opened here is closed by the private put after the copy loop
		// finishes.
		return put(baseUrl, type, new FileInputStream(file), file.getName(), process);
	}

	public static String put(String baseUrl, String type,
			InputStream inStream, String fileName) throws IOException {
		return put(baseUrl, type, inStream, fileName, new TransferProcess(-1L));
	}

	/**
	 * For type "img" and file "a.png", the path is "img/" plus the three time folders plus
	 * "/<uuid>.png", and the upload goes to the normalised base plus that path. The caller gets
	 * the path back, not the URL or the byte count.
	 */
	public static String put(String baseUrl, String type, InputStream inStream, String fileName,
			TransferProcess process) throws IOException {
		String buildPath = buildPath(type, fileName);
		String url = buildUrl(baseUrl, buildPath);
		put(new URL(url), inStream, fileName, process);
		return buildPath;
	}

	public static String buildUrl(String baseUrl, String buildPath) {
		return appendSplit(baseUrl) + buildPath;
	}

	/**
	 * Headers are set in preparePostConnection before getOutputStream opens the body. After that
	 * come the part header, the data in 1024-byte reads, then PART_END. getResponseCode is called
	 * only after the output is closed. Only 201 is accepted.
	 */
	private static long put(URL uri, InputStream inStream,
			String fileName, TransferProcess process) throws IOException,
			ProtocolException {
		long totalLength = 0;
		HttpURLConnection conn = preparePostConnection(uri);
		DataOutputStream outStream = new DataOutputStream(conn
				.getOutputStream());

		StringBuilder sb1 = buildHeader(fileName);
		outStream.write(sb1.toString().getBytes());

		byte[] buffer = new byte[1024];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
			totalLength += len;
			// The count is cumulative: reads of 1024 and then 300 bytes leave it at 1324.
			process.setTransferLength(totalLength);
		}
		inStream.close();

		byte[] end_data = PART_END.getBytes();

		outStream.write(end_data);
		outStream.flush();
		outStream.close();

		int res = conn.getResponseCode();

		if (res != SC_CREATED) {
			throw new IOException("文件提交请求失败, " + res);
		}
		conn.disconnect();
		return totalLength;
	}

	/**
	 * The part starts with "--" plus BOUNDARY. The file name is used as both the field name and
	 * the filename, and the empty line after Content-Type separates the part headers from the
	 * data.
	 */
	private static StringBuilder buildHeader(String fileName) {
		StringBuilder sb1 = new StringBuilder();
		sb1.append("--");
		sb1.append(BOUNDARY);
		sb1.append("\r\n");
		sb1.append("Content-Disposition:form-data; name=\"" + fileName
				+ "\"; filename=\"" + fileName + "\"");
		sb1.append("\r\nContent-Type: text/plain\r\n\r\n");
		return sb1;
	}

	/**
	 * The read timeout is 1800 × 1000 ms, which is 30 minutes. Output is enabled only for POST, so
	 * a GET sends no body.
	 */
	private static HttpURLConnection prepareConnect(URL uri, String method)
			throws IOException {
		HttpURLConnection rul_con = (HttpURLConnection) uri.openConnection();
		rul_con.setReadTimeout(1800 * 1000);
		rul_con.setDoInput(true);
		rul_con.setDoOutput("POST".equals(method));
		rul_con.setUseCaches(false);// 设置不能使用缓存
		rul_con.setRequestMethod(method);
		return rul_con;
	}

	private static HttpURLConnection preparePostConnection(URL uri)
			throws IOException, ProtocolException {
		HttpURLConnection rul_con;

		rul_con = prepareConnect(uri, "POST");

		rul_con
				.setRequestProperty("Accept",
						"image/gif, image/x-xbitmap, image/jpeg, image/pjpeg,"
								+ "application/octet-stream, "
								+ "application/x-shockwave-flash, "
								+ "application/vnd.ms-excel, "
								+ "application/vnd.ms-powerpoint, "
								+ "application/msword, */*");

		rul_con.setRequestProperty("Connection", "keep-alive");
		rul_con.setRequestProperty("Charsert", "UTF-8");

		rul_con.setRequestProperty("Accept-Encoding", "gzip, deflate");

		rul_con.setRequestProperty("Accept-Language", "zh-cn");
		rul_con.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
				+ "; boundary=" + BOUNDARY);

		// Chunked streaming in 10240-byte chunks sends the body without a Content-Length header,
		// so the whole file is not buffered in memory first.
		rul_con.setChunkedStreamingMode(10240);
		return rul_con;
	}

	public static InputStream getByPath(String baseUrl, String path)
			throws FileNotFoundException, HttpException, IOException {
		String buildUrl = buildUrl(baseUrl, path);
		return get(buildUrl);
	}

	public static InputStream get(String url) throws FileNotFoundException,
			HttpException, IOException {
		return get(new URL(url));
	}

	/**
	 * The suffix starts at the last dot: "x.tar.gz" gives ".gz", a name with no dot gives ".dat",
	 * and "name." gives ".".
	 */
	private static String buildPath(String type, String name) {
		String uuid = UUID.randomUUID().toString();
		Date date = new Date();
		String format = sf.format(date);
		int lastIndexOf = name.lastIndexOf(".");
		String suffix = ".dat";
		if (lastIndexOf != -1) {
			suffix = name.substring(lastIndexOf);
		}

		String path = type + "/" + format + "/" + uuid + suffix;
		return path;
	}

}
