package com.dravaria.link.io;

import com.dravaria.link.net2.DesCipher;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the key index out of a sandbox file's tag; the tag holds it DES-encrypted. */
class KeyIndexHandler extends DefaultHandler {
	private final StringBuilder text = new StringBuilder();
	private String keyIndex;

	/** The plain key index, or null when the tag has none or it does not decrypt. */
	String getKeyIndex() {
		return keyIndex;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		onElement(qName, text.toString().trim());
	}

	void onElement(String name, String value) {
		if ("KeyIndex".equalsIgnoreCase(name) && value.length() > 0) {
			keyIndex = DesCipher.decryptWithKey(value.getBytes(), "KEY_PLACEHOLDER".getBytes());
		}
	}
}
