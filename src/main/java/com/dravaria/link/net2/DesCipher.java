/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64 through Base64Codec. encrypt and decrypt use the fixed DES_KEY and create their Cipher
 * objects lazily on first call, caching them in static fields, while the WithKey variants build a
 * fresh cipher from the caller's key each time. When key setup or the cipher operation fails, the
 * methods return null instead of throwing.
 */
package com.dravaria.link.net2;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {
	private static Cipher encryptCipher = null;
	private static Cipher decryptCipher = null;
	private static final byte DES_KEY[] = {
		'K', 'E', 'Y', '_', 'H', 'E', 'R', 'E'
	};

	public static String encrypt(String str){
		byte[] results = null;
		if(encryptCipher == null){
			try{
				DESKeySpec key_spec = new DESKeySpec(DES_KEY);
				SecretKeyFactory key_fact = SecretKeyFactory.getInstance("DES");
				SecretKey skey = key_fact.generateSecret(key_spec);
				encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				// Mode 1 is Cipher.ENCRYPT_MODE.
				encryptCipher.init(1, skey);
			}catch(Exception e){
				return null;
			}
		}
		try{
			// getBytes and new String use the platform default charset, so both ends must agree on
			// it.
			results = encryptCipher.doFinal(str.getBytes());
			if(results != null)
				return new String(Base64Codec.encode(results));
		}catch(Exception e){
			
		}
		return null;
	}
	public static String decrypt(String str){
		byte[] results = null;
		byte decodeData[] = null;
		if(decryptCipher == null){
			try{
				DESKeySpec key_spec = new DESKeySpec(DES_KEY);
				SecretKeyFactory key_fact = SecretKeyFactory.getInstance("DES");
				SecretKey skey = key_fact.generateSecret(key_spec);
				decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				// Mode 2 is Cipher.DECRYPT_MODE.
				decryptCipher.init(2, skey);
			}catch(Throwable ex){
				return null;
			}
		}
		decodeData = Base64Codec.decode(str.getBytes());
		if(decodeData == null){
			return null;
		}
		try{
			results = decryptCipher.doFinal(decodeData);
			if(results != null)
				return new String(results);
		}catch(Exception e){}
		return null;
	}
	
	public static String decryptWithKey(byte[] encData, byte[] key){
		byte[] results = null;
		byte decodeData[] = null;
		Cipher cipher = null;
		try{
			// DESKeySpec reads the first eight bytes of key and throws for shorter keys, which
			// ends in a null return.
			DESKeySpec key_spec = new DESKeySpec(key);
			SecretKeyFactory key_fact = SecretKeyFactory.getInstance("DES");
			SecretKey skey = key_fact.generateSecret(key_spec);
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(2, skey);
		}catch(Throwable ex){
			return null;
		}
		decodeData = Base64Codec.decode(encData);
		if(decodeData == null){
			return null;
		}
		try{
			results = cipher.doFinal(decodeData);
			if(results != null)
				return new String(results);
		}catch(Exception e){}
		return null;
	}

	public static byte[] encryptWithKey(String data, byte[] key) {
		byte[] results = null;
		try{
			DESKeySpec key_spec = new DESKeySpec(key);
			SecretKeyFactory key_fact = SecretKeyFactory.getInstance("DES");
			SecretKey skey = key_fact.generateSecret(key_spec);
			Cipher encCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encCipher.init(1, skey);
			results = encCipher.doFinal(data.getBytes());
			if(results != null){
				// Unlike encrypt, this returns the Base64 text as ASCII bytes, the form
				// decryptWithKey takes.
				return Base64Codec.encode(results);
			}
		}catch(Exception e){
			
		}
		return null;
	}

}
