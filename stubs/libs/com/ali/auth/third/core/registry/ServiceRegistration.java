/* Stand-in for Alibaba account SDK core (com.ali.auth.third.core, Taobao sign-in): the handle a registry returns for one registration. Not the real library. */
package com.ali.auth.third.core.registry;

public interface ServiceRegistration {
}
