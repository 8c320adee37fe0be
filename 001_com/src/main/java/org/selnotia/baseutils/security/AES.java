/*
 * Encrypts and decrypts UTF-8 text with AES under a key derived from a phrase, and carries the
 * cipher text as Base64; encrypt and decrypt must be given the same phrase.
 */
package org.selnotia.baseutils.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of text with a key phrase; the cipher text travels as Base64.
 */
public class AES {

	private AES() {
	}

	public static String encrypt(String value, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
			return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("ERROR while encrypting", e);
		}
	}

	public static String decrypt(String value, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
			// Malformed Base64 or a null argument ends in the IllegalStateException below, as does
			// any failure of doFinal.
			return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("ERROR while decrypting", e);
		}
	}

	/**
	 * Hashes the phrase with SHA-256 and keeps the first 16 of its 32 bytes, giving a 128-bit AES
	 * key; the same phrase always yields the same key.
	 */
	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
