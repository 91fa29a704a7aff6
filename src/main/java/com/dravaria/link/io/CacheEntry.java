package com.dravaria.link.io;

import java.util.Map;

/**
 * The key chain read from the iNode client, held for a while: the OU it belongs to, the index of the
 * current key and the keys by index.
 */
final class CacheEntry {
	private static final long LIFETIME = 5 * 60 * 1000L;

	private final String index;
	private final String value;
	private final Map attributes;
	private final long created = System.currentTimeMillis();

	CacheEntry(String index, String value, Map attributes) {
		this.index = index;
		this.value = value;
		this.attributes = attributes;
	}

	/** The OU name. */
	String getIndex() {
		return index;
	}

	/** The index of the current key. */
	String getValue() {
		return value;
	}

	/** Keys by index (KeyEntry values). */
	Map getAttributes() {
		return attributes;
	}

	boolean isExpired() {
		return System.currentTimeMillis() - created > LIFETIME;
	}
}
