/*
 * Uses reflection to clear the View reference that InputMethodManager keeps in its mLastSrvView
 * field, so that view can be released. The first failure turns off the static flag, and every
 * later call then returns at once.
 */
package cn.raldatro.goodearn.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodLeakFixer {

    private static boolean enabled = true;

    public static void fixInputMethodLeak(@NonNull Context context) {
        if (!enabled) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        // 通过反射将 InputMethodManager 持有的 View 引用置空，失败后不再尝试
        String[] fields = new String[]{"mLastSrvView"};
        for (String field : fields) {
            try {
                // getDeclaredField looks only at the runtime class itself, so a field declared in
                // a superclass throws NoSuchFieldException and disables the fixer.
                Field f = imm.getClass().getDeclaredField(field);
                f.setAccessible(true);
                f.set(imm, null);
            } catch (Throwable t) {
                t.printStackTrace();
                enabled = false;
            }
        }
    }
}
