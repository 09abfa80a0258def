/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS7 padding. Callers either pass the key
 * and IV as strings or let the single-argument overloads read them from
 * MCApplication.getInstance().AESKeys. Key and IV strings become bytes as UTF-8, and ciphertext
 * travels as Base64 text. The public string methods hand the work to the two private byte-array
 * methods. They print and swallow every exception, so callers see a null or empty result instead
 * of an error.
 */
package com.telvolia.ylcrmapp.util;

import android.util.Base64;

import com.telvolia.ylcrmapp.MCApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESProvider {
    public static final String TAG = "AESUtils";

    /**
     * Holds the key and IV strings read by the single-argument encrypt and decrypt.
     * decrypt(String) treats a null AESIV as not configured.
     */
    public static final class AESKeys
    {
        public String AESKey;
        public String AESIV;
    }

    public static String encrypt(String seed, String IV, String clearText) {
        byte[] result = null;
        try {

            byte[] rawkey = seed.getBytes("utf-8");
            byte[]  biv = IV.getBytes("utf-8") ;
            result = encrypt(rawkey, biv, clearText.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flag 0 is Base64.DEFAULT, which inserts newlines into the output; decoding with the same
        // flag accepts them.
        String content = Base64.encodeToString(result,0);
        return content;
    }

    public static String encrypt(String clearText) {
        byte[] result = null;
        try {

            byte[] rawkey = MCApplication.getInstance().AESKeys.AESKey.getBytes("utf-8");
            byte[]  biv = MCApplication.getInstance().AESKeys.AESIV.getBytes("utf-8") ;
            result = encrypt(rawkey, biv, clearText.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts empty, so a failure during encoding returns "" rather than null.
        String content = "";
        try {
            content = Base64.encodeToString(result,0);
        }catch(Exception e){

        }
        return content;
    }

    public static String decrypt(String encrypted) {
        // Without an IV this returns "" at once; any later failure returns null instead.
        if(MCApplication.getInstance().AESKeys.AESIV==null)
            return "";
        String s= null;
        try {
            byte[] rawKey = MCApplication.getInstance().AESKeys.AESKey.getBytes("utf-8");
            byte[] enc = Base64.decode(encrypted,0);
            byte[]  biv = MCApplication.getInstance().AESKeys.AESIV.getBytes("utf-8") ;
            byte[] result = decrypt(rawKey, biv,enc);
            // Plain bytes are turned back into text with the platform default charset, the same
            // charset encrypt uses for clearText.getBytes().
            s = new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String decrypt(String seed, String IV, String encrypted) {
        String s = null;
        try {
            byte[] rawKey = seed.getBytes("utf-8");
            byte[] enc = Base64.decode(encrypted,0);
            byte[]  biv = IV.getBytes("utf-8") ;
            byte[] result = decrypt(rawKey, biv,enc);
            s = new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private static byte[] encrypt(byte[] raw, byte[] biv, byte[] clear) throws Exception {
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, otherwise init throws and the
        // public wrapper catches it. For example, a 16-character ASCII seed gives a 128-bit key.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec iv = new IvParameterSpec(biv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decrypt(byte[] raw, byte[] biv, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec iv = new IvParameterSpec(biv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
