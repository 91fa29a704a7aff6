package com.dravaria.link.io;

/** One key of the sandbox key chain: its secret and its algorithm ("AES128", "AES256", ...). */
final class KeyEntry {
	final String value;
	final String algorithm;

	KeyEntry(String value, String algorithm) {
		this.value = value;
		this.algorithm = algorithm;
	}
}
