/*
 * Lets a GravityDialogFragment subclass declare its window settings on the class itself. It is
 * read at run time, and when present it replaces every getter override.
 */
package cn.raldatro.goodearn.ui.dialog;

import android.view.Gravity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Integer.MIN_VALUE for width or height keeps the window's own size. A negative dimAmount turns
 * dimming off.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DialogOptions {
  /**
   * 位置
   */
  int gravity() default Gravity.CENTER;

  /**
   * 进出动画
   */
  int animStyle() default 0;
  /**
   * 窗口背景色透明度
   */
  float dimAmount() default 0.6f;

  /**
   * 窗口宽度
   */
  int layoutWidth() default Integer.MIN_VALUE;

  /**
   * 窗口高度
   */
  int layoutHeight() default Integer.MIN_VALUE;

  /**
   * 触摸外部是否可关闭
   */
  boolean cancelOnTouchOutside() default true;

  /**
   * 是否可取消
   */
  boolean canceled() default true;
}
