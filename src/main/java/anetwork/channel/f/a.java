/*
 * Builds labels like "agg.type7", numbering each call that passes a type from one shared counter.
 */
package anetwork.channel.f;

import java.util.concurrent.atomic.AtomicInteger;

public class a {

    private static AtomicInteger a = new AtomicInteger(0);

    public static String a(String agg, String type) {
        StringBuilder builder = new StringBuilder(16);
        if (agg != null) {
            builder.append(agg).append('.');
        }
        if (type != null) {
            // The mask clears the sign bit, so the number stays non-negative after the counter
            // overflows.
            builder.append(type).append((a.incrementAndGet() & Integer.MAX_VALUE));
        }
        return builder.toString();
    }
}
