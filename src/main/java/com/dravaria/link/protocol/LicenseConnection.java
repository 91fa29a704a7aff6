/*
 * Builds the license request XML, wraps it in a Packet, exchanges it over a TCP socket from
 * SniSocketFactory, and decodes the binary reply. An instance owns the socket and its two streams,
 * so send, then receive, then close are called in that order on one instance. The static helpers
 * are shared with the UDP path. buildLicenseXml and createPacket produce the outgoing packet.
 * handleResponse splits a 66-byte header from the content, runs LicenseXmlHandler over the decoded
 * XML and passes the license to IESSDK.registLicense.
 */
package com.dravaria.link.protocol;

import android.util.Xml;

import com.proxy.link.AddressUtil;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.proxy.link.IESSDK;
import com.dravaria.link.net.IESTcpSocket;
import com.dravaria.link.net.SniSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

class LicenseConnection {
	private final IESTcpSocket socket;

	private final OutputStream output;

	private final InputStream input;

	//拼装许可请求的XML内容
	public static String buildLicenseXml() {
		// Writes msg with a ver of 1.00 and a content element holding appID (the package name),
		// curLicense, iesVersion and os; nullToEmpty turns a null package name or license into
		// empty text.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter sw = new StringWriter();
		try {
			xmlSerializer.setOutput(sw);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "msg");
			xmlSerializer.startTag("", "ver");
			xmlSerializer.text("1.00");
			xmlSerializer.endTag("", "ver");
			xmlSerializer.startTag("", "content");
			xmlSerializer.startTag("", "appID");
			xmlSerializer.text(nullToEmpty(IESSDK.getContext().getPackageName()));
			xmlSerializer.endTag("", "appID");
			xmlSerializer.startTag("", "curLicense");
			xmlSerializer.text(nullToEmpty(AddressUtil.getCurrentLicense()));
			xmlSerializer.endTag("", "curLicense");
			xmlSerializer.startTag("", "iesVersion");
			xmlSerializer.text(IESSDK.getSDKVersion());
			xmlSerializer.endTag("", "iesVersion");
			xmlSerializer.startTag("", "os");
			xmlSerializer.text("Android");
			xmlSerializer.endTag("", "os");
			xmlSerializer.endTag("", "content");
			xmlSerializer.endTag("", "msg");
			xmlSerializer.endDocument();
		} catch (Exception e) {
			// Any serializer error yields an empty string, and callers still build and send a
			// packet from it.
			FileLogger.info("Exception happened LicXmlMaker.");
			return "";
		}
		return sw.toString();
	}

	/**
	 * The socket is opened at construction, and both streams are fetched once and reused by send
	 * and receive.
	 */
	LicenseConnection() throws IOException, IESException {
		this.socket = SniSocketFactory.createTcpSocket();
		this.output = socket.getOutputStream();
		this.input = socket.getInputStream();
	}

	/**
	 * Closes output, then input, then the socket; an IOException from an earlier close skips the
	 * later ones.
	 */
	final void close() throws IOException {
		this.output.close();
		this.input.close();
		this.socket.close();
	}

	/**
	 * flush pushes the whole encoded packet out before receive starts blocking for the reply.
	 */
	final void send(byte[] data) throws IOException {
		this.output.write(data);
		this.output.flush();
	}

	/**
	 * Reads 1 KB chunks and concatenates them until end of stream or a chunk whose tail is a
	 * terminator; the terminator is matched against the end of each single read, and null is
	 * returned when nothing was collected.
	 */
	final byte[] receive() throws IOException {
		//buf变长的包缓冲区
		byte[] buf = null;

		//每次读取1K数据
		byte[] chunk = new byte[1024];

		while (true) {
			int read = input.read(chunk);

			// read returns -1 at end of stream, and a 0 result also ends the loop here.
			if (read <= 0) {
				//流尾结束循环
				break;
			}

			//如果本次未读取到数据，则继续
			if (read <= 0) {
				continue;
			}

			//buf中无数据，但此次读取返回的数据在3个字节以内
			if (buf == null && read < 3) {
				// A first read of only 1 or 2 bytes is taken as no reply, so receive returns null.
				break;
			}

			//包尾\r\n\r\n表示数据传输完毕
			if (read >= 4 && chunk[read - 4] == '\r' && chunk[read - 3] == '\n' && chunk[read - 2] == '\r'
					&& chunk[read - 1] == '\n') {
				// Example: a 70-byte read ending in \r\n\r\n appends 66 bytes, leaving out the
				// 4-byte trailer.
				buf = appendBytes(chunk, buf, read - 4);
				break;
			}

			//包尾\r\n\0表示数据传输完毕
			if (read >= 3 && chunk[read - 3] == '\r' && chunk[read - 2] == '\n' && chunk[read - 1] == '\0') {
				// \r\n\0 is the trailer Packet.encode appends for nonzero packet types, so 3 bytes
				// are dropped here.
				buf = appendBytes(chunk, buf, read - 3);
				break;
			}

			//将读取到的字节合并进buf中
			buf = appendBytes(chunk, buf, read);

			// A fresh chunk for the next read; appendBytes has already copied the bytes it needs
			// from the previous one.
			chunk = new byte[1024];
		}

		return buf;
	}

	//包号与客户端端口固定为许可请求与0
	static Packet createPacket(short contentType, String clientIp, short clientPort, byte packetType, boolean serverIs6,
							   String content) {
		// The contentType and clientPort arguments are not passed on: the header always gets
		// packet number 24577 (LIC_REQ_6001) and client port 0.
		PacketHeader header = createHeader((short) 24577, clientIp, (short) 0, packetType, serverIs6);
		return new Packet(header, content);
	}

	static PacketHeader createHeader(short packetNumber, String clientIp, short clientPort,
									 byte packetType, boolean serverIs6) {
		// The constructor supplies identity, a random packetId and zero-filled authenticator and
		// sessionId.
		PacketHeader header = new PacketHeader(serverIs6);

		header.packetNumber = packetNumber;
		header.packetType = packetType;

		if (clientIp == null || "".equals(clientIp)) {
			for (int i = 0; i < 16; ++i) {
				header.clientIp[i] = 0;
			}
		}

		// For IPv4 the first 12 bytes are zero and the first 4 bytes of the string's
		// default-charset encoding fill bytes 12 to 15; for IPv6 the first 16 bytes are copied, so
		// the encoded string must be at least 4 or 16 bytes long.
		if (!serverIs6) {
			for (int i = 0; i < 12; ++i) {
				header.clientIp[i] = 0;
			}
			System.arraycopy(clientIp.getBytes(), 0, header.clientIp, 12, 4);
		} else {
			System.arraycopy(clientIp.getBytes(), 0, header.clientIp, 0, 16);
		}

		header.clientPort = clientPort;
		// Both flags are set before the Packet is built, because setContent reads them to compress
		// and then encrypt the content.
		header.encrypt = 1;
		header.compress = 1;

		return header;
	}

	//解析XML 获取License
	static void handleResponse(byte[] data) {
		try {
			// These checks only log; a null or short array then fails on the reads below and ends
			// in the catch, which logs it.
			if (data == null || data.length < 66) {
				FileLogger.info("packet length error.");
			}

			int indentity = AddressUtil.readInt(data, 0);
			if (PacketHeader.IPV6_IDENTITY != indentity && PacketHeader.IPV4_IDENTITY != indentity) {
				FileLogger.info("packet indentity error. indentity is " + indentity);
			}

			PacketHeader header = null;

			indentity = AddressUtil.readInt(data, 0);
			if (PacketHeader.IPV6_IDENTITY == indentity) {
				header = new PacketHeader(true);
			} else if (PacketHeader.IPV4_IDENTITY == indentity) {
				header = new PacketHeader(false);
			} else {
				FileLogger.info("packet indentity error. indentity is " + indentity);
			}

			// Offsets mirror Packet.encode: identity 0-3, header length 4-5, authenticator 6-21,
			// single-byte fields 22-27, client IP 28-43, port 44-45, packet id 46-53, session id
			// 54-61, packet number 62-63, content length 64-65.
			header.headerLength = AddressUtil.readShort(data, 4);
			System.arraycopy(data, 6, header.authenticator, 0, 16);
			header.packetType = data[22];
			header.serverId = data[23];
			header.encrypt = data[24];
			header.compress = data[25];
			header.fragmentTotal = data[26];
			header.fragmentOrdinal = data[27];
			System.arraycopy(data, 28, header.clientIp, 0, 16);
			header.clientPort = AddressUtil.readShort(data, 44);
			System.arraycopy(data, 46, header.packetId, 0, 8);
			System.arraycopy(data, 54, header.sessionId, 0, 8);
			header.packetNumber = AddressUtil.readShort(data, 62);
			header.contentLength = AddressUtil.readChar(data, 64);

			// Example: a 100-byte reply with headerLength 66 gives 34 content bytes, copied from
			// offset 66.
			int length = data.length - header.headerLength;
			byte[] content = new byte[length];
			System.arraycopy(data, 66, content, 0, length);

			Packet packet = new Packet(header);
			// false stores the bytes as received, and getText decrypts and inflates them by the
			// header flags; setContent also replaces the parsed contentLength with the actual
			// content size.
			packet.setContent(content, false);
			FileLogger.info(packet.toString());

			if  (packet.getHeader().contentLength > 0) {
				String xmlData = packet.getText();
				LicenseXmlHandler licXmlHandler = new LicenseXmlHandler();

				SAXParserFactory spf = SAXParserFactory.newInstance();
				InputSource inputSource = new InputSource();
				inputSource.setCharacterStream(new StringReader(xmlData));
				//解析XML数据中的License
				spf.newSAXParser().parse(inputSource, licXmlHandler);

				// getLicense throws IESException(102) when the reply contained an exception
				// element; the catch below logs it and no license is registered.
				IESSDK.registLicense(null, licXmlHandler.getLicense());
			} else {
				FileLogger.info("login receive content is null.");
			}
		} catch (Exception ex) {
			FileLogger.logException(ex);
		}
	}

	/**
	 * Returns a new array holding buf followed by the first size bytes of chunk. With a null chunk
	 * or a size of 0 or less it returns buf itself, possibly null. Example: a buf of 1024 and a
	 * size of 500 give 1524 bytes.
	 */
	private static byte[] appendBytes(byte[] chunk, byte[] buf, int size) {
		byte[] dst;

		if (chunk != null && size > 0) {
			if (buf == null) {
				dst = new byte[size];
				System.arraycopy(chunk, 0, dst, 0, dst.length);
			} else {
				dst = new byte[buf.length + size];
				System.arraycopy(buf, 0, dst, 0, buf.length);
				System.arraycopy(chunk, 0, dst, buf.length, size);
			}
		} else {
			dst = buf;
		}

		return dst;
	}

	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

}
