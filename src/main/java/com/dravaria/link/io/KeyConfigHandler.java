package com.dravaria.link.io;

import com.dravaria.link.net2.DesCipher;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;

import org.xml.sax.SAXException;

/**
 * Picks, in the key chain, the client's current key (its CurrentIndex): its secret goes to
 * domainName and its algorithm to ouName, which encrypt the content written back to an IESFile.
 */
final class KeyConfigHandler extends KeyMapHandler {
	private final IESFile file;

	KeyConfigHandler(IESFile file) {
		this.file = file;
	}

	@Override
	public void endDocument() throws SAXException {
		String index;
		try {
			index = DesCipher.decryptWithKey(IESFile.readCurrentIndex().getBytes(), "KEY_PLACEHOLDER".getBytes());
		} catch (IESException e) {
			FileLogger.logException(e);
			return;
		}
		KeyEntry entry = index == null ? null : getKeys().get(index);
		if (entry != null) {
			file.domainName = entry.value;
			file.ouName = entry.algorithm;
		}
	}
}
