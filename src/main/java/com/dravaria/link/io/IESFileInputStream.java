package com.dravaria.link.io;

import com.proxy.link.IESException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Reads the plain content of a sandbox file: it is decrypted into the file's shadow copy, which is deleted on close. */
public final class IESFileInputStream extends InputStream {
	private final IESFile file;
	private final FileInputStream in;

	public IESFileInputStream(IESFile file) throws IESException, FileNotFoundException {
		this.file = file;
		this.in = new FileInputStream(file.prepareFile());
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		try {
			in.close();
		} finally {
			file.deleteBackup();
		}
	}
}
