package com.dravaria.link.io;

import org.xml.sax.SAXException;

/**
 * Looks up, in the key chain, the key an IESFile was written with (its keyIndex): its secret goes to
 * indexOuName and its algorithm to indexKeyIndex, which decrypt the file's content.
 */
final class KeyAlgorithmHandler extends KeyMapHandler {
	private final IESFile file;

	KeyAlgorithmHandler(IESFile file) {
		this.file = file;
	}

	@Override
	public void endDocument() throws SAXException {
		KeyEntry entry = getKeys().get(file.keyIndex);
		if (entry != null) {
			file.indexOuName = entry.value;
			file.indexKeyIndex = entry.algorithm;
		}
	}
}
