/*
 * Runs as a started Android service that asks DataStatistics, every sInterval milliseconds, to
 * upload with type VISIT_CATEGORY and no payload. Ticks are handled on the main thread, and the
 * subscriptions are disposed when the service is destroyed.
 */
package cn.raldatro.goodearn.datastatistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.raldatro.goodearn.network.ErrorConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 使用后台service拉起RxJava实现定时上传功能
 */
public class AdLoggerService extends Service {

    // 单位为毫秒
    public static long sInterval = 60000;

    /**
     * Holds every timer subscription that onStartCommand creates. Each start call adds another, so
     * two starts give two uploads per period.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first tick comes after one full interval, not at once. sInterval is read at each
        // start, so changing it only affects later starts.
        Disposable disposable = Observable.interval(sInterval, sInterval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        DataStatistics.getInstance().upload(null, LogType.VISIT_CATEGORY);
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {

                    }
                }));
        mDisposables.add(disposable);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes all held subscriptions, which stops their timers.
        mDisposables.clear();
    }
}
