/*
 * Extends the HttpClient multipart entity so that writing the body reports progress. writeTo wraps
 * the output stream in a counting filter, and after each write the listener gets the running byte
 * total.
 */
package com.yl.lyxhl.utils.loadfile;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 上传的表单，写出时报告已写的字节数
 */
@SuppressWarnings("deprecation")
public class MyMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public MyMultipartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// FilterOutputStream's own array write sends bytes one at a time, so this override
				// passes the whole block straight to the wrapped stream.
				out.write(b, off, len);
				transferred += len;
				// The total is cumulative, not per call, so a caller can compare it with the
				// content length directly. It is reported on the thread doing the write.
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.transferred(++transferred);
			}
		});
	}

	public interface ProgressListener {
		void transferred(long num);
	}
}
