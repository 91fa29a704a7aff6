package com.dravaria.link.io;

import com.proxy.link.IESException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the content of a sandbox file: plain bytes go to the file's shadow copy, which is encrypted
 * back into the sandbox file (with a fresh header) on close. Like FileOutputStream, it replaces the
 * previous content.
 */
public final class IESFileOutputStream extends OutputStream {
	private final IESFile file;
	private final FileOutputStream out;

	public IESFileOutputStream(IESFile file) throws IESException, FileNotFoundException {
		this.file = file;
		this.out = new FileOutputStream(file.prepareFile());
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void close() throws IOException {
		out.close();
		file.restoreFromBackup();
	}
}
