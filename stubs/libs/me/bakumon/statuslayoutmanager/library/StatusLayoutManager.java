/* Stand-in for StatusLayoutManager (com.github.Bakumon:StatusLayoutManager): swaps the content view with empty or error views in its parent. Not the real library. */
package me.bakumon.statuslayoutmanager.library;

import android.view.View;
import android.view.ViewGroup;

/**
 * The content view stays where the layout put it until a status is shown; then the status view
 * takes its place (same parent, index and layout params), and showSuccessLayout puts the content
 * back.
 */
public class StatusLayoutManager {

    private final View contentLayout;
    private final View emptyLayout;
    private final View errorLayout;
    private final int emptyClickViewId;
    private final OnStatusChildClickListener onStatusChildClickListener;

    private ViewGroup parentLayout;
    private ViewGroup.LayoutParams layoutParams;
    private View currentLayout;

    private StatusLayoutManager(Builder builder) {
        contentLayout = builder.contentLayout;
        emptyLayout = builder.emptyLayout;
        errorLayout = builder.errorLayout;
        emptyClickViewId = builder.emptyClickViewId;
        onStatusChildClickListener = builder.onStatusChildClickListener;
        currentLayout = contentLayout;
        bindClickViews();
    }

    private void bindClickViews() {
        if (emptyLayout == null || onStatusChildClickListener == null || emptyClickViewId == 0) {
            return;
        }
        View clickView = emptyLayout.findViewById(emptyClickViewId);
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStatusChildClickListener.onEmptyChildClick(view);
                }
            });
        }
    }

    /** Puts the original content view back. */
    public void showSuccessLayout() {
        replaceLayout(contentLayout);
    }

    public void showEmptyLayout() {
        replaceLayout(emptyLayout);
    }

    public void showErrorLayout() {
        replaceLayout(errorLayout);
    }

    private void replaceLayout(View newLayout) {
        if (newLayout == null || newLayout == currentLayout) {
            return;
        }
        if (parentLayout == null) {
            // Looked up when first needed, so the content may get its parent after build().
            if (!(contentLayout.getParent() instanceof ViewGroup)) {
                return;
            }
            parentLayout = (ViewGroup) contentLayout.getParent();
            layoutParams = contentLayout.getLayoutParams();
        }
        int index = parentLayout.indexOfChild(currentLayout);
        if (index < 0) {
            return;
        }
        parentLayout.removeViewAt(index);
        if (newLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) newLayout.getParent()).removeView(newLayout);
        }
        parentLayout.addView(newLayout, index, layoutParams);
        currentLayout = newLayout;
    }

    public static class Builder {

        private final View contentLayout;
        private View emptyLayout;
        private View errorLayout;
        private int emptyClickViewId;
        private OnStatusChildClickListener onStatusChildClickListener;

        public Builder(View contentLayout) {
            this.contentLayout = contentLayout;
        }

        public Builder setEmptyLayout(View emptyLayout) {
            this.emptyLayout = emptyLayout;
            return this;
        }

        /** The view inside the empty layout whose click reaches onEmptyChildClick. */
        public Builder setEmptyClickViewID(int emptyClickViewId) {
            this.emptyClickViewId = emptyClickViewId;
            return this;
        }

        public Builder setErrorLayout(View errorLayout) {
            this.errorLayout = errorLayout;
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener listener) {
            this.onStatusChildClickListener = listener;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
