/*
 * Checks the registry wrapper b against ListRegistry, an in-memory a_2 whose entries the tests can
 * inspect. The first test expects registration, lookup, bulk lookup and unregistration to pass
 * straight through to the inner list. The other two expect that a failed lookup made with
 * attributes returns a proxy instead of null. Calling that proxy before any implementation exists
 * returns null, or zero or false for primitive results, and logs to the "kernel" tag. Once an
 * implementation is registered, the same proxy reaches it.
 */
package com.ali.auth.third.core.registry.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ali.auth.third.core.registry.ServiceRegistration;
import com.ali.auth.third.core.registry.a_2;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Robolectric runner lets ShadowLog capture Android log calls, which the tests read back with
 * getLogsForTag.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistryDecoratorTest {

    /** A plain registry: a list of (types, implementation, attributes). */
    static class ListRegistry implements a_2 {
        /**
         * Each entry is {classes, implementation, attributes}, kept in registration order.
         */
        final List<Object[]> entries = new ArrayList<>();

        @Override
        public ServiceRegistration a(Class<?>[] classes, Object implement, Map<String, String> attributes) {
            final Object[] entry = {classes, implement, attributes};
            entries.add(entry);
            // The handle's toString reports the entry's current index through indexOf, so it
            // follows shifts caused by earlier removals; once its entry is gone it gives "-1".
            return new ServiceRegistration() {
                @Override
                public String toString() {
                    return String.valueOf(entries.indexOf(entry));
                }
            };
        }

        @Override
        public Object a(ServiceRegistration registration) {
            // The handle is resolved by parsing that index. A handle whose entry was already
            // removed yields -1, and remove then throws IndexOutOfBoundsException.
            return entries.remove(Integer.parseInt(registration.toString()))[1];
        }

        @Override
        public <T> T a(Class<T> type, Map<String, String> attributes) {
            T[] all = b(type, attributes);
            return all.length == 0 ? null : all[0];
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T[] b(Class<T> type, Map<String, String> attributes) {
            List<T> found = new ArrayList<>();
            for (Object[] e : entries) {
                // The requested type must appear exactly in the registered class array, since
                // contains uses equals and does no subtype check. A null attribute map matches any
                // entry; otherwise the maps must be equal.
                if (Arrays.asList((Class<?>[]) e[0]).contains(type)
                        && (attributes == null || attributes.equals(e[2]))) {
                    found.add((T) e[1]);
                }
            }
            // Array.newInstance gives the result the runtime type T[], so callers can store it as
            // a typed array without a ClassCastException.
            return found.toArray((T[]) Array.newInstance(type, found.size()));
        }
    }

    @Test
    public void forwardsToWrappedRegistry() throws Exception {
        ListRegistry inner = new ListRegistry();
        b registry = new b(inner);
        Map<String, String> attrs = Collections.singletonMap("$isv_scope$", "true");
        Callable<String> impl = () -> "ok";
        ServiceRegistration reg = registry.a(new Class<?>[]{Callable.class}, impl, attrs);
        assertEquals(1, inner.entries.size());
        assertSame(impl, registry.a(Callable.class, attrs));
        assertArrayEquals(new Object[]{impl}, registry.b(Callable.class, attrs));
        assertSame(impl, registry.a(reg));
        assertTrue(inner.entries.isEmpty());
        // Without attributes a failed lookup stays null; a class cannot be proxied either.
        assertNull(registry.a(Callable.class, null));
        // String is a class, not an interface, so the attrs lookup is also expected to give null.
        assertNull(registry.a(String.class, attrs));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void failedLookupGivesLateBindingProxy() throws Exception {
        ListRegistry inner = new ListRegistry();
        b registry = new b(inner);
        Map<String, String> attrs = Collections.singletonMap("$isv_scope$", "true");
        // Nothing is registered yet, but the lookup is still expected to return a non-null proxy.
        Callable<String> proxy = registry.a(Callable.class, attrs);
        // Nothing registered yet: the call returns null and is logged as message 17.
        assertNull(proxy.call());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("kernel");
        assertEquals(1, logs.size());
        // Only the prefix is compared: the interface name, then the attribute map's text.
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("Message [code=17, message=[java.util.concurrent.Callable, {"));
        // Registered later: the same proxy now reaches the implementation.
        registry.a(new Class<?>[]{Callable.class}, (Callable<String>) () -> "late", attrs);
        assertEquals("late", proxy.call());
        // This call finds the implementation, so no second log line appears.
        assertEquals(1, ShadowLog.getLogsForTag("kernel").size());
    }

    @Test
    public void proxyWithoutImplementationGivesZeroForPrimitiveResults() {
        b registry = new b(new ListRegistry());
        Map<String, String> attrs = Collections.singletonMap("$isv_scope$", "true");
        IntSupplier count = registry.a(IntSupplier.class, attrs);
        assertEquals(0, count.getAsInt());
        assertEquals(false, registry.a(BooleanSupplier.class, attrs).getAsBoolean());
        // Each of the two calls made without an implementation logs once.
        assertEquals(2, ShadowLog.getLogsForTag("kernel").size());
    }
}
