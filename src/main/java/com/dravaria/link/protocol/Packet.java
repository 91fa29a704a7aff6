/*
 * Holds one protocol message: a PacketHeader plus content bytes stored in their transformed form.
 * Outgoing text is compressed with Deflater and then encrypted when the header flags say so.
 * encode lays out the 66-byte header, appends the content, writes an MD5 over the packet plus salt
 * into bytes 6 to 21 and, for nonzero packet types, adds a \r\n\0 trailer. Incoming bytes are
 * stored untouched and getText undoes the steps, decrypting and then inflating, so the header
 * flags must be set before content is added.
 */
package com.dravaria.link.protocol;

import com.proxy.link.AddressUtil;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.dravaria.link.net.SslvpnUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.zip.Deflater;

final class Packet {
	private PacketHeader header;

	/**
	 * Starts empty so encode also works on a packet with no content.
	 */
	private byte[] content = new byte[0];

	Packet(PacketHeader header) {
		this.header = header;
	}

	Packet(PacketHeader header, String data) {
		this.header = header;

		if (data != null) {
			// Encoded with the platform default charset, while getText always decodes as UTF-8.
			setContent(data.getBytes(), true);
		}
	}

	final void setContent(byte[] content, boolean encode) {
		if (content == null) {
			// Null content only zeroes the length and leaves any earlier content bytes in place.
			this.header.contentLength = 0;
		} else {
			// A copy is taken, so later changes to the caller's array do not reach the packet.
			this.content = new byte[content.length];
			System.arraycopy(content, 0, this.content, 0, this.content.length);

			byte[] dst = this.content;

			if (encode) {
				// Compression comes before encryption, and getText reverses them in the opposite
				// order.
				if (this.header.compress != 0) {
					dst = compress(dst);
				}

				if (this.header.encrypt != 0) {
					dst = new SslvpnUtil().encrypt(dst, PacketConstants.keys);
				}
			}

			this.content = dst;

			// Kept as a 16-bit char and written at offset 64 by encode; example: 300 content bytes
			// give 300.
			this.header.contentLength = (char) this.content.length;
		}
	}

	final PacketHeader getHeader() {
		return this.header;
	}

	final String getText() {
		String content = null;

		// Only the first contentLength bytes are decoded; null comes back for an empty packet or
		// an unsupported charset.
		if (this.header.contentLength > 0) {
			byte[] dst = new byte[this.header.contentLength];
			System.arraycopy(this.content, 0, dst, 0, dst.length);

			if (this.header.encrypt != 0) {
				dst = new SslvpnUtil().decrypt(dst, PacketConstants.keys);
			}

			if (this.header.compress != 0) {
				dst = AddressUtil.inflate(dst);
			}

			try {
				//服务器端返回的字符编码均为UTF-8
				content = new String(dst, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				FileLogger.info("UnsupportedEncoding encode is UTF-8.");
			}
		}

		return content == null ? null : content.trim();
	}

	final byte[] encode() throws IESException {
		byte[] output;

		// Header layout, 66 bytes: identity at 0, header length at 4, 16 bytes at 6, flags at 22
		// to 27, client IP at 28, port at 44, packet id at 46, session id at 54, packet number at
		// 62, content length at 64.
		byte[] data = new byte[PacketHeader.HEADER_LENGTH + this.content.length];
		byte[] temp = new byte[PacketHeader.HEADER_LENGTH];

		int identity = this.header.identity;
		System.arraycopy(AddressUtil.toBytes(identity), 0, temp, 0, 4);

		System.arraycopy(AddressUtil.toShortBytes(this.header.headerLength), 0, temp, 4, 2);

		int offset = 6;
		// The authenticator slot is written as zeros, not from header.authenticator, so the digest
		// is taken over a zeroed slot.
		for (int i = 0; i < 16; ++i) {
			temp[(offset++)] = 0;
		}

		temp[(offset++)] = this.header.packetType;

		temp[(offset++)] = this.header.serverId;

		temp[(offset++)] = this.header.encrypt;

		temp[(offset++)] = this.header.compress;

		temp[(offset++)] = this.header.fragmentTotal;

		temp[(offset++)] = this.header.fragmentOrdinal;

		System.arraycopy(this.header.clientIp, 0, temp, offset, 16);
		offset += 16;

		System.arraycopy(AddressUtil.toShortBytes(this.header.clientPort), 0, temp, offset, 2);
		offset += 2;

		System.arraycopy(this.header.packetId, 0, temp, offset, 8);
		offset += 8;

		System.arraycopy(this.header.sessionId, 0, temp, offset, 8);
		offset += 8;

		System.arraycopy(AddressUtil.toShortBytes(this.header.packetNumber), 0, temp, offset, 2);
		offset += 2;

		System.arraycopy(AddressUtil.toShortBytes(this.header.contentLength), 0, temp, offset, 2);

		System.arraycopy(temp, 0, data, 0, temp.length);
		System.arraycopy(this.content, 0, data, temp.length, this.content.length);

		// signPacket writes the digest into bytes 6 to 21 of data in place and returns that same
		// array.
		output = signPacket(data, PacketConstants.checksumSalt, PacketConstants.checksumSalt.length);

		// Type 0 packets, as sent over UDP, go out bare; other types, such as 2 over TCP, get the
		// \r\n\0 trailer that LicenseConnection.receive looks for.
		if (this.header.packetType != 0) {
			byte[] plus = new byte[output.length + 3];
			System.arraycopy(output, 0, plus, 0, output.length);
			plus[output.length] = '\r';
			plus[(output.length + 1)] = '\n';
			plus[(output.length + 2)] = '\0';
			return plus;
		}

		return output;
	}

	//使用MD5对数据进行签名
	private static byte[] signPacket(byte[] content, byte[] salt, int length) {
		// Hashes content followed by the first length bytes of salt; with a null salt only content
		// is hashed.
		byte[] data = content;

		if (content == null) {
			FileLogger.info("content is null.");
		}

		if (salt != null) {
			data = new byte[content.length + length];
			System.arraycopy(content, 0, data, 0, content.length);
			System.arraycopy(salt, 0, data, content.length, length);
		}

		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");

			byte[] digest = messageDigest.digest(data);
			// The 16-byte digest fills the zeroed slot at offset 6; if MD5 fails the slot stays
			// zero and the packet is still returned.
			System.arraycopy(digest, 0, content, 6, digest.length);
		} catch(Exception ex) {
			FileLogger.info("md5 check error.");
		}
		return content;
	}

	private static byte[] compress(byte[] content) {
		if (content == null) {
			return null;
		}

		// deflate writes at most 65535 bytes, the largest length the char contentLength can hold.
		byte[] output = new byte[65535];

		Deflater compresser = new Deflater();
		compresser.setInput(content);

		compresser.finish();
		int total = compresser.deflate(output);
		compresser.end();

		byte[] dst = new byte[total];
		System.arraycopy(output, 0, dst, 0, dst.length);

		return dst;
	}

	@Override
	public final String toString() {
		// Calls getText, so every logged packet is decrypted and inflated again.
		return this.header.toString() + "content:" + getText();
	}
}
