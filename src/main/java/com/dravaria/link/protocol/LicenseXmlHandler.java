/*
 * SAX handler that takes the license text out of a license reply and notes whether the reply
 * reported an exception. Character data goes into one buffer that every start tag clears, so at an
 * end tag it holds the text since the latest start tag, trimmed. getLicense is read after parsing
 * and rethrows the recorded error instead of returning a license.
 */
package com.dravaria.link.protocol;

import com.proxy.link.FileLogger;
import com.proxy.link.IESException;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class LicenseXmlHandler extends DefaultHandler {
	private String license;

	private StringBuilder text;

	private IESException error;

	final String getLicense() throws IESException {
		if (this.error != null) {
			throw this.error;
		}
		return this.license;
	}

	//不解析外部实体
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		// Every external entity resolves to empty input, so the parser reads nothing beyond the
		// given XML.
		return new InputSource(new StringReader(""));
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();

		// text is created here, so startDocument must come before any element callback uses it.
		this.text = new StringBuilder();
	}

	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public final void startElement(String uri, String localname, String qname, Attributes attributes) throws SAXException {
		super.startElement(uri, localname, qname, attributes);

		// An element named exception, in any letter case, sets error code 102 whatever its
		// content.
		if ("exception".equalsIgnoreCase(qname)) {
			this.error = new IESException(102);
		}

		this.text.setLength(0);
	}

	@Override
	public final void endElement(String uri, String localname, String qname) throws SAXException {
		super.endElement(uri, localname, qname);

		String data = this.text.toString().trim();
		try {
			if ("license".equalsIgnoreCase(localname)) {
				// A later license element overwrites an earlier one, so the last one wins.
				this.license = data;
			}

			if ("errorMsgZh".equalsIgnoreCase(qname)) {
				FileLogger.debug(data);
			} else if ("errorMsgZh".equalsIgnoreCase(qname)){
				FileLogger.debug(data);
			}

			return;
		} catch (Exception ex) {
			FileLogger.logException(ex);
			// A failure in the handling above becomes error code 102, the same as an exception
			// element.
			this.error = new IESException(102);
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		this.text.append(ch, start, length);
	}
}
