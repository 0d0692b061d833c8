/*
 * Builds the public key from a fixed Base64 X.509 string once per instance. Each encrypt call then
 * encrypts one RSA block with a fresh Cipher.
 */
package com.brarivan.jieyou.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密（RSA/ECB/PKCS1Padding）
 */
public class RSAEncrypt {

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCidAwKgqHOlWkh0n6E7Lddpo3r46gO4LYqSPAvmCJmoS6ZZ/pW5KmmBi7vZ2uRVvPsSSORQHq1NAw9OZg+iJj8l2tLCFfnv8uxrVxsBL+fF3wuBSG3M5l4M7unAs2HltaHgwdDmlRCc6nnHE0LO2NH1eXCiDViQGPCRpi3BNH5QwIDAQAB";

	private PublicKey publicKey;

	public RSAEncrypt() {
		try {
			byte[] buffer = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			// On failure the error is only printed and publicKey stays null, so encrypt then
			// throws from init.
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 公钥加密 */
	public byte[] encrypt(byte[] plainTextData) throws Exception {
		// PKCS#1 v1.5 padding limits input to the modulus length in bytes minus 11; longer input
		// makes doFinal throw.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(plainTextData);
	}
}
