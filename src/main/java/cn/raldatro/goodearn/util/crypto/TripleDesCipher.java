/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, taking the key as
 * a hex string and exchanging ciphertext as Base64 text. Both public methods rebuild the key
 * through buildSecretKey, which parses the hex with hexToBytes. Both set up the cipher with the
 * same fixed eight-byte IV, so text from encrypt decrypts only with the same key.
 */
package cn.raldatro.goodearn.util.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesCipher {
    /**
     * DESedeKeySpec needs at least 24 key bytes, so the hex key must carry at least 48 characters;
     * a shorter one throws InvalidKeyException.
     */
    private static SecretKey buildSecretKey(String key) throws Exception {
        byte[] byteKey = hexToBytes(key);
        DESedeKeySpec keySpec = new DESedeKeySpec(byteKey);

        SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");

        return factory.generateSecret(keySpec);
    }

    /**
     * 16进制字符串转字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // Each output byte takes two characters, so an odd-length string drops its last character.
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0, j = 0; j < bytes.length; j++) {
            // The first character of each pair is the high nibble: "1F" gives (1 << 4) | 15 = 31.
            bytes[j] = (byte) ((hexCharToNibble(hex.charAt(i++)) << 4) | (hexCharToNibble(hex.charAt(i++))));
        }

        return bytes;
    }

    private static int hexCharToNibble(char hexChar) {
        int ret;
        // The checks run from the highest range down, so 'f' and 'F' both give 15; characters
        // outside hex are not rejected and still yield some value.
        if (hexChar >= 'a') {
            ret = hexChar - 'a' + 10;
        } else if (hexChar >= 'A') {
            ret = hexChar - 'A' + 10;
        } else {
            ret = hexChar - '0';
        }
        // The mask keeps every result in 0..15.
        return (ret & 0xf);
    }

    /**
     * 加密
     *
     * @param key       秘钥
     * @param plainText 明文
     * @return 密文
     */
    public static String encrypt(String key, String plainText) throws Exception {
        SecretKey secretKey = buildSecretKey(key);

        //获取实例注意不要瞎填写参数
        Cipher ecipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        //初始向量
        String iv12 = "12345678";
        // getBytes uses the platform default charset, and this IV must match the one used in
        // decrypt.
        IvParameterSpec iv = new IvParameterSpec(iv12.getBytes());
        ecipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

        // Uses the platform default charset, which new String in decrypt matches when turning
        // bytes back into text.
        byte[] utf8 = plainText.getBytes();
        byte[] enc = ecipher.doFinal(utf8);
        // Base64.DEFAULT wraps the output with line breaks, which Base64.decode in decrypt
        // accepts.
        return Base64.encodeToString(enc, Base64.DEFAULT);
    }

    /**
     * 解密
     *
     * @param key        秘钥
     * @param cipherText 密文
     * @return 明文
     */
    public static String decrypt(String key, String cipherText) throws Exception {
        SecretKey secretKey = buildSecretKey(key);

        //获取实例不要瞎填写参数
        Cipher dcipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        //初始向量
        String iv12 = "12345678";
        IvParameterSpec iv = new IvParameterSpec(iv12.getBytes());
        dcipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

        byte[] dec = Base64.decode(cipherText, Base64.DEFAULT);
        // A wrong key or altered ciphertext usually fails the padding check here and throws.
        byte[] ecipherByte = dcipher.doFinal(dec);

        return new String(ecipherByte);
    }

}
