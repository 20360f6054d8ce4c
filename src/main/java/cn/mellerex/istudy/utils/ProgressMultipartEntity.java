package cn.mellerex.istudy.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/** A multipart entity that reports the bytes written so far to its listener while it is sent. */
public class ProgressMultipartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private ProgressListener listener;

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(listener == null ? outstream : new FilterOutputStream(outstream) {
			private long transferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
