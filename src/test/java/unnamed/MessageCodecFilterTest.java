package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import base.tina.core.task.infc.ITaskListener;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

/** Frames encoded by the codec and read back in arbitrary pieces, as the socket loop feeds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageCodecFilterTest {
	static final String SHORT = "<req cmd=\"login\" id=\"1\"/>";
	static final String LONG;

	static {
		StringBuilder sb = new StringBuilder("<req cmd=\"msg\" id=\"2\">");
		for (int i = 0; i < 100; i++)
			sb.append("text").append(i);
		LONG = sb.append("</req>").toString();
	}

	final IoFilter codec = MessageCodecFilter.create(new CommandFactory() {
		@Override
		public EcpRequest parseCommand(String data) {
			return new Text(data);
		}

		@Override
		public void bindListener(int serialNum, ITaskListener taskListener) {
		}
	});

	@Test
	public void framesSurviveAnySplit() throws Exception {
		byte[] a = encode(SHORT);
		byte[] b = encode(LONG);
		assertEquals(',', a[5]); // 3-digit length
		assertEquals(',', b[6]); // 4-digit length
		IoSession session = new IoSession(new Socket() {
			@Override
			public InputStream getInputStream() {
				return new ByteArrayInputStream(new byte[0]);
			}

			@Override
			public OutputStream getOutputStream() {
				return new ByteArrayOutputStream();
			}
		});
		assertEquals(Arrays.asList(SHORT), feed(session, a, 4, 40, 100));
		assertEquals(Arrays.asList(SHORT), feed(session, a, 2, 3, 5, 6));
		assertEquals(Arrays.asList(LONG), feed(session, b, 3, 5, 500));
		byte[] ab = new byte[a.length + b.length];
		System.arraycopy(a, 0, ab, 0, a.length);
		System.arraycopy(b, 0, ab, a.length, b.length);
		assertEquals(Arrays.asList(SHORT, LONG), feed(session, ab));
		assertEquals(Arrays.asList(SHORT, LONG), feed(session, ab, a.length + 4, ab.length - 1));
		byte[] ba = new byte[ab.length];
		System.arraycopy(b, 0, ba, 0, b.length);
		System.arraycopy(a, 0, ba, b.length, a.length);
		assertEquals(Arrays.asList(LONG, SHORT), feed(session, ba, b.length + 3));
	}

	private byte[] encode(String xml) {
		ByteBuffer out = (ByteBuffer) codec.encode(null, null, new Text(xml));
		byte[] bytes = new byte[out.remaining()];
		out.get(bytes);
		return bytes;
	}

	/** Feeds data cut at the given offsets, decoding each read as CSocketTask does. */
	private List<String> feed(IoSession session, byte[] data, int... cuts) {
		List<String> parsed = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i <= cuts.length; i++) {
			int end = i < cuts.length ? cuts[i] : data.length;
			ByteBuffer in = ByteBuffer.wrap(Arrays.copyOfRange(data, start, end));
			while (in.hasRemaining()) {
				int from = in.position();
				Object o = codec.decode(null, session, in);
				if (o instanceof Text)
					parsed.add(((Text) o).xml);
				else if (in.position() == from)
					break;
			}
			start = end;
		}
		return parsed;
	}

	static final class Text extends EcpRequest {
		final String xml;

		Text(String xml) {
			this.xml = xml;
		}

		@Override
		public String buildRequest() {
			return xml;
		}

		@Override
		public void parseResponse(String xml) {
		}

		@Override
		public int getSerialNum() {
			return 0;
		}
	}
}
