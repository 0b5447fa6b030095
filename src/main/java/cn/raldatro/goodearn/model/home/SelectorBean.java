/*
 * Adds no fields or methods to HomeBaseBean, so it differs from it only in type.
 */
package cn.raldatro.goodearn.model.home;

public class SelectorBean extends HomeBaseBean {
}
