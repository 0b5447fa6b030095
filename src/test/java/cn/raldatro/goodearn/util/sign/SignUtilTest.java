package cn.raldatro.goodearn.util.sign;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

/** The sign api/log checks: the MD5 of the exact UTF-8 text, 32 lowercase hex digits. */
public class SignUtilTest {

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signIsLowercaseMd5HexOfUtf8Text() throws Exception {
        // the empty digest d41d8cd98f00b204e9800998ecf8427e holds 0x0b and 0x04 bytes: no nibble may be dropped
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SignUtil.sign(""));
        String rows = "[{\"event_name\":\"搜索\",\"user_id\":10001}]";
        assertEquals(md5(rows), SignUtil.sign(rows));
        assertEquals(32, SignUtil.sign(rows).length());
    }
}
