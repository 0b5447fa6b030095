/*
 * Declares an empty public class with no fields or methods.
 */
package cn.raldatro.goodearn.util;

public class DefaultCrashHandler {
}
