/*
 * Holds two annotation types, TYPE and FLAG, with source retention, so they leave nothing in the
 * compiled classes.
 */
package cn.raldatro.goodearn.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VolumeHelper {

    public VolumeHelper() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FLAG {
    }
}
