/* Stand-in for Alibaba account SDK core (com.ali.auth.third.core, Taobao sign-in): the service registry that com.ali.auth.third.core.registry.a.b decorates. Not the real library. */
package com.ali.auth.third.core.registry;

import java.util.Map;

public interface a_2 {
    /** Registers an implementation under the given service types and attributes. */
    ServiceRegistration a(Class<?>[] classes, Object implement, Map<String, String> attributes);

    /** Removes a registration; returns the implementation it held. */
    Object a(ServiceRegistration serviceRegistration);

    /** One implementation of the type that matches the attributes, or null. */
    <T> T a(Class<T> type, Map<String, String> attributes);

    /** All implementations of the type that match the attributes. */
    <T> T[] b(Class<T> type, Map<String, String> attributes);
}
