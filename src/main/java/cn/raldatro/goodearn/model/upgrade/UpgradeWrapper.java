/*
 * Holds the getUpgrade response directly in public code, data and error fields.
 */
package cn.raldatro.goodearn.model.upgrade;

public class UpgradeWrapper {
    public int code;
    public Upgrade data;
    public String error;
}
