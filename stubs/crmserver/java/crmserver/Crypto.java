// Part of the CRM server stand-in: the AES keys it makes for a device and the RSA hand-over of them.
package crmserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
	static final class Keys {
		final String key;
		final String iv;

		Keys(String key, String iv) {
			this.key = key;
			this.iv = iv;
		}
	}

	static String encrypt(Keys keys, String text) throws Exception {
		return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, keys).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String decrypt(Keys keys, String base64) throws Exception {
		return new String(aes(Cipher.DECRYPT_MODE, keys).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	private static Cipher aes(int mode, Keys keys) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keys.key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(keys.iv.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}

	/** RSA (PKCS#1 v1.5) encryption with the client's key, given as Base64 big-endian modulus and exponent. */
	static String rsaEncrypt(String modulus, String exponent, String text) throws Exception {
		BigInteger n = new BigInteger(1, Base64.getMimeDecoder().decode(modulus));
		BigInteger e = new BigInteger(1, Base64.getMimeDecoder().decode(exponent));
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
