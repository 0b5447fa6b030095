/*
 * Pins the static counter of class a through reflection, then checks the strings a.a returns for
 * each mix of null and non-null arguments and around integer overflow.
 */
package anetwork.channel.f;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SequenceNameTest {

    @Test
    public void namesNullPartsAndWrap() throws Exception {
        Field f = a.class.getDeclaredField("a");
        f.setAccessible(true);
        AtomicInteger counter = (AtomicInteger) f.get(null);
        // Set to 41, so the next expected suffix is 42; the null-type call then expects 43.
        counter.set(41);
        assertEquals("net.req42", a.a("net", "req"));
        assertEquals("req43", a.a(null, "req"));
        // Without a type the counter is not used.
        assertEquals("net.", a.a("net", null));
        assertEquals("", a.a(null, null));
        assertEquals("net.req44", a.a("net", "req"));
        // Past Integer.MAX_VALUE the suffix starts again at 0, never negative.
        counter.set(Integer.MAX_VALUE - 1);
        assertEquals("t" + Integer.MAX_VALUE, a.a(null, "t"));
        assertEquals("t0", a.a(null, "t"));
        assertEquals("t1", a.a(null, "t"));
    }
}
