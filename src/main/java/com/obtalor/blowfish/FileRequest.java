/*
 * Downloads a response body straight into a file rather than into memory, optionally resuming a
 * partial download. The constructor asks for the rest of an existing file with a Range header and
 * caps the body size. readResponse streams the body into the file in 4 KiB chunks, reporting
 * progress and checking the stop flag after each chunk, and parseResponse returns the file itself.
 */
package com.obtalor.blowfish;

import com.obtalor.blowfish.exception.ConsumeInputStreamError;
import com.obtalor.blowfish.exception.MaxResponseSizeReachedError;
import com.obtalor.blowfish.exception.RequestStoppedError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract class FileRequest extends Request<File> {

	protected File file;
	protected boolean resume;

	public FileRequest(String fullPath, File file, boolean resume, NetworkConfig config) {
		this.file = file;
		this.resume = resume;
		if (this.resume && this.file.exists()) {
			// For a file already holding 1000 bytes the header value ends in 1000-, asking for
			// everything from offset 1000; it goes into the config's headers, which the executor
			// sends.
			config.addHeader(new Header("Range", "Bytes=" + this.file.length() + "-"));
		}
		setConfig(config);
		setPath(fullPath);
		// 50 * 1024 * 1024 = 52,428,800 bytes, compared against this response's bytes only, not
		// those already in the file.
		setResponseMaxBytesSize(50 * 1024 * 1024);
	}

	@Override
	protected byte[] readResponse(InputStream stream, HttpURLConnection c) throws ConsumeInputStreamError,
			MaxResponseSizeReachedError, RequestStoppedError {

		// The file is appended to only when the server sends part of the body (206); otherwise it
		// is overwritten from the start.
		boolean resume = this.resume && file.exists();

		OutputStream out = null;
		try {
			// A failure opening the file or reading the status code surfaces as
			// ConsumeInputStreamError.
			out = new FileOutputStream(file, resume && c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
		} catch (Exception e1) {
			throw new ConsumeInputStreamError();
		}

		try {
			byte[] buf = new byte[4096];
			int bytesRead = 0;

			try {
				bytesRead = stream.read(buf, 0, buf.length);
			} catch (Exception e) {
				throw new ConsumeInputStreamError();
			}

			int totalBytesRead = 0;

			while (bytesRead != -1) {
				try {
					out.write(buf, 0, bytesRead);
				} catch (Exception e) {
					throw new ConsumeInputStreamError();
				}
				totalBytesRead = totalBytesRead + bytesRead;

				if (totalBytesRead > this.responseMaxBytesSize) {
					// Deletes the whole file, including any bytes kept from an earlier download.
					file.delete();
					throw new MaxResponseSizeReachedError();
				}

				notifyProgress(totalBytesRead);

				// Checked after each written chunk, so a stop takes effect within 4 KiB and leaves
				// no partial file behind.
				if (stopped.get()) {
					file.delete();
					throw new RequestStoppedError();
				}

				try {
					bytesRead = stream.read(buf, 0, buf.length);
				} catch (Exception e) {
					throw new ConsumeInputStreamError();
				}
			}
			return new byte[1];
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public File parseResponse(byte[] data, boolean fromCache) {
		return parseFile(data, fromCache);
	}

	public File parseFile(byte[] data, boolean fromCache) {
		return file;
	}

}
