/*
 * Creates a 1024-bit RSA key pair and exports the public modulus and exponent as unsigned
 * big-endian bytes in Base64, together with the encoded private key. That private-key string is
 * later turned back into a key. The key then decrypts Base64 ciphertext into UTF-8 text using
 * PKCS#1 padding.
 */
package com.telvolia.ylcrmapp.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA：客户端生成密钥对，把公钥(Modulus/Exponent)发给服务端，用私钥解开服务端返回的AES key/IV
 */
public class RSAProvider {

	/**
	 * Plain holder whose three strings are all single-line Base64 (NO_WRAP).
	 */
	public static class RSAKeys {
		public String Modulus;
		public String Exponent;
		public String RSAPrivateKey;
	}

	public static RSAKeys initKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
		RSAKeys keys = new RSAKeys();
		keys.Modulus = Base64.encodeToString(unsigned(publicKey.getModulus().toByteArray()), Base64.NO_WRAP);
		keys.Exponent = Base64.encodeToString(unsigned(publicKey.getPublicExponent().toByteArray()), Base64.NO_WRAP);
		keys.RSAPrivateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
		return keys;
	}

	public static PrivateKey getPrivateKey(String key) throws Exception {
		// Expects the PKCS#8 bytes that initKey stores in RSAPrivateKey, since getEncoded on an
		// RSA private key yields that format.
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
		return KeyFactory.getInstance("RSA").generatePrivate(spec);
	}

	public static String decryptByPrivateKey(PrivateKey key, String base64Cipher) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// The decrypted bytes are read as UTF-8, so the plaintext must have been text in that
		// encoding.
		return new String(cipher.doFinal(Base64.decode(base64Cipher, Base64.DEFAULT)), "UTF-8");
	}

	// BigInteger.toByteArray() 可能带一个符号位0字节
	private static byte[] unsigned(byte[] b) {
		// A 1024-bit modulus with its top bit set comes out of toByteArray as 129 bytes with a
		// leading 0, and this trims it to 128. A lone zero byte is kept, so the value zero stays
		// non-empty.
		if (b.length > 1 && b[0] == 0) {
			byte[] r = new byte[b.length - 1];
			System.arraycopy(b, 1, r, 0, r.length);
			return r;
		}
		return b;
	}
}
