/*
 * Error callback for RxJava subscriptions. It forwards the throwable to the listener only while
 * RetrofitClient debugging is off, and then always runs NetworkErrorHandler so the user sees
 * feedback.
 */
package cn.raldatro.goodearn.network;

import android.support.annotation.NonNull;

import io.reactivex.functions.Consumer;

public class ErrorConsumer implements Consumer<Throwable> {
    private ErrorListener listener;

    public ErrorConsumer(@NonNull ErrorListener l) {
        this.listener = l;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        this.notifyError(throwable);
    }

    public void notifyError(Throwable throwable) throws Exception {
        if (listener != null && !RetrofitClient.isDebugEnabled()) {
            listener.onError(throwable);
        }
        NetworkErrorHandler.handleError(throwable);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }
}
