/*
 * Eagerly creates its only instance, holding an atomic flag that starts false.
 */
package cn.raldatro.goodearn.util;

import java.util.concurrent.atomic.AtomicBoolean;

public class CrashManager {

    private static final CrashManager instance = new CrashManager();
    private AtomicBoolean handled = new AtomicBoolean(false);

    private CrashManager() {}
}
