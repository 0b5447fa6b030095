/*
 * Fragment base that calls into its disposables field when destroyed, and inflates views with the
 * host activity's inflater.
 */
package cn.raldatro.goodearn.ui;

import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends Fragment {
    protected final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * getActivity() returns null when the fragment is detached, so call this only while attached.
     */
    public View inflateView(@LayoutRes int resource) {
        return LayoutInflater.from(getActivity()).inflate(resource, null);
    }
}
