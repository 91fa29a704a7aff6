/*
 * Sends one license request over UDP and passes the reply to LicenseConnection.handleResponse.
 * Each sendLicenseUdp call opens a new UdpClient, binds it, sends an IPv4 request of packet type 0
 * to port 9059, waits for a reply and closes the socket in finally. Within the exchange only an
 * IESException with code 2 reaches the caller, rethrown as a timeout; other failures there are
 * logged or dropped.
 */
package com.dravaria.link.protocol;

import com.proxy.link.AddressUtil;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.dravaria.link.net2.UdpClient;

final class UdpLicenseSender {
	private UdpClient udpSocket = null;
	private boolean connected = false;
	private String localHost = null;
	private short localPort = 0;

	UdpLicenseSender(String localHost, short localPort, boolean connected) {
		this.localHost = localHost;
		// localPort and connected become 0 and false whatever is passed, so binding uses port 0
		// and packets are built as IPv4.
		this.localPort = 0;
		this.connected = false;
	}

	private void closeSocket() {
		if (this.udpSocket != null) {
			this.udpSocket.close();
			this.udpSocket = null;
		}
	}

	final void sendLicenseUdp(String serverHost, int serverPort, int timeout) throws IESException {
		udpSocket = new UdpClient();

		// A failed bind is only logged and the send is still attempted.
		boolean ret = udpSocket.bind(localHost, localPort, 1);
		if (!ret) {
			FileLogger.info("create connect failed. localHost="
					+ localHost + "localPort="
					+ localPort);
		}

		String clientIp = AddressUtil.getAuthenticator();
		String content = LicenseConnection.buildLicenseXml();

		try {
			//创建UDP数据包，激活与认证
			Packet packet = LicenseConnection.createPacket((short)24577,
					clientIp, (short) 0, (byte)0,
					this.connected, content);

			FileLogger.info(packet.toString());

			//发送UDP数据包
			ret = this.udpSocket.send(packet.encode(), serverHost, 9059);

			if (!ret) {
				throw new IESException(1, "sendData message udpconn failed. serverHost="
						+ serverHost + "serverPort=" + 9059);
			}
			FileLogger.info("sendData message udpconn success. serverHost=" + serverHost
					+ "serverPort=" + 9059);

			//接收并响应UDP数据包
			LicenseConnection.handleResponse(this.udpSocket.receive(10000));
		} catch(IESException ex) {
			// A code-2 IESException is rethrown as a timeout so LicenseThread.tryServer can retry;
			// any other IESException is dropped here.
			if (ex.getErrorCode() == 2) {
				throw new IESException(2, "udp receive timeout");
			}
		} catch(Exception ex) {
			FileLogger.logException(ex);
		} finally {
			// Runs on every path, so each call releases the socket it created.
			closeSocket();
		}
	}
}
