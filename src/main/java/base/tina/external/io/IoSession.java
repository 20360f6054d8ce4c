package base.tina.external.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/** One TCP connection, opened to a "socket://host:port/" address; tag holds a filter's read state. */
public class IoSession {
	/** The session action of TaskService.requestService(IoSession, int, boolean, long) that closes it. */
	public static final int CLOSE = 8;
	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;
	private Object tag;
	/** Set once the session is closed. */
	public final AtomicBoolean disconnect = new AtomicBoolean();

	public IoSession(Socket socket) throws IOException {
		this.socket = socket;
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	public static IoSession open(String address, int timeoutMs) throws IOException {
		URI uri = URI.create(address);
		if (uri.getHost() == null || uri.getPort() < 0) throw new IOException("bad address " + address);
		// the JVM's HTTP proxy, when set, is the one setting for every server address: tunnel through it
		String proxyHost = System.getProperty("http.proxyHost");
		Socket socket = proxyHost == null ? new Socket() : new Socket(new Proxy(Proxy.Type.HTTP,
				new InetSocketAddress(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")))));
		try {
			socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), timeoutMs);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return new IoSession(socket);
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/** Writes a byte[] or the remaining bytes of a ByteBuffer. */
	public synchronized void write(Object data) throws IOException {
		if (data instanceof ByteBuffer) {
			ByteBuffer buf = (ByteBuffer) data;
			byte[] bytes = new byte[buf.remaining()];
			buf.get(bytes);
			data = bytes;
		}
		if (!(data instanceof byte[])) throw new IOException("cannot write " + data);
		out.write((byte[]) data);
		out.flush();
	}

	/** Blocks for the next bytes; -1 at the end of the stream. */
	public int read(byte[] buf) throws IOException {
		return in.read(buf);
	}

	public void close() {
		disconnect.set(true);
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
