/*
 * Wraps another a_2 and forwards all four of its methods to it, changing only the lookup by type
 * and attributes. When that lookup finds nothing, the attributes are non-null and the type is an
 * interface, it returns a dynamic proxy instead of null. This lets callers hold a reference before
 * any implementation is registered. Any other miss still returns null.
 */
package com.ali.auth.third.core.registry.a;

import com.ali.auth.third.core.message.Message;
import com.ali.auth.third.core.registry.ServiceRegistration;
import com.ali.auth.third.core.registry.a_2;
import com.ali.auth.third.core.trace.SDKLogger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class b implements a_2 {
   private a_2 a;

   /**
    * Every method dereferences this delegate, so it must not be null.
    */
   public b(a_2 delegate) {
      this.a = delegate;
   }

   @Override
   public ServiceRegistration a(Class<?>[] classes, Object implement, Map<String, String> attributes) {
      return this.a.a(classes, implement, attributes);
   }

   @Override
   public Object a(ServiceRegistration serviceRegistration) {
      return this.a.a(serviceRegistration);
   }

   @Override
   public <T> T a(final Class<T> type, final Map<String, String> attributes) {
      Object rt = this.a.a(type, attributes);
      // Null attributes skip proxy creation, so a miss with null attributes returns null.
      if(rt == null && attributes != null) {
         if(type.isInterface()) {
            // 暂未注册实现时返回代理,调用时再查找实现
            rt = type.cast(Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{type}, new InvocationHandler() {
               @Override
               public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                  Object rt = null;
                  // The implementation is looked up again on every call, so a registration made
                  // after this proxy was created is used. While nothing is registered, the call is
                  // logged and returns null, or the zero value of a primitive return type.
                  Object implement = b.this.a.a(type, attributes);
                  if(implement == null) {
                     SDKLogger.e("kernel", Message.create(17, type.getName(), attributes != null?attributes.toString():"").toString());
                     if(m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
                        // Reads element 0 of a new one-element array of the primitive type, which
                        // Java fills with zero or false, for example 0 for int and false for
                        // boolean.
                        rt = Array.get(Array.newInstance(m.getReturnType(), 1), 0);
                     }
                  } else {
                     // Method.invoke wraps any exception thrown by the implementation in an
                     // InvocationTargetException.
                     rt = m.invoke(implement, args);
                  }

                  return rt;
               }
            }));
         }
      }

      return (T) rt;
   }

   @Override
   public <T> T[] b(Class<T> type, Map<String, String> attributes) {
      return this.a.b(type, attributes);
   }
}
