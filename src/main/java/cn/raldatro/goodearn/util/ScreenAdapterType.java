/*
 * Names the two choices, width or height, that screen adaptation is based on.
 */
package cn.raldatro.goodearn.util;

public enum ScreenAdapterType {
    /**
     * 适配宽度
     */
    SCREEN_ADAPTER_WIDTH,

    /**
     * 适配高度
     */
    SCREEN_ADAPTER_HEIGHT
}
