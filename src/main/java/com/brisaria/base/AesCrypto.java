/*
 * Encrypts and decrypts whole files with AES in CBC mode with PKCS5 padding, streaming them
 * through a 10 KB buffer. Building an instance, normally through getInstance, creates and
 * initializes the two static ciphers from the key and IV strings. The static encryptFile and
 * decryptFile only use those ciphers, so getInstance must have succeeded before either is called.
 * Every failure is reported as a CipherException.
 */
package com.brisaria.base;

import android.util.Log;

import com.brisaria.base.exception.CipherException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

	private String key = "YOUR_AES_KEY_16B";
	private String iv = "church_init23456";

	/**
	 * These are static so the static file methods can reach them, and each new AesCrypto replaces
	 * both.
	 */
	private static Cipher encryptCipher;
	private static Cipher decryptCipher;
	private static AesCrypto instance;

	public AesCrypto() throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException {
		encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Both ciphers share one key and IV, taken as UTF-8 bytes, so decryptFile reverses
		// encryptFile.
		IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
	}

	public static AesCrypto getInstance() throws CipherException {
		try {
			// The instance is built once and reused. If construction throws, instance stays null
			// and the next call tries again.
			if (instance == null) {
				instance = new AesCrypto();
			}
		} catch (UnsupportedEncodingException | InvalidAlgorithmParameterException
				| InvalidKeyException | NoSuchAlgorithmException
				| NoSuchPaddingException e) {
			throw new CipherException("初始化密码器异常");
		}
		return instance;
	}

	/**
	 * 加密文件
	 * 
	 * @throws CipherException 
	 */
	public static void encryptFile(String sourcePath, String targetPath) throws CipherException {

		try {
			long start = System.currentTimeMillis();
			File originFile = new File(sourcePath);
			// Encryption happens while reading: the CipherInputStream passes the file's plaintext
			// through encryptCipher and emits the final padded block at end of stream.
			InputStream in = new CipherInputStream(new FileInputStream(
					originFile), encryptCipher);
			try {
				Log.i("encrypt", "encrypt file " + sourcePath + " to target "
						+ targetPath);
				OutputStream out = new FileOutputStream(targetPath);
				try {
					byte[] b = new byte[1024 * 10];
					int len;
					// Copies until read returns -1. Padding makes the output longer by 1 to 16
					// bytes; for example, a 100-byte file becomes 112 bytes, which the log below
					// shows.
					for (; (len = in.read(b)) != -1; out.write(b, 0, len)) {
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			Log.i("encrypt", "original file length:" + originFile.length()
					+ "\tencrypted file length:"
					+ new File(targetPath).length());
			Log.i("encrypt", "coast mill "
					+ (System.currentTimeMillis() - start));
		} catch (IOException e) {
			throw new CipherException("文件加密异常");
		}
	}

	/**
	 * 解密文件
	 * 
	 * @param sourcePath 
	 * @param targetPath 
	 * 
	 * @throws CipherException
	 */
	public static void decryptFile(String sourcePath, String targetPath) throws CipherException {
		try {
			long start = System.currentTimeMillis();
			File originFile = new File(sourcePath);
			InputStream in = new FileInputStream(originFile);
			try {
				Log.i("decrypt", "path=" + targetPath);
				// Decryption happens while writing, and closing the CipherOutputStream in the
				// finally below processes the last block, so the target is incomplete until close
				// returns.
				OutputStream out = new CipherOutputStream(new FileOutputStream(
						targetPath), decryptCipher);
				try {
					byte[] b = new byte[1024 * 10];
					int len;
					for (; (len = in.read(b)) != -1; out.write(b, 0, len)) {
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			Log.i("decrypt", "coast mill "
					+ (System.currentTimeMillis() - start));
		} catch (IOException e) {

			throw new CipherException("文件解密异常");
		}
	}
}
