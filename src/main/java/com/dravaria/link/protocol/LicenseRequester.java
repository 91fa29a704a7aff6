/*
 * Wraps one LicenseConnection for a single TCP license exchange: the constructor opens it,
 * sendLicenseRequest sends an IPv4 request of packet type 2 and hands the reply to handleResponse,
 * and close releases it.
 */
package com.dravaria.link.protocol;

import com.proxy.link.AddressUtil;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;

import java.io.IOException;

final class LicenseRequester {
	private LicenseConnection connection;

	LicenseRequester() throws IOException {
		try {
			// An IESException here is only logged and connection stays null; sendLicenseRequest
			// then fails and logs the resulting exception itself.
			connection = new LicenseConnection();
		} catch (IESException e) {
			FileLogger.logException(e);
		}
	}

	final synchronized void close() {
		if (connection == null) {
			return;
		}

		try {
			connection.close();
		} catch (IOException e) {
		} finally {
			// Clearing the field makes any later close return at once.
			connection = null;
		}
	}

	final void sendLicenseRequest() throws IESException, IOException {
		String clientIp = AddressUtil.getAuthenticator();
		String content = LicenseConnection.buildLicenseXml();

		try {
			Packet packet = LicenseConnection.createPacket((short) 24577, clientIp, (short) 0, (byte) 2, false, content);

			FileLogger.debug(packet.toString());

			this.connection.send(packet.encode());
			FileLogger.debug("sendData Lic request tcpconn success.");

			byte[] data = this.connection.receive();

			LicenseConnection.handleResponse(data);
		} catch(Exception ex) {
			FileLogger.logException(ex);
		}
	}
}
