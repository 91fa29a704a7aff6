/*
 * Keeps a sandboxed file encrypted on disk and exposes its content as a plaintext shadow file.
 * prepareFile checks and parses the data file's header, reads the key chain from a content
 * provider, and decrypts the AES/ECB body into the shadow file. restoreFromBackup later writes a
 * fresh header and appends the shadow file encrypted again, then deletes the shadow file. The
 * header is a 16-byte marker, a length field, a DesCipher-encrypted XML tag and a field holding
 * the plaintext length mod 16, and processedBytes records where the body starts. Path-related
 * methods work only on the logical path string, while most other public methods delegate to the
 * data file.
 */
package com.dravaria.link.io;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.proxy.link.AddressUtil;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.proxy.link.IESSDK;
import com.dravaria.link.net2.DesCipher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * 代表一个IES沙箱文件对象
 * <p>
 * 文件以固定标识、加密的标签长度、加密的标签和补齐长度开头，其后为AES加密的内容。
 * 读写时内容被解密到一个影子文件中，之后再加密写回。
 */
public final class IESFile implements Serializable {

	/**
	 * Width of the fixed marker at the start of the data file; the marker literal is copied in
	 * with exactly this many bytes.
	 */
	static int headerLength = 16;

	/**
	 * Width of the field after the marker that stores the encrypted tag's byte length, encoded
	 * with AddressUtil.intToBytes.
	 */
	static int lengthFieldSize = 4;

	/**
	 * Width of the last header field, which stores the plaintext length mod 16 so length() can
	 * undo the PKCS5 padding.
	 */
	private static int paddingFieldSize = 4;

	/* 用于加解密文件头标签的密钥 */
	static final byte[] encryptionKey = "KEY_PH01".getBytes();

	/**
	 * Encrypted on-disk file built from IESSandboxUtils.sandboxFilePath; it holds the header
	 * followed by the encrypted body.
	 */
	private File dataFile;

	/**
	 * Plaintext shadow file from IESSandboxUtils.tmpFilePath; callers work on it between
	 * prepareFile and restoreFromBackup.
	 */
	private File backupFile;

	/**
	 * Logical path (parent + separator + name); equals, compareTo and the path methods use only
	 * this string, not the real data file location.
	 */
	private String path = "";

	/**
	 * Offset in dataFile where the encrypted body begins, i.e. the header size; writeBackup skips
	 * this many bytes. For a 96-byte encrypted tag it is 16 + 4 + 96 + 4 = 120.
	 */
	private long processedBytes = 0;

	/**
	 * Plaintext size of the shadow file as last seen by writeHeader; it keeps its previous value,
	 * 0 on a new object, while the shadow file is empty.
	 */
	private int sourceLength = 0;

	/**
	 * The name fields below are filled by the SAX handlers, which receive this object;
	 * restoreFromBackup uses domainName and ouName for its encryption key.
	 */
	String userName = "";

	String domainName = "";

	String keyIndex = "";

	String ouName = "";

	String sandboxName = "";

	/**
	 * prepareFile builds the decryption key from indexOuName and indexKeyIndex once parseIndex has
	 * run, and aborts with 9505 when indexOuName is empty.
	 */
	String indexOuName = "";

	String indexKeyIndex = "";

	/**
	 * Rejects an empty folder or name with 9501 and an uninitialised SDK with 51; only File
	 * objects are built here, and no disk access happens.
	 */
	public IESFile(String parentFolder, String fileName) throws IESException {
		if (TextUtils.isEmpty(parentFolder) || TextUtils.isEmpty(fileName)) {
			throw new IESException(9501);
		} else if (!IESSDK.isIesInit()) {
			throw new IESException(51);
		}
		dataFile = new File(IESSandboxUtils.sandboxFilePath(parentFolder,
				fileName));
		backupFile = new File(IESSandboxUtils.tmpFilePath(parentFolder,
				fileName));
		path = parentFolder + File.separator + fileName;
	}

	/**
	 * Splits the absolute path with IESSandboxUtils and delegates to the two-argument constructor,
	 * so the same checks apply.
	 */
	public IESFile(String absolutePath) throws IESException {
		this(IESSandboxUtils.getParentDir(absolutePath), IESSandboxUtils
				.getFileName(absolutePath));
	}

	/**
	 * Writes the shadow file back: it replaces dataFile with a new header and then appends the
	 * shadow content encrypted. Errors are logged and not rethrown, and the shadow file is removed
	 * whichever branch ran. It does nothing when there is no shadow file.
	 */
	final void restoreFromBackup(){
		if (backupFile == null || !backupFile.exists()) {
			return;
		}
		if (dataFile.exists()) {
			dataFile.delete();
			FileLogger.debug("deleted successfully");
		}
		dataFile.getParentFile().mkdirs();
		try {
			dataFile.createNewFile();
			// parseTag must run before the key is derived, because it fills domainName and ouName
			// from the current key chain.
			parseTag(readKeyChain());
			// writeHeader writes from offset 0 and also sets sourceLength from the shadow file's
			// size, so the body must be appended after it.
			writeHeader();
			byte[] keyBytes = IESSandboxUtils.truncateKey(domainName, ouName)
					.getBytes();
			if (backupFile.exists() && backupFile.isFile()) {
				BufferedOutputStream bos = null;
				CipherInputStream cis = null;
				BufferedInputStream bis = null;
				try {
					bis = new BufferedInputStream(new FileInputStream(
							backupFile));
					// Append mode keeps the header just written in front of the ciphertext.
					bos = new BufferedOutputStream(new FileOutputStream(
							dataFile,true));
					SecretKeySpec key = new SecretKeySpec(keyBytes,
							"AES");
					Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
					cipher.init(Cipher.ENCRYPT_MODE, key);
					// CipherInputStream encrypts as it reads, and PKCS5 rounds the output up to
					// whole 16-byte blocks: a 100-byte shadow file yields 112 bytes of ciphertext.
					cis = new CipherInputStream(bis, cipher);
					byte[] bytes = new byte[1024];
					int length = 0;
					while ((length = cis.read(bytes)) != -1) {
						bos.write(bytes, 0, length);
						bos.flush();
					}
				} catch (IOException e) {
					FileLogger.logException(e);
				} catch (NoSuchAlgorithmException e) {
					FileLogger.logException(e);
				} catch (NoSuchPaddingException e) {
					FileLogger.logException(e);
				} catch (InvalidKeyException e) {
					FileLogger.logException(e);
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							FileLogger.logException(e);
						}
					}
					if (cis != null) {
						try {
							cis.close();
						} catch (IOException e) {
							FileLogger.logException(e);
						}
					}
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
							FileLogger.logException(e);
						}
					}
				}
			}
		} catch (IOException e) {
			FileLogger.logException(e);
		} catch (Exception e) {
			FileLogger.logException(e);
		} finally {
			// Deleting in finally keeps the plaintext shadow file from outliving this call.
			backupFile.delete();
		}
	}

	/**
	 * Drops the shadow file without writing it back, so dataFile keeps its previous content.
	 */
	final void deleteBackup(){
		if (backupFile != null && backupFile.exists()) {
			backupFile.delete();
		}
	}
	
	/**
	 * Decrypts the body of dataFile, from processedBytes to the end, into the shadow file. It
	 * returns early when the file holds only a header, which leaves the freshly created shadow
	 * file empty. keyBytes must be a valid AES key length, or InvalidKeyException is logged and
	 * nothing is written.
	 */
	private void writeBackup(byte[] keyBytes){
		if (!dataFile.exists() || !dataFile.isFile()) {
			return;
		}
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		CipherOutputStream cos = null;
		try {
			if (processedBytes == dataFile.length()) { // no new content
				return;
			}
			bis = new BufferedInputStream(new FileInputStream(dataFile));
			bos = new BufferedOutputStream(new FileOutputStream(backupFile));
			
			SecretKeySpec key = new SecretKeySpec(keyBytes,
					"AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			cos = new CipherOutputStream(bos, cipher);
			byte[] bytes = new byte[1024];
			int length = 0;
			// Skips the header; processedBytes must already be set by prepareFile or writeHeader
			// for the same file.
			bis.skip(processedBytes);
			while ((length = bis.read(bytes)) != -1) {
				cos.write(bytes, 0, length);
				cos.flush();
			}
		} catch (IOException e) {
			FileLogger.logException(e);
		} catch (NoSuchAlgorithmException e) {
			FileLogger.logException(e);
		} catch (NoSuchPaddingException e) {
			FileLogger.logException(e);
		} catch (InvalidKeyException e) {
			FileLogger.logException(e);
		} finally {
			// Closing the cipher stream first finishes decryption and strips the PKCS5 padding
			// before the buffered stream is closed.
			if (cos != null) {
				try {
					cos.close();
				} catch (IOException e) {
					FileLogger.logException(e);
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					FileLogger.logException(e);
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					FileLogger.logException(e);
				}
			}
		}
	}

	public final String getPath() {
		return path;
	}

	@Override
	public final String toString() {
		return getPath();
	}

	/**
	 * These accessors and setters act on the encrypted data file, not on the shadow file.
	 */
	public final boolean canExecute() {
		return dataFile.canExecute();
	}

	public final boolean canRead() {
		return dataFile.canRead();
	}

	public final boolean canWrite() {
		return dataFile.canWrite();
	}

	public final boolean delete() {
		return dataFile.delete();
	}

	public final void deleteOnExit() {
		dataFile.deleteOnExit();
	}

	public final boolean exists() {
		return dataFile.exists();
	}

	/**
	 * Builds a file URI from getAbsolutePath after normalising separators to '/'. A path without a
	 * leading '/' gets one added, and a path starting with "//" is built with an empty authority.
	 * It returns null if URI construction fails.
	 */
	public final URI toURI() {
		String filePath = getAbsolutePath();
		try {
			if (File.separatorChar != '/') {
				filePath = filePath.replace(File.separatorChar, '/');
			}
			if (!filePath.startsWith("/")) {
				return new URI("file", null, "/" + filePath, null, null);
			}
			if (filePath.startsWith("//")) {
				return new URI("file", "", filePath, null);
			}
			return new URI("file", null, filePath, null, null);
		} catch (URISyntaxException e) {
			return null;
		}
	}

	public final String getName() {
		return dataFile.getName();
	}

	/**
	 * Derives the plaintext size from the header: file length minus header size minus one block,
	 * plus the stored remainder. Example: 100 plaintext bytes give 112 bytes of ciphertext after a
	 * 120-byte header, so 232 − 120 − 16 + 4 = 100; for 96 bytes, 232 − 120 − 16 + 0 = 96. It
	 * throws 9503 for a file shorter than 20 bytes or a wrong marker.
	 */
	public final long length() throws IESException {
		long length = dataFile.length();
		long tailLen = 0;
		long offset = 0;
		// For a file that does not exist, offset and tailLen are still 0 when the result is
		// computed.
		if (dataFile == null || !dataFile.exists()) {
			return length - offset - 16 + tailLen;
		}
		long headerLen = 0;
		if (dataFile.length() < (headerLength + lengthFieldSize)) {
			throw new IESException(9503);
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(dataFile, "r");
			byte[] headerBuf = new byte[headerLength];
			raf.read(headerBuf);
			if (!"iES_SandBox_eypt".equals(new String(headerBuf))) {
				throw new IESException(9503);
			}
			byte[] keyLengthBuf = new byte[lengthFieldSize];
			raf.read(keyLengthBuf);
			headerLen = AddressUtil.bytesToInt(keyLengthBuf);
			byte[] keyBuf = new byte[AddressUtil.bytesToInt(keyLengthBuf)];
			raf.read(keyBuf);
			byte[] tailLengthBuf = new byte[paddingFieldSize];
			raf.read(tailLengthBuf);
			tailLen = AddressUtil.bytesToInt(tailLengthBuf);
			offset = (headerLength + lengthFieldSize + headerLen + paddingFieldSize);
			if (headerLen < 0 || dataFile.length() < processedBytes) {
				throw new IESException(9504);
			}
		} catch (FileNotFoundException e) {
			FileLogger.logException(e);
		} catch (IOException e) {
			FileLogger.logException(e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					FileLogger.logException(e);
				}
			}
		}
		return length - offset - 16 + tailLen;
	}

	/**
	 * Writes the header only when this call created the file; an existing file is left as it is,
	 * and the call returns false.
	 */
	public final boolean createNewFile() throws IOException, IESException {
		dataFile.getParentFile().mkdirs();
		boolean result = dataFile.createNewFile();
		if (result) {
			writeHeader();
		}
		return result;
	}

	/**
	 * Builds the XML tag with user, domain, OU and current key index, encrypts it with DesCipher
	 * and encryptionKey, and overwrites dataFile from the start with the header. A failure to get
	 * the user or domain leaves that element empty. An empty OU or index throws 9505 before any
	 * byte is written. It also sets processedBytes to the header size.
	 */
	private void writeHeader() throws IESException {
		StringBuffer tag = new StringBuffer();
		tag.append("<tag>");
		tag.append("<UserName>");
		try {
			tag.append(IESSDK.getUserName());
		} catch (IESException e) {
		}
		tag.append("</UserName>");
		tag.append("<DomainName>");
		try {
			tag.append(IESSDK.getDomain());
		} catch (IESException e) {
		}
		tag.append("</DomainName>");
		tag.append("<OUName>");
		if ("".equals(readOuName())) {
			throw new IESException(9505);
		}
		tag.append(readOuName());
		tag.append("</OUName>");
		tag.append("<KeyIndex>");
		if ("".equals(readCurrentIndex())) {
			throw new IESException(9505);
		}
		tag.append(readCurrentIndex());
		Log.d("indexOfKeyen", keyIndex);
		tag.append("</KeyIndex>");
		tag.append("</tag>");
		FileLogger.debug("tag created successfully");

		byte[] iesSecurityBuf = DesCipher.encryptWithKey(tag.toString(),
				encryptionKey);

		// Header size: marker + length field + encrypted tag + padding field, e.g. 16 + 4 + 96 + 4
		// = 120.
		processedBytes = (headerLength + lengthFieldSize + iesSecurityBuf.length + paddingFieldSize);
		byte[] combined = new byte[(int) processedBytes];

		System.arraycopy("iES_SandBox_eypt".getBytes(), 0, combined,
				0, headerLength);
		System.arraycopy(AddressUtil.intToBytes(iesSecurityBuf.length), 0,
				combined, headerLength, lengthFieldSize);
		System.arraycopy(iesSecurityBuf, 0, combined, headerLength
				+ lengthFieldSize, iesSecurityBuf.length);
		// With a 100-byte shadow file the padding field stores 100 % 16 = 4; with an empty shadow
		// file the earlier sourceLength is kept.
		if (backupFile.length() != 0) {
			sourceLength = (int) backupFile.length();
		}
		System.arraycopy(
				AddressUtil.intToBytes(sourceLength % 16), // 明文长度对16取余
				0, combined, headerLength + lengthFieldSize
						+ iesSecurityBuf.length, paddingFieldSize);
		FileLogger.debug("head created successfully");

		// Write errors are logged and not rethrown, so callers see no failure here.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dataFile);
			fos.write(combined);
			fos.flush();
		} catch (Exception e) {
			FileLogger.logException(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					FileLogger.logException(e);
				}
			}
		}
	}

	/**
	 * Orders by the logical path string only.
	 */
	public final int compareTo(IESFile another) {
		return this.getPath().compareTo(another.getPath());
	}

	/**
	 * Two instances are equal when their logical paths match, whatever their data files contain.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof IESFile))
			return false;
		return this.getPath().equals(((IESFile) obj).getPath());
	}

	/**
	 * Resolves a relative logical path against user.dir: with user.dir "/data" and path "a/b" the
	 * result is "/data/a/b".
	 */
	public final String getAbsolutePath() {
		if (isAbsolute()) {
			return path;
		}
		String userDir = System.getProperty("user.dir");
		if (path.isEmpty()) {
			return userDir;
		}
		return userDir
				+ (userDir.endsWith(File.separator) ? path : File.separator
						+ path);
	}

	public final File getAbsoluteFile() {
		return new File(getAbsolutePath());
	}

	/**
	 * Computes the parent from the logical path string. "/docs/a.txt" gives "/docs", "/a.txt"
	 * keeps its root and gives "/", and a path with a trailing separator or no separator gives
	 * null. On a '\\' platform a "C:" prefix is skipped.
	 */
	public final String getParent() {
		int length = path.length(), offset = 0;
		if (File.separatorChar == '\\' && length > 2 && path.charAt(1) == ':') {
			offset = 2;
		}
		int firstInPath = path.lastIndexOf(File.separatorChar);
		if (firstInPath == -1 && offset > 0) {
			firstInPath = 2;
		}
		if (firstInPath == -1 || path.charAt(length - 1) == File.separatorChar) {
			return null;
		}
		if (path.indexOf(File.separatorChar) == firstInPath
				&& path.charAt(offset) == File.separatorChar) {
			return path.substring(0, firstInPath + 1);
		}
		return path.substring(0, firstInPath);
	}

	/**
	 * When getParent returns null, the File constructor throws NullPointerException.
	 */
	public final File getParentFile() {
		return new File(this.getParent());
	}

	/**
	 * Only a leading separator counts, so a drive-letter path such as "C:\\x" is treated as
	 * relative.
	 */
	public final boolean isAbsolute() {
		return path.length() > 0 && path.charAt(0) == File.separatorChar;
	}

	/**
	 * Tests the data file's name, which getName takes from dataFile rather than from the logical
	 * path.
	 */
	public final boolean isHidden() {
		if (path.isEmpty()) {
			return false;
		}
		return getName().startsWith(".");
	}

	public final long lastModified() {
		return dataFile.lastModified();
	}

	public final boolean setLastModified(long time) {
		return dataFile.setLastModified(time);
	}

	public final boolean setExecutable(boolean executable) {
		return dataFile.setExecutable(executable);
	}

	public final boolean setReadable(boolean readable) {
		return dataFile.setReadable(readable);
	}

	public final boolean setWritable(boolean writable) {
		return dataFile.setWritable(writable);
	}

	/**
	 * Main entry for reading: it creates the data file with a header when it is missing, checks
	 * the marker and tag length, and parses the header tag and the key chain into the fields. It
	 * then recreates the shadow file and decrypts the body into it. The shadow file is returned
	 * for the caller to use; 9503 means too short or wrong marker, and 9504 means a bad tag
	 * length.
	 */
	final File prepareFile() throws IESException {
		if (dataFile != null && !dataFile.exists()) {
			try {
				createNewFile();
			} catch (IOException e) {
				FileLogger.logException(e);
			}
		}
		// 读取文件头中的标签并解析到字段中
		long headerLen = 0;
		if (dataFile != null && dataFile.exists()) {
			if (dataFile.length() < (headerLength + lengthFieldSize)) {
				throw new IESException(9503);
			}
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(dataFile, "r");
				byte[] headerBuf = new byte[headerLength];
				raf.read(headerBuf);
				if (!"iES_SandBox_eypt".equals(new String(headerBuf))) {
					throw new IESException(9503);
				}
				byte[] keyLengthBuf = new byte[lengthFieldSize];
				raf.read(keyLengthBuf);
				headerLen = AddressUtil.bytesToInt(keyLengthBuf);
				// Recomputed from the stored tag length, so writeBackup skips exactly this file's
				// header.
				processedBytes = headerLength + lengthFieldSize + headerLen
						+ paddingFieldSize;
				// A tag length that is negative or points past the end of the file throws 9504
				// before any allocation.
				if (headerLen < 0 || dataFile.length() < processedBytes) {
					throw new IESException(9504);
				}
				byte[] keyBuf = new byte[(int) headerLen];
				raf.read(keyBuf);
				String keyXml = DesCipher.decryptWithKey(keyBuf, encryptionKey);
				parseHeader(keyXml);
				parseIndex(readDecryptedKeyChain());
				FileLogger.debug("head checked successfully");
			} catch (FileNotFoundException e) {
				FileLogger.logException(e);
			} catch (IOException e) {
				FileLogger.logException(e);
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						FileLogger.logException(e);
					}
				}
			}
		}
		// Removing the old shadow file stops stale plaintext from mixing with the newly decrypted
		// content.
		if (backupFile.exists()) {// 删除上次的影子文件
			backupFile.delete();
		}
		backupFile.getParentFile().mkdirs();
		
		// 从底层文件转为可读取的影子文件
		if (dataFile != null && dataFile.exists()) {
			try {
				backupFile.createNewFile();
			} catch (IOException e) {
			}
			// With no OU from the key chain no decryption key can be built, so another component
			// is told by broadcast and 9505 is thrown.
			if ("".equals(indexOuName)) {
				Intent i = new Intent();
				i.setAction("com.dravaria.link.action.CANT_FIND_INDEX");
				IESSDK.getContext().sendBroadcast(i);
				throw new IESException(9505);
			}
			// The decryption key comes from the key-chain index fields set by parseIndex.
			writeBackup(IESSandboxUtils.truncateKey(indexOuName, indexKeyIndex)
					.getBytes());
		}
		return backupFile;
	}

	/**
	 * 从ContentProvider读取解密KeyChain用的密钥
	 * 
	 * @return 密钥
	 * @throws IESException
	 */
	private static byte[] readKeyFromProvider() throws IESException {
		// Reads the VALUE column of the first row under "param_file_key", decodes it with
		// DesCipher.decrypt and returns its bytes. Any failure, an empty cursor included, is
		// logged and reported as 9502.
		Uri uri = Uri.withAppendedPath(
				Uri.parse("content://com.inode.provider.SslvpnProvider/inodeparam"),
				"param_file_key");
		ContentResolver cr = IESSDK.getContext().getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(uri, null, null, null, null);
			if (c.moveToFirst()) {
				String keyContent = c.getString(c.getColumnIndex("VALUE"));
				keyContent = DesCipher.decrypt(keyContent);
				return keyContent.getBytes();
			} else {
				FileLogger.debug("cursor.moveToFirst() failed.");
				throw new IESException(9502);
			}
		} catch (Exception e) {
			FileLogger.logException(e);
			throw new IESException(9502);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 从客户端中读取KeyChain文档并解密
	 * 
	 * @return 解密后的KeyChain
	 */
	private String readKeyChain() throws IESException {
		// Reads BoxKeyChain from the first provider row and removes two layers: first with the
		// provider key, then with a fixed key. Any exception, including one from
		// readKeyFromProvider, becomes 9502.
		String keyChain = "";
		Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/sandboxManager");
		ContentResolver cr = IESSDK.getContext().getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(uri, null, null, null, null);
			if (c.moveToFirst()) {
				keyChain = c.getString(c
						.getColumnIndex("BoxKeyChain"));
				keyChain = DesCipher.decryptWithKey(keyChain.getBytes(),
						readKeyFromProvider());
				keyChain = DesCipher.decryptWithKey(keyChain.getBytes(),
						"KEY_PH02".getBytes());
				return keyChain;
			}
			FileLogger.debug("cursor.moveToFirst() failed.");
			throw new IESException(9502);
		} catch (Exception e) {
			FileLogger.logException(e);
			throw new IESException(9502);
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Returns the OUName column of the first provider row; having no row or any exception gives
	 * 9502. writeHeader calls it twice, so each call queries the provider again.
	 */
	private static String readOuName() throws IESException {
		String ouName = "";
		Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/sandboxManager");
		ContentResolver cr = IESSDK.getContext().getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(uri, null, null, null, null);
			if (c.moveToFirst()) {
				ouName = c.getString(c
						.getColumnIndex("OUName"));
				return ouName;
			}
			FileLogger.debug("cursor.moveToFirst() failed.");
			throw new IESException(9502);
		} catch (Exception e) {
			FileLogger.logException(e);
			throw new IESException(9502);
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Same query as readOuName but for the CurrentIndex column, which writeHeader puts into the
	 * tag as KeyIndex.
	 */
	static String readCurrentIndex() throws IESException {
		String currentIndex = "";
		Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/sandboxManager");
		ContentResolver cr = IESSDK.getContext().getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(uri, null, null, null, null);
			if (c.moveToFirst()) {
				currentIndex = c.getString(c
						.getColumnIndex("CurrentIndex"));
				return currentIndex;
			}
			FileLogger.debug("cursor.moveToFirst() failed.");
			throw new IESException(9502);
		} catch (Exception e) {
			FileLogger.logException(e);
			throw new IESException(9502);
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Parses the tag read from the file header with RawKeyIndexHandler bound to this object; parse
	 * errors are logged, and fields already set stay as they are.
	 */
	private void parseHeader(String keyXml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			RawKeyIndexHandler handler = new RawKeyIndexHandler(this);
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(keyXml));
			SAXParser parser;
			parser = factory.newSAXParser();
			parser.parse(is, handler);
		} catch (Exception e) {
			FileLogger.logException(e);
		}
	}

	/**
	 * Parses the current key chain with KeyConfigHandler; restoreFromBackup relies on it to fill
	 * domainName and ouName.
	 */
	private void parseTag(String keyXml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			KeyConfigHandler handler = new KeyConfigHandler(this);
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(keyXml));
			SAXParser parser;
			parser = factory.newSAXParser();
			parser.parse(is, handler);
		} catch (Exception e) {
			FileLogger.logException(e);
		}
	}

	/**
	 * Same lookup as readKeyChain, but a decryption IESException is logged and falls through to
	 * 9502; callers see the same 9502 either way.
	 */
	private String readDecryptedKeyChain() throws IESException {
		String keyChain = "";
		Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/sandboxManager");
		ContentResolver cr = IESSDK.getContext().getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(uri, null, null, null, null);
			if (c.moveToFirst()) {
				keyChain = c.getString(c
						.getColumnIndex("BoxKeyChain"));
				try {
					keyChain = DesCipher.decryptWithKey(keyChain.getBytes(),
							readKeyFromProvider());
					keyChain = DesCipher.decryptWithKey(keyChain.getBytes(),
							"KEY_PH02".getBytes());
					return keyChain;
				} catch (IESException e) {
					FileLogger.debug("decryptDataWithKey failed.");
				}
			}
			FileLogger.debug("cursor.moveToFirst() failed.");
			throw new IESException(9502);
		} catch (Exception e) {
			FileLogger.logException(e);
			throw new IESException(9502);
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Parses the key chain with KeyAlgorithmHandler to fill the index fields used for the
	 * decryption key; parse errors are logged only.
	 */
	private void parseIndex(String algorithmXml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			KeyAlgorithmHandler handler = new KeyAlgorithmHandler(this);
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(algorithmXml));
			SAXParser parser;
			parser = factory.newSAXParser();
			parser.parse(is, handler);
		} catch (Exception e) {
			FileLogger.logException(e);
		}
	}
}
