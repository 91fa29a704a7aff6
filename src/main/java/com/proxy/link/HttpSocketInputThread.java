/*
 * Relays bytes from the upstream stream to the client stream on its own thread through a 400 KiB
 * buffer, flushing after each read, until end of stream. Any exception ends the relay and is
 * logged.
 */
package com.proxy.link;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class HttpSocketInputThread extends Thread {

	private byte[] buffer = new byte[400 * 1024];
	private InputStream inHttps;
	private OutputStream outClient;

	public HttpSocketInputThread(InputStream inHttps, OutputStream outClient)
			throws IOException {
		this.inHttps = inHttps;
		this.outClient = outClient;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				int n = inHttps.read(buffer);
				if (n == -1) {
					break;
				}
				if (n > 0) {
					outClient.write(buffer, 0, n);
					outClient.flush();
				}
			}
		} catch (Exception e) {
			FileLogger.info("HttpSocketThreadInput leave");
			FileLogger.logException(e);
		}
	}

}
