/*
 * Encrypts and decrypts text into a sandbox format, maps paths to and from a sandbox directory on
 * external storage, and stores data or files in that format. The format is a fixed prefix, the
 * length of an encrypted XML header, the header itself, an int field, then AES ciphertext. The
 * header records which key index was used. Encryption keys come from a key chain that is read from
 * a content provider and cached in static fields. ensureReady refreshes that cache before each
 * encrypt or decrypt. The path helpers Base64-encode the sandbox directory name into one folder
 * name under the sandbox root.
 */
package com.dravaria.link.io;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.proxy.link.AddressUtil;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.proxy.link.IESSDK;
import com.dravaria.link.net2.Base64Codec;
import com.dravaria.link.net2.DesCipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class IESSandboxUtils {
	
	/**
	 * Cached key chain: its value is the current key index, and its attributes map each index to a
	 * KeyEntry. It is null until the first ensureReady call and is replaced once it reports
	 * expiry.
	 */
	private static CacheEntry keyChain = null;
	
	/**
	 * Encrypted header XML built from keyChain. It is rebuilt in the same step as keyChain so the
	 * index it records always names the key that sandboxEncrypt uses.
	 */
	private static String keyXml = null;
	
	public static byte[] sandboxEncrypt(String content) throws IESException {
		// Loads or refreshes keyChain and keyXml, or throws 51 if the SDK has not been
		// initialised.
		ensureReady();
		ByteArrayOutputStream bos = null;
		try{
			bos = new ByteArrayOutputStream();
			//write file prefix.
			String prefix = "iES_SandBox_eypt";
			bos.write(prefix.getBytes());
			
			//write XML length.
			bos.write(AddressUtil.intToBytes(keyXml.length()));
			//write XML.
			bos.write(keyXml.getBytes());
			
			//write encrypted text and algorithm parameter.
			bos.write(AddressUtil.intToBytes(content.length() % 16));
			// Encryption always uses the chain's current index. The index written into keyXml is
			// what lets sandboxDecrypt find the same entry later.
			KeyEntry keyEntry = (KeyEntry)keyChain.getAttributes().get(keyChain.getValue());
			
			String aesKey = truncateKey(keyEntry.value, keyEntry.algorithm);
			// If aesEncrypt fails it returns null, and writing null throws. The catch below turns
			// that into IESException 9502.
			bos.write(aesEncrypt(content, aesKey.getBytes()));
			return bos.toByteArray();
		}
		catch(Exception e){
			FileLogger.logException(e);
			throw new IESException(9502);
		}
		finally {
			if (bos != null) {
				try { bos.close(); } catch (IOException e) { }
			}
		}
	}
	
	public static String sandboxDecrypt(byte[] raw) throws IESException {
		ensureReady();
		// The prefix check below only passes when IESFile.headerLength matches the length of the
		// prefix string written by sandboxEncrypt.
		byte[] head = new byte[IESFile.headerLength];
		System.arraycopy(raw, 0, head, 0, IESFile.headerLength);
		String prefix = new String(head);
		
		if (!"iES_SandBox_eypt".equals(prefix)) {
			throw new IESException(9503);
		}
		
		byte[] xmlLenBytes = new byte[IESFile.lengthFieldSize];
		System.arraycopy(raw, IESFile.headerLength, xmlLenBytes, 0, IESFile.lengthFieldSize);
		int xmlLen = AddressUtil.bytesToInt(xmlLenBytes);
		
		byte[] xml = new byte[xmlLen];
		System.arraycopy(raw, IESFile.headerLength + IESFile.lengthFieldSize, xml, 0, xmlLen);
		// The header is DES-decrypted with the same IESFile key that buildKeyXml used to encrypt
		// it.
		String xml2 = DesCipher.decryptWithKey(xml, IESFile.encryptionKey);
		
		// The key is chosen by the index stored in the file, not by the current index. A file
		// written under an older index still decrypts as long as the chain still holds that entry.
		String index = parseKeyIndex(xml2);
		KeyEntry keyEntry = (KeyEntry)keyChain.getAttributes().get(index);
		if (keyEntry == null) {
			throw new IESException(9502);
		}

		String attr = keyEntry.value;
		String algorithm = keyEntry.algorithm;
		// The ciphertext is whatever follows the header. The extra 4 accounts for the int field
		// that sandboxEncrypt writes after the XML.
		int contentLen = raw.length - IESFile.headerLength - IESFile.lengthFieldSize - xmlLen - 4;
		byte[] content = new byte[contentLen];
		System.arraycopy(raw, (raw.length) - contentLen, content, 0, contentLen);
		String key = truncateKey(attr, algorithm);
		// Returns null instead of throwing when the key is wrong or the data is corrupt.
		return aesDecrypt(content, key.getBytes());
	}
	
	/**
	 * User name and domain are optional and are left empty if the SDK throws for them. A missing
	 * OU name or key index fails with 9505 instead. The key index is DES-encrypted on its own, and
	 * then the whole XML is encrypted again with the IESFile key.
	 */
	private static String buildKeyXml(CacheEntry keyInfo) throws IESException {
		StringBuffer sb = new StringBuffer();
		sb.append("<tag>");
		sb.append("<UserName>");
		try{
			sb.append(IESSDK.getUserName());
		} catch (IESException e){}
		sb.append("</UserName>");
		
		sb.append("<DomainName>");
		try{
			sb.append(IESSDK.getDomain());
		} catch (IESException e){}
		sb.append("</DomainName>");
		
		sb.append("<OUName>");
		String ouName = keyInfo.getIndex();
		if(TextUtils.isEmpty(ouName)){
			throw new IESException(9505);
		}
		sb.append(ouName);
		sb.append("</OUName>");
		
		sb.append("<KeyIndex>");
		String keyIndex = keyInfo.getValue();
		if(TextUtils.isEmpty(keyIndex)){
			throw new IESException(9505);
		}
		String returnKey = new String(DesCipher.encryptWithKey(keyIndex, "KEY_PLACEHOLDER".getBytes()));
		sb.append(returnKey);
		sb.append("</KeyIndex>");
		
		sb.append("</tag>");
		return new String(DesCipher.encryptWithKey(sb.toString(), IESFile.encryptionKey));
	}
	
	private static void ensureReady() throws IESException{
		if (!IESSDK.isIesInit()) {
			throw new IESException(51);
		}
		// Refreshes both cached values together, so a failure in either one propagates as an
		// exception to the caller.
		if (keyChain == null || keyChain.isExpired()) {
			keyChain = queryKeyChain();
			keyXml = buildKeyXml(keyChain);
		}
	}
	
	/**
	 * Returns null on any parse failure. queryKeyChain then fails on the null map and reports
	 * 9502.
	 */
	private static Map parseKeyChain(String content) throws IESException {
		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			KeyMapHandler keyHandler = new KeyMapHandler();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(content));
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, keyHandler);
			Map map = keyHandler.getKeys();
			return map;
		}catch(Exception e){
			FileLogger.logException(e);
			return null;
		}
	}
	
	/**
	 * Checks only the name's prefix and never opens the file. Use isSandBoxFile to inspect the
	 * contents.
	 */
	public static boolean isEncrypted(String fileName) throws IESException {
		if (!IESSDK.isIesInit()) {
			throw new IESException(51);
		}
		
		boolean ret = fileName.startsWith("iES_SandBox_eypt");
		return ret;
	}
	
	/**
	 * Returns null on parse failure. sandboxDecrypt then finds no entry for the null index and
	 * throws 9502.
	 */
	private static String parseKeyIndex(String content){
		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			KeyIndexHandler indexHandler = new KeyIndexHandler();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(content));
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, indexHandler);
			return indexHandler.getKeyIndex();
		}catch(Exception e){
			FileLogger.logException(e);
		}
		return null;
	}
	
	/**
	 * Reads the first provider row. A null cursor, an empty result or any decode failure ends as
	 * IESException 9502, and the cursor is always closed.
	 */
	private static CacheEntry queryKeyChain() throws IESException {
		Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/sandboxManager");
		ContentResolver cr = IESSDK.getContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, null, null, null, null);
			if (!cursor.moveToFirst()) {
				FileLogger.debug("cursor.moveToFirst() failed.");	
				throw new IESException(9502);
			}
			
			String ou = cursor.getString(cursor.getColumnIndex("OUName"));
			String chain = cursor.getString(cursor.getColumnIndex("BoxKeyChain"));
			// The chain is decrypted twice: first with the key from queryParamKey, then with a
			// fixed key. Only the result is parsed as XML.
			Map map = parseKeyChain(DesCipher.decryptWithKey(DesCipher.decryptWithKey(chain.getBytes(), queryParamKey()).getBytes(), "KEY_PLACEHOLDER".getBytes()));
			String key = cursor.getString(cursor.getColumnIndex("CurrentIndex"));
			// With no stored current index, the first key of the map's key set is used. Which key
			// that is depends on the Map implementation returned by KeyMapHandler.
			if(TextUtils.isEmpty(key)){
				Set set = map.keySet();
				String keys[] = new String[set.size()];
				set.toArray(keys);
				key = keys[0];
			}
			else{
				key = DesCipher.decryptWithKey(key.getBytes(), "KEY_PLACEHOLDER".getBytes());
			}
			
			CacheEntry entry = new CacheEntry(ou, key, map);
			return entry;
		} catch (Exception e) {
			FileLogger.logException(e);
			throw new IESException(9502);
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	/**
	 * Fetches the key for the outer layer of BoxKeyChain from the provider's parameter row and
	 * DES-decrypts it. Any failure becomes 9502.
	 */
	private static byte[] queryParamKey() throws IESException {
		Uri uri2 = Uri.withAppendedPath(Uri.parse("content://com.inode.provider.SslvpnProvider/inodeparam"), "param_file_key");
		ContentResolver cr = IESSDK.getContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri2, null, null, null, null);
			if (!cursor.moveToFirst()) {
				FileLogger.debug("cursor.moveToFirst() failed.");	
				throw new IESException(9502);
			} 
			return DesCipher.decrypt(cursor.getString(cursor.getColumnIndex("VALUE"))).getBytes();
		} catch (Exception e) {
			FileLogger.logException(e);
			throw new IESException(9502);
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	/**
	 * Derives a key of algorithm-bits/8 characters from the stored key string. For example,
	 * "AES128" gives 16 characters: key "abc" becomes "abc" followed by 13 NUL characters, and a
	 * 20-character key keeps only its first 16. A suffix that is not a number, as in "AESX",
	 * throws 9502.
	 */
	static String truncateKey(String key, String algorithm) throws IESException {
		//the only algorithm support is AES
		if (!algorithm.startsWith("AES")) {
			throw new IESException(9502, "not support algorithm : " + algorithm);
		}
		try {
			String s = algorithm.substring(3);
			int alg = Integer.valueOf(s).intValue();
			int keyLen = alg / 8;
			char keyBytes[] = key.toCharArray();
			char newKey[] = new char[keyLen];
			// Zero-fills the array so a short key is padded with NULs rather than left undefined.
			for (int i = 0; i < keyLen; i++) newKey[i] = 0x00;
			System.arraycopy(keyBytes, 0, newKey, 0, keyLen > keyBytes.length ? keyBytes.length : keyLen);
			return new String(newKey);
		}
		catch(Exception e) {
			throw new IESException(9502, "not support algorithm : " + algorithm);	
		}
	}
	
	/**
	 * Uses the platform AES/ECB/PKCS5Padding cipher. Any failure, including a bad key length,
	 * yields null.
	 */
	private static byte[] aesEncrypt(String content, byte[] key) {
		byte[] ret = null;
		try {
			SecretKeySpec signingKey = new SecretKeySpec(key, "AES");
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, signingKey);
			ret = cipher.doFinal(content.getBytes());
		}catch (Exception e) {
			//do nothing.
		}
		return ret;
	}
	
	private static String aesDecrypt(byte[] content, byte[] key) {
		try{
			SecretKeySpec signingKey = new SecretKeySpec(key, "AES");
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, signingKey);
			byte[] ret = cipher.doFinal(content);
			return (ret == null) ? null : new String(ret);
		}
		catch(Exception e) {
			//do nothing.
		}
		return null;
	}
	
	/**
	 * Lists the sandbox root and Base64-decodes each entry back to the original directory path. It
	 * returns an empty array if the root is missing or unreadable.
	 */
	public static String[] list() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!dir.endsWith(File.separator)) {
			dir += File.separator;	
		}
		dir = dir + "iES" + File.separator + "file" + File.separator + "com.dravaria";
		File iesDir = new File(dir);
		String[] path = iesDir.list();
		String[] asciiPath = new String[path != null ? path.length : 0];
		if (path != null) {
			for (int i = 0; i < path.length; i++) {
				asciiPath[i] = new String(Base64Codec.decode(path[i].getBytes()));
			}
			return asciiPath;
		}
		return asciiPath;
	}
	
	/**
	 * Returns the files under the sandbox directory.
	 * 
	 * @param sandboxDir The sandbox directory.
	 */
	public static String[] listFile(String sandboxDir) {
		// Unlike list, the names returned here stay as stored on disk, and the result is null when
		// the directory does not exist.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		dir = dir + File.separator + "iES" + File.separator + "file" + File.separator + "com.dravaria" 
			+ File.separator + new String(Base64Codec.encode(sandboxDir.getBytes()));
		File srcFile = new File(dir);
		String ret[] = null;
		if (srcFile.exists()) {
			ret = srcFile.list();
		}
		return ret;
		
	}
	
	/**
	 * Same layout as sandboxFilePath, but under an extra tmp folder placed before the package
	 * folder, so temporary copies never mix with sandbox files.
	 */
	static String tmpFilePath(String sandboxDir, String fileName) {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!dir.endsWith(File.separator)) {
			dir += File.separator;	
		}
		dir = dir + "iES" + File.separator + "file" + File.separator + "tmp" 
			+ File.separator + "com.dravaria" + File.separator
			+ new String(Base64Codec.encode(sandboxDir.getBytes())) 
			+ File.separator + fileName;
		return dir;
	}
	
	/**
	 * Returns the real full path of the file located in the sandbox.
	 */
	static String sandboxFilePath(String sandboxDir, String fileName) {
		// For sandboxDir "/a/b" and fileName "c.txt" this gives
		// <external>/iES/file/com.dravaria/<Base64 of "/a/b">/c.txt.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!dir.endsWith(File.separator)) {
			dir += File.separator;	
		}
		dir = dir + "iES" + File.separator + "file" + File.separator + "com.dravaria" + File.separator
			+ new String(Base64Codec.encode(sandboxDir.getBytes())) + File.separator + fileName;
		return dir;
	}

	/**
	 * Maps an ordinary path to its sandbox location and reports true only when that file exists
	 * and starts with the sandbox prefix. A read shorter than the header leaves zero bytes, so the
	 * comparison fails.
	 */
	public static boolean isSandBoxFile(String filePath) throws IESException {
		String toCheck = getParentDir(filePath);
		String fName = getFileName(filePath);
		File newFile = new File(sandboxFilePath(toCheck, fName));
		//sandbox file not exist at all.
		if (!newFile.exists()) {
			return false;
		}
		RandomAccessFile raf = null;
		try{
			raf = new RandomAccessFile(newFile, "r");
			byte[] beginBytes = new byte[IESFile.headerLength];
			raf.read(beginBytes);
			String begin = new String(beginBytes);
			boolean flag = "iES_SandBox_eypt".equals(begin);
			return flag;
		}
		catch(FileNotFoundException e){
			return false;
		}
		catch(IOException e){
			return false;
		}
		finally{
			try{if(raf != null) raf.close();}catch(IOException e){}
		}
	}
	
	/**
	 * Splits at the last separator, so "/x/y.txt" gives "/x". An empty path or one without a
	 * separator throws 9501.
	 */
	static String getParentDir(String filePath) throws IESException {
		if (TextUtils.isEmpty(filePath)) {
			throw new IESException(9501);
		}
		int idx = filePath.lastIndexOf(File.separatorChar);
		if (idx == -1) {
			throw new IESException(9501);
		}
		return filePath.substring(0, idx);
	}
	
	/**
	 * Returns the text after the last separator, so "/x/y.txt" gives "y.txt" and "/x/" gives an
	 * empty string. It throws 9501 in the same cases as getParentDir.
	 */
	static String getFileName(String filePath) throws IESException {
		if (TextUtils.isEmpty(filePath)) {
			throw new IESException(9501);
		}
		int idx = filePath.lastIndexOf(File.separatorChar);
		if (idx == -1) {
			throw new IESException(9501);
		}
		return filePath.substring(idx + 1);
	}

	/**
	 * Always closes input. Errors are logged, not thrown, so callers cannot tell whether the save
	 * succeeded.
	 */
	public static void saveAsSandbox(String fullSandboxPath, InputStream input) {
		try {
			//check file prefix in data content.
			byte[] b1 = new byte[IESFile.headerLength];
			// An empty stream returns -1 here and nothing is written. A read shorter than the
			// header leaves trailing zeros in b1, so the prefix check fails and the data goes to
			// the encrypting branch.
			int ret = input.read(b1);
			if (ret != -1) {
				String prefix = new String(b1);
				boolean filePrefixFlag = (("iES_SandBox_eypt".equals(prefix)));
				if (filePrefixFlag) {
					FileOutputStream fos = null;
					try {
						// Data already in sandbox format is copied byte for byte to the sandbox
						// path, starting with the ret bytes already read.
						String newPath = sandboxFilePath(getParentDir(fullSandboxPath), getFileName(fullSandboxPath));
						fos = new FileOutputStream(newPath);
						fos.write(b1, 0, ret);
						fos.flush();
						byte[] buf = new byte[2048];
						int len = 0;
						//write the left bytes.
						while((len = input.read(buf)) != -1) {
							fos.write(buf, 0, len);
							fos.flush();
						}
					}
					catch(Exception e2) {
						FileLogger.logException(e2);
					}
					finally {
						if (fos != null) fos.close();
					}
				}
				else {
					//prefix is not in data content.
					IESFile file = new IESFile(fullSandboxPath);
					IESFileOutputStream fos = null;
					try {
						fos = new IESFileOutputStream(file);
						fos.write(b1, 0, ret);
						fos.flush();
						byte[] buf = new byte[2048];
						int len = 0;
						while((len = input.read(buf)) != -1) {
							fos.write(buf, 0, len);
							fos.flush();
						}
					}
					catch(Exception e2) {
						FileLogger.logException(e2);
					}
					finally {
						if (fos != null) fos.close();
					}
				}
			}
		}
		catch(Exception e1) {
			FileLogger.logException(e1);
		}
		finally {
			try { if (input != null) input.close(); } catch(IOException e) { }
		}
	}
	
	/**
	 * Saves the byte array data as a sandbox file.
	 */
	public static void saveAsSandbox(String fullSandboxPath, byte[] body) {
		try {
			//check file prefix in data content.
			if (body == null) return;
			// A body no longer than the header is silently ignored, including one exactly as long
			// as the prefix.
			if (body.length <= IESFile.headerLength) return;
			byte[] b1 = new byte[IESFile.headerLength];
			System.arraycopy(body, 0, b1, 0, IESFile.headerLength);
			String prefix = new String(b1);
			boolean filePrefixFlag = (("iES_SandBox_eypt".equals(prefix)));
			if (filePrefixFlag) {
				//prefix is in the data content.
				FileOutputStream fos = null;
				try {
					String newPath = sandboxFilePath(getParentDir(fullSandboxPath), getFileName(fullSandboxPath));
					fos = new FileOutputStream(newPath);
					fos.write(body);
					fos.flush();
				}
				catch(Exception e2) {
					FileLogger.logException(e2);
				}
				finally {
					if (fos != null) fos.close();
				}
			}
			else {
				//prefix is not in data content.
				IESFile file = new IESFile(fullSandboxPath);
				IESFileOutputStream fos = null;
				try {
					fos = new IESFileOutputStream(file);
					fos.write(body);
					fos.flush();
				}
				catch(Exception e2) {
					FileLogger.logException(e2);
				}
				finally {
					if (fos != null) fos.close();
				}
			}
		}
		catch(Exception e1) {
			FileLogger.logException(e1);
		}
	}

	/**
	 * Return the byte array of the file data that ready to upload.
	 */
	public static byte[] uploadFile(String fileName) {
		// Returns the file's bytes in sandbox format, or null if the file does not exist or any
		// step fails.
		File srcFile = new File(fileName);
		byte[] byteSource = null;
		File newFile = null;
		FileInputStream fisSystem = null;
		FileInputStream fis = null;
		RandomAccessFile raf = null;
		if (srcFile.exists()) {
			try {
				raf = new RandomAccessFile(srcFile, "r");
				byte[] beginBytes = new byte[IESFile.headerLength];
				raf.read(beginBytes);
				String begin = new String(beginBytes);
				boolean flag = "iES_SandBox_eypt".equals(begin);
				if (!flag) {
					//not a sandbox file yet: encrypt it through a temporary sandbox file.
					fisSystem = new FileInputStream(srcFile);
					// available() is used as the file size, so the whole file is read in one call.
					byte[] plainBytes = new byte[fisSystem.available()];
					fisSystem.read(plainBytes);
					// Writes the plain bytes through IESFileOutputStream for the same path, then
					// reads back the resulting file at its sandbox location.
					IESFile newSandboxFile = new IESFile(fileName);
					IESFileOutputStream fos = new IESFileOutputStream(newSandboxFile);
					fos.write(plainBytes);
					fos.flush();
					fos.close();
					newFile = new File(sandboxFilePath(getParentDir(fileName), getFileName(fileName)));
					fis = new FileInputStream(newFile);
					byteSource = new byte[fis.available()];
					fis.read(byteSource);
				}
				else {
					fisSystem = new FileInputStream(srcFile);
					byteSource = new byte[fisSystem.available()];
					fisSystem.read(byteSource);
				}
			} catch (FileNotFoundException e) {
				FileLogger.logException(e);
			} catch (IOException e) {
				FileLogger.logException(e);
			} catch(Exception e1) {
				FileLogger.logException(e1);
			}finally{
				try{if(raf != null) raf.close();}catch(IOException e){FileLogger.logException(e);}
				try{if(fis != null) fis.close();}catch(IOException e){FileLogger.logException(e);}
				try{if(fisSystem != null) fisSystem.close();}catch(IOException e){FileLogger.logException(e);}
			}
			if (newFile != null) {
				// Deletes the sandbox copy created for the upload only after all streams are
				// closed. A file that was already in sandbox format is never deleted.
				newFile.delete();	
			}
		}
		return byteSource;
	}
 }
