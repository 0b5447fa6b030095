/* Stand-in for StatusLayoutManager (com.github.Bakumon:StatusLayoutManager): a listener whose methods may be overridden one by one. Not the real library. */
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public abstract class DefaultOnStatusChildClickListener implements OnStatusChildClickListener {

    @Override
    public void onEmptyChildClick(View view) {
    }

    @Override
    public void onErrorChildClick(View view) {
    }
}
