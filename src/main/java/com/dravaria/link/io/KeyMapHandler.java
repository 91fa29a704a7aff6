/*
 * Builds the key map with SAX callbacks. A Key start tag records its index and algorithm
 * attributes, character data gathers in a buffer, and the Key end tag stores the trimmed text as a
 * KeyEntry under the trimmed index. Subclasses read getKeys once the whole chain has been parsed.
 */
package com.dravaria.link.io;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a decrypted key chain, {@code <KeyChain><Key index="1" algorithm="AES128">secret</Key>...</KeyChain>},
 * into a map of KeyEntry by index.
 */
class KeyMapHandler extends DefaultHandler {
	/**
	 * A LinkedHashMap keeps keys in document order; a repeated index replaces the earlier secret
	 * but keeps the first position.
	 */
	private final Map<String, KeyEntry> keys = new LinkedHashMap<String, KeyEntry>();
	private final StringBuilder text = new StringBuilder();
	private String index;
	private String algorithm;

	Map<String, KeyEntry> getKeys() {
		return keys;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		// Any external entity the document names is read as empty text instead of being loaded
		// from its system id.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The buffer is cleared on every start tag, so a Key's stored text is only what follows
		// its last opening tag.
		text.setLength(0);
		if ("Key".equalsIgnoreCase(qName)) {
			index = attributes.getValue("index");
			algorithm = attributes.getValue("algorithm");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// A Key without an index attribute is skipped, and a missing algorithm is stored as "".
		// Resetting index afterwards stops a later index-less Key from landing under the previous
		// index.
		if ("Key".equalsIgnoreCase(qName) && index != null) {
			keys.put(index.trim(), new KeyEntry(text.toString().trim(), algorithm == null ? "" : algorithm.trim()));
			index = null;
		}
	}
}
