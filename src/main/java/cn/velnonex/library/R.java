package cn.velnonex.library;

public final class R {
    public static final class attr {
        /**
         * 侧滑的方向.<br/>
         * 0000000：未设定,<br/>
         * 0000001：水平向左滑,对应enum slideDirect中的fromRight<br/>
         * 0000010：水平向右滑,对应enum slideDirect中的fromLeft<br/>
         * 0000100：垂直向上滑,对应enum slideDirect中的fromBottom<br/>
         * 0001000：垂直向下滑,对应enum slideDirect中的fromTop<br/>
         */
        public static final int slideDirection = 0x7f0101f5;
        /**
         * 侧滑临界值,布局会在滑动大于这个偏移位置时,自动复位.
         */
        public static final int slideCriticalValue = 0x7f0101f6;
    }

    public static final class id {
        /**
         * 菜单滑动方向为由下至上时,对应的值
         */
        public static final int fromBottom = 0x7f0f00a2;
        /**
         * 菜单滑动方向为由右至左时,对应的值
         */
        public static final int fromLeft = 0x7f0f00a3;
        /**
         * 菜单滑动方向为由左至右时,对应的值
         */
        public static final int fromRight = 0x7f0f00a4;
        /**
         * 菜单滑动方向为由上至下时,对应的值
         */
        public static final int fromTop = 0x7f0f00a5;
    }

    public static final class string {
        public static final int app_name = 0x7f09001a;
    }

    public static final class styleable {
        public static final int[] SlideLayout = {
                0x7f0101f5, 0x7f0101f6
        };
        /**
         * 侧滑临界值,布局会在滑动大于这个偏移位置时,自动复位.
         *
         * @attr ref cn.velnonex.library.R.styleable#SlideLayout_slideCriticalValue
         */
        public static final int SlideLayout_slideCriticalValue = 0x1;
        /**
         * 侧滑的方向.<br/>
         * 0000000：未设定,<br/>
         * 0000001：水平向左滑,对应enum slideDirect中的fromRight<br/>
         * 0000010：水平向右滑,对应enum slideDirect中的fromLeft<br/>
         * 0000100：垂直向上滑,对应enum slideDirect中的fromBottom<br/>
         * 0001000：垂直向下滑,对应enum slideDirect中的fromTop<br/>
         * <p/>
         * <p>Must be one of the following constant values.</p>
         * <p/>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>fromLeft</code></td><td>2</td><td></td></tr>
         * <tr><td><code>fromBottom</code></td><td>4</td><td></td></tr>
         * <tr><td><code>fromTop</code></td><td>8</td><td></td></tr>
         * <tr><td><code>fromRight</code></td><td>1</td><td></td></tr>
         * </table>
         *
         * @attr ref cn.velnonex.library.R.styleable#SlideLayout_slideDirection
         */
        public static final int SlideLayout_slideDirection = 0x0;
    }
}
