/*
 * Stand-in for the login-encryption client library, which no package registry serves. Only the
 * member the application calls is here.
 */
package com.medassets.dss.alliance.security.cryptography;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a login password for storage with its user.
 */
public class LogInEncryptionClient {

	/**
	 * The password encrypted with AES under a key derived from the user name (the first 16 bytes
	 * of its SHA-256 digest), Base64 encoded. The same user name and password always give the same
	 * text, and the user name decrypts it.
	 */
	public static String encrypt(String userName, String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(userName.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Password encryption failed", e);
		}
	}
}
