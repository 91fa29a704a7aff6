/*
 * Key words and checksum salt shared by Packet's encryption, decryption and MD5 signing.
 */
package com.dravaria.link.protocol;

public final class PacketConstants {
	static final int[] keys = { 0, 0, 0, 0 };
	static final byte[] checksumSalt = "CHECKSUM-SALT-PLACEHOLDER".getBytes();
}
