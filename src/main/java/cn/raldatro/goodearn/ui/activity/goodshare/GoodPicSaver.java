/*
 * Saves the selected pictures of a list to the device one at a time, using a single shared
 * instance that keeps the current position in its index field. saveNextPic skips entries that are
 * null, unselected or have neither a bitmap nor a URL. It writes a bitmap straight away, and it
 * downloads a URL through Glide before copying the file. Each success passes the next index to
 * saveFrom, which either calls saveNextPic again or, past the end, posts the success toast and
 * closes the dialog. Any failed save stops the chain with a failure toast.
 */
package cn.raldatro.goodearn.ui.activity.goodshare;

import android.content.Context;
import android.os.Handler;

import cn.raldatro.goodearn.model.goodshare.TempGoodPic;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.util.BitmapUtils;
import cn.raldatro.goodearn.util.ToastUtil;
import cn.raldatro.goodearn.widget.LoadingDialog;

import com.bumptech.glide.Glide;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class GoodPicSaver {
    private static GoodPicSaver sInstance = new GoodPicSaver();
    /**
     * Handler() binds to the Looper of the thread that initializes this class, because the
     * instance is built in the static field; toasts and dialog dismissal from worker threads are
     * posted through it.
     */
    private Handler handler = new Handler();
    private GoodPicSaver() {}
    public static GoodPicSaver getInstance() {
        return sInstance;
    }
    /**
     * Position of the entry being handled; it is set on each saveNextPic call and advanced by the
     * download callback through GoodPicSaver.this.
     */
    private int index;
    public void saveNextPic(LoadingDialog dialog, Context context, List<TempGoodPic> tempGoodPics, int index) {
        this.index = index;
        // An index past the size returns without dismissing the dialog; saveFrom only calls in
        // with an index below the size.
        if (tempGoodPics.size() < this.index) return;
        TempGoodPic tempItem = tempGoodPics.get(this.index);
        if (tempGoodPics.get(this.index) == null || !tempItem.isSelected()) {
            this.index++;
            saveFrom(this.index, tempGoodPics, dialog, context);
            return;
        }
        if (tempItem.getBitmap() != null) {
            // A random UUID name gives each saved picture its own file name.
            File result = BitmapUtils.saveBitmapToPictures(tempItem.getBitmap(), context, UUID.randomUUID().toString());
            if (result != null && result.exists()) {
                this.index++;
                saveFrom(this.index, tempGoodPics, dialog, context);
            } else {
                ToastUtil.showToast("保存失败");
                dialog.dismiss();
            }
        } else if (tempItem.getGoodImagUrl() != null) {
            // A picture held only as a URL is downloaded through Glide on a background scheduler;
            // the copy and the next step run on a new thread (Schedulers.newThread()).
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> e) throws Exception {
                    // Passing Integer.MIN_VALUE for both sides asks Glide for the original size,
                    // and get() blocks until the file is ready, which is why this runs on the io
                    // scheduler.
                    File file = Glide.with(context)
                            .load(tempItem.getGoodImagUrl())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    e.onNext(file);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(
                    new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            onDownloaded(file);
                        }
                        public void onDownloaded(File file) throws Exception {
                            File savedFile = BitmapUtils.copyFileToPictures(file, context, UUID.randomUUID().toString());
                            // If the copy fails, the chain stops here with the failure toast, as a
                            // failed download does.
                            if (savedFile != null && savedFile.exists()) {
                                // From here the chain continues on the new thread, so later bitmap
                                // saves for this run also happen off the starting thread.
                                GoodPicSaver.this.index++;
                                saveFrom(GoodPicSaver.this.index, tempGoodPics, dialog, context);
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("保存失败");
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    },
                    new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable throwable) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("保存失败");
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
            );
        } else {
            // Neither a bitmap nor a URL: nothing to save, so it is skipped like an unselected one.
            this.index++;
            saveFrom(this.index, tempGoodPics, dialog, context);
        }
    }
    /**
     * Each skipped or bitmap entry recurses synchronously through saveNextPic and back here, so
     * the stack grows one level per such entry until a download or the end is reached.
     */
    private void saveFrom(int index, List<TempGoodPic> tempGoodPics, LoadingDialog dialog, Context context) {
        if (index >= tempGoodPics.size()) { // 所有图片已处理完
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("保存成功");
                    dialog.dismiss();
                }
            });
        } else {    // 否则走这里，说明还需要一直保存
            saveNextPic(dialog, context, tempGoodPics, index);
        }
    }
}
