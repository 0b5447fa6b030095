/* Stand-in for StatusLayoutManager (com.github.Bakumon:StatusLayoutManager): clicks on the status layouts' click views. Not the real library. */
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public interface OnStatusChildClickListener {

    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);
}
