package cn.raldatro.goodearn.util.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripleDesCipherTest {
    private static final String KEY = "0123456789abcdeffedcba987654321089abcdef01234567";

    @Test
    public void roundTripUsesFixedIvAndBase64() throws Exception {
        String plain = "订单 order-10001";
        String enc = TripleDesCipher.encrypt(KEY, plain);
        assertEquals(plain, TripleDesCipher.decrypt(KEY, enc));
        // Same bytes as plain DESede/CBC/PKCS5 with IV "12345678", Base64 with a line break.
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TripleDesCipher.hexToBytes(KEY), "DESede"),
                new IvParameterSpec("12345678".getBytes()));
        assertEquals(java.util.Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes())) + "\n", enc);
        // Upper-case hex is the same key.
        assertEquals(plain, TripleDesCipher.decrypt(KEY.toUpperCase(), enc));
    }

    @Test
    public void wrongKeys() throws Exception {
        String enc = TripleDesCipher.encrypt(KEY, "hello world, 3des");
        // Another key fails the padding check.
        String other = "fedcba98765432100123456789abcdef89abcdef01234567";
        try {
            TripleDesCipher.decrypt(other, enc);
            fail();
        } catch (BadPaddingException expected) {
        }
        // DES ignores each byte's lowest (parity) bit: a key differing only there still decrypts.
        assertEquals("hello world, 3des", TripleDesCipher.decrypt(KEY.substring(0, 47) + "6", enc));
        // A key shorter than 24 bytes is refused.
        try {
            TripleDesCipher.encrypt("0123456789abcdef", "x");
            fail();
        } catch (InvalidKeyException expected) {
        }
    }
}
