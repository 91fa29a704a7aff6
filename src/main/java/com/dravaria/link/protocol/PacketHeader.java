/*
 * Mutable record of the 66-byte packet header that Packet.encode writes and
 * LicenseConnection.handleResponse reads back. identity, fixed at construction, tells IPv4 framing
 * from IPv6. Every other field is public and set directly by callers, so the packet type, flags,
 * address and numbers must be filled in before content is attached to a Packet. The byte arrays
 * get their sizes in the constructor, and the shown code copies into them.
 */
package com.dravaria.link.protocol;

import com.proxy.link.AddressUtil;

import java.util.Random;

final class PacketHeader {
	public static final int IPV4_IDENTITY = 1283576312;
	public static final int IPV6_IDENTITY = 1434571256;
	public final int identity;
	/**
	 * Written at offset 4 by encode; handleResponse overwrites it with the received value.
	 */
	public short headerLength = HEADER_LENGTH;
	public byte[] authenticator;
	public byte packetType = 0;
	/**
	 * As a byte, -1 is sent as 0xFF.
	 */
	public byte serverId = -1;
	public byte encrypt = 0;
	public byte compress = 0;
	public byte fragmentTotal = 1;
	public byte fragmentOrdinal = 1;
	public byte[] clientIp;
	public short clientPort = 0;
	public byte[] packetId;
	public byte[] sessionId;
	public short packetNumber = 0;
	/**
	 * A char, so the 16-bit length is unsigned, from 0 to 65535.
	 */
	public char contentLength = 0;

	//许可激活与认证
	public static final short LIC_REQ_6001 = 24577;
	//许可激活与认证响应
	public static final short LIC_RES_6002 = 24578;
	/**
	 * Size of the fixed header in bytes, and the offset at which content begins.
	 */
	public static final short HEADER_LENGTH = 66;

	public PacketHeader(boolean serverIs6) {
		if (serverIs6) {
			this.identity = IPV6_IDENTITY;
		} else {
			this.identity = IPV4_IDENTITY;
		}
		this.authenticator = new byte[16];
		this.clientIp = new byte[16];
		this.packetId = new byte[8];
		this.sessionId = new byte[8];

		// packetId takes the 8 bytes of a random long, while sessionId and authenticator stay
		// zero.
		byte[] randomBytes = AddressUtil.toBytes(new Random().nextLong());

		System.arraycopy(randomBytes, 0, this.packetId, 0, 8);
	}

	@Override
	public final String toString() {
		StringBuilder output = new StringBuilder();

		output.append(" identity: " + this.identity)
				.append(" headerLength: " + this.headerLength)
				.append(" authenticator: " + this.authenticator)
				.append(" packetType: " + this.packetType)
				.append(" serverId: " + this.serverId)
				.append(" encrypt: " + this.encrypt)
				.append(" compress: " + this.compress)
				.append(" fragmentTotal: " + this.fragmentTotal)
				.append(" fragmentOrdinal: " + this.fragmentOrdinal)
				.append(" clientIp: " + AddressUtil.bytesToHex(this.clientIp))
				.append(" clientPort: " + this.clientPort)
				.append(" packetID: " + AddressUtil.bytesToHex(this.packetId))
				.append(" sessionID: " + AddressUtil.bytesToHex(this.sessionId));

		String str = "";
		// Known packet numbers print by name and others as hex; a negative short is sign-extended,
		// so 0x8000 prints as 0xffff8000.
		switch (this.packetNumber) {
			case LIC_REQ_6001:
				str = "LIC_REQ_6001";
				break;
			case LIC_RES_6002:
				str = "LIC_RES_6002";
				break;
			default:
				str = "0x" + Integer.toHexString(this.packetNumber);
		}

		output = output.append(" packetNumber: " + str)
				.append(" contentLength: " + (int) this.contentLength);

		return output.toString();
	}
}
