/*
 * Empty FileProvider subclass, giving the app a provider class of its own.
 */
package cn.raldatro.goodearn.ui;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
