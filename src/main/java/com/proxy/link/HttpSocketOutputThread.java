/*
 * Copies bytes from the client stream to the upstream stream on its own thread through a 400 KiB
 * buffer, flushing each chunk, until end of stream; an exception ends the copy and is logged.
 */
package com.proxy.link;

import java.io.InputStream;
import java.io.OutputStream;

final class HttpSocketOutputThread extends Thread {

	private byte[] buffer = new byte[400 * 1024];
	private InputStream inClient;
	private OutputStream outHttps;

	public HttpSocketOutputThread(InputStream inClient, OutputStream outHttps) {
		this.inClient = inClient;
		this.outHttps = outHttps;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				int n = inClient.read(buffer);
				if (n == -1) {
					break;
				}
				if (n > 0) {
					outHttps.write(buffer, 0, n);
					outHttps.flush();
				}
			}
		} catch (Exception e) {
			FileLogger.info("HttpSocketThreadOutput leave");
			FileLogger.logException(e);

		}
	}

}
