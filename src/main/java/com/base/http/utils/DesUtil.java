package com.base.http.utils;

import com.base.http.security.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES工具类
 */
public class DesUtil {
	public static final String DES_ALGORITHM = "DES";

	/**
	 * 将字节数组元素转换为两位的十六进制数字.
	 * 
	 * @param b
	 *            需要转换的字节数组
	 * @return 转换后的字符串
	 */
	private static String byte2String(byte[] b) {
		StringBuilder hs = new StringBuilder();
		String stmp;
		for (int n = 0; b != null && n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1) {
				hs.append('0').append(stmp);
			} else {
				hs.append(stmp);
			}
		}
		return hs.toString().toUpperCase(Locale.CHINA);
	}

	/**
	 * 将字节数组两两组合转换为字节，以十六进制解析转换.合并值为0x00-0xff
	 * 
	 * @param hexString
	 *            需要转换的字节数组
	 * @return 转换后的字节数组
	 */
	private static byte[] hex2byte(byte[] hexString) {
		if ((hexString.length % 2) != 0) {
			throw new IllegalArgumentException();
		}
		byte[] bytes = new byte[hexString.length / 2];
		for (int i = 0; i < hexString.length; i += 2) {
			String item = new String(hexString, i, 2);
			bytes[i / 2] = (byte) Integer.parseInt(item, 16);
		}

		return bytes;
	}

	/**
	 * 对{@code String source}进行DES算法解密.
	 * 
	 * @param source
	 *            需要解密的字符串
	 * @param key
	 *            密钥
	 * @return 解密后经Base64编码的字符串
	 * @throws IOException
	 *             DES解密失败
	 */
	public static String decrypt(String source, Key key) throws IOException {
		try {
			Cipher decryptCipher = Cipher.getInstance(DES_ALGORITHM);
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decryptBytes = decryptCipher.doFinal(hex2byte(source.getBytes()));
			byte[] base64Bytes = Base64.encodeBase64(decryptBytes, false,
					false);
			return new String(base64Bytes,"UTF-8");
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * 对{@code byte[] sources}进行DES算法解密.
	 * 
	 * @param bytes
	 *            需要解密的字节数组
	 * @param sKey
	 *            密钥
	 * @return 解密后的字节数组
	 * @throws IOException
	 *             DES解密失败
	 */
	public static byte[] decrypt(byte[] bytes, String sKey) throws IOException {
		try {
			byte[] keyBytes = sKey.getBytes(Charset.defaultCharset());
			Key key = getKey(getKeyBytes(keyBytes));
			return decrypt(bytes, key);
		} catch (Exception e) {
			throw new IOException(e);
		}

	}

	/**
	 * 对{@code byte[] sources}进行DES算法解密.
	 * 
	 * @param src
	 *            需要解密的字节数组
	 * @param key
	 *            密钥
	 * @return 解密后的字节数组
	 * @throws IOException
	 *             DES解密失败
	 */
	public static byte[] decrypt(byte[] src, Key key) throws IOException {
		try {
			Cipher decryptCipher = Cipher.getInstance(DES_ALGORITHM);
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
			return decryptCipher.doFinal(src);
		} catch (Exception e) {
			throw new IOException(e);
		}

	}

	/**
	 * 对{@code String source}进行DES算法加密.
	 * 
	 * @param source
	 *            需要加密的字符串
	 * @param key
	 *            密钥
	 * @return 加密后的字符串
	 * @throws IOException
	 *             DES加密失败
	 */
	public static String encrypt(String source, Key key) throws IOException {
		try {
			Cipher encryptCipher = Cipher.getInstance(DES_ALGORITHM);
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encryptBytes = encryptCipher.doFinal(source.getBytes());
			return byte2String(encryptBytes);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * 对{@code String src}进行DES算法加密.
	 * 
	 * @param src
	 *            需要加密的字符串
	 * @param sKey
	 *            密钥
	 * @return 加密后的字节数组
	 * @throws IOException
	 *             DES加密失败
	 */
	public static byte[] encrypt(String src, String sKey) throws IOException {
		try {
			byte[] keyBytes = sKey.getBytes(Charset.defaultCharset());
			Key key = getKey(getKeyBytes(keyBytes));
			Cipher cipher = Cipher.getInstance(DES_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(src.getBytes());
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * 对{@code byte[] sources}进行DES算法加密.
	 * 
	 * @param src
	 *            需要加密的字节数组
	 * @param key
	 *            密钥
	 * @return 加密后的字节数组
	 * @throws IOException
	 *             DES加密失败
	 */
	public static byte[] encrypt(byte[] src, Key key) throws IOException {
		try {
			Cipher encryptCipher = Cipher.getInstance(DES_ALGORITHM);
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			return encryptCipher.doFinal(src);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * URl安全的加密并转为Base64.
	 * 
	 * @param url
	 *            需要加密的URL字符串
	 * @param sKey
	 *            密钥
	 * @return 加密后的字符串
	 * @throws IOException
	 *             DES加密失败
	 */
	public static String encryptToBaseSafeUrlString(String url, String sKey)
			throws IOException {
		byte[] bytes = encrypt(url, sKey);
		return Base64.encodeBase64URLSafeString(bytes);
	}

	/**
	 * 获取密钥.
	 * 
	 * @param desBytes
	 *            密钥字节数组
	 * @return 密钥
	 */
	private static Key getKey(byte[] desBytes) {
		return new SecretKeySpec(desBytes, DES_ALGORITHM);
	}

	/**
	 * DES需要64位字符串(8个字节)密钥，密钥字节数组剪切或填充很多0.
	 * 
	 * @param bytes
	 *            密钥字节数组
	 * @return 处理后的密钥字节数组
	 */
	public static byte[] getKeyBytes(byte[] bytes) {
		return Arrays.copyOf(bytes, 8);
	}

	/**
	 * 秘钥转换.
	 * 
	 * @param gyKey
	 *            Base64编码的秘钥字符串
	 * @return 对应的Key
	 * @throws IOException
	 *             生成Key失败
	 */
	public static Key toDesKey(String gyKey) throws IOException {
		Key key;
		try {
			byte[] skByte = Base64.decodeBase64(gyKey);
			DESKeySpec dks = new DESKeySpec(skByte);
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(DES_ALGORITHM);
			key = keyFactory.generateSecret(dks);
		} catch (Exception e) {
			throw new IOException(e);
		}
		return key;
	}
}
