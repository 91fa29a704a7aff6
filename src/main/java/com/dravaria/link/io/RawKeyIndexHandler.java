package com.dravaria.link.io;

/** Reads an IESFile's header tag into the file: its user name and the index of the key it was written with. */
final class RawKeyIndexHandler extends KeyIndexHandler {
	private final IESFile file;

	RawKeyIndexHandler(IESFile file) {
		this.file = file;
	}

	@Override
	void onElement(String name, String value) {
		super.onElement(name, value);
		if ("UserName".equalsIgnoreCase(name)) {
			file.userName = value;
		} else if ("KeyIndex".equalsIgnoreCase(name) && getKeyIndex() != null) {
			file.keyIndex = getKeyIndex();
		}
	}
}
