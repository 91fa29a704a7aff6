/*
 * Runs a loopback listener for a local proxy. It binds the first free port from
 * ProxyConnectionHandler.marker upward. It then publishes that port through AddressUtil and the
 * JVM's http and https proxy properties. Finally it accepts connections forever, passing each one
 * to a new ProxyConnectionHandler.
 */
package com.proxy.link;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class ProxyServer implements Runnable {

	@Override
	public final void run() {
		ServerSocket listenSocket = null;
		try {
			int i = ProxyConnectionHandler.marker;
			// getByName(null) yields the loopback address, so only local clients can connect.
			InetAddress loopback = InetAddress.getByName(null);
			// Try successive ports until one can be bound.
			for (;;) {
				try {
					listenSocket = new ServerSocket(i, 50, loopback);
					break;
				} catch (BindException e) {
					// Only BindException moves to the next port; any other IOException leaves the
					// method and the finally block runs.
					i++;
				}
			}
			AddressUtil.setPort(i);
			System.setProperty("proxySet", "true");
			System.setProperty("http.proxyHost", "0.0.0.0");
			System.setProperty("http.proxyPort",
					AddressUtil.getPort() + "");

			System.setProperty("https.proxyHost", "0.0.0.0");
			System.setProperty("https.proxyPort",
					AddressUtil.getPort() + "");
			while (true) {
				Socket clientSocket = null;
				try {
					clientSocket = listenSocket.accept();
				} catch (Exception e) {
					continue;
				}
				try {
					new ProxyConnectionHandler(clientSocket);
					FileLogger.info("socket accept");
				} catch (Exception e) {
					// If the handler constructor throws, the accepted socket is closed and the
					// loop keeps accepting.
					try {
						clientSocket.close();
					} catch (Exception e1) {
					}
				}
			}
		} catch (IOException e) {
			FileLogger.logException(e);
		} finally {
			if (listenSocket != null) {
				try {
					listenSocket.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
