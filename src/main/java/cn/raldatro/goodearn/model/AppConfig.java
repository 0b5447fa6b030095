/*
 * Declares an empty model class with no fields or methods.
 */
package cn.raldatro.goodearn.model;

public class AppConfig {

}
