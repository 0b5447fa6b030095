/*
 * Asks the server, once per checkForUpgrade call, whether a newer app build exists and reports the
 * answer to an optional listener. The request runs on the io scheduler and the callbacks run on
 * the main thread. Every outcome other than a usable upgrade ends in onNoUpdate, including a
 * non-zero code, missing data and a network or parsing error.
 */
package cn.raldatro.goodearn.upgrade;

import cn.raldatro.goodearn.AppInfo;
import cn.raldatro.goodearn.model.upgrade.Upgrade;
import cn.raldatro.goodearn.model.upgrade.UpgradeWrapper;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.RetrofitClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UpgradeChecker {

    private UpgradeListener listener;

    public static UpgradeChecker create() {
        return new UpgradeChecker();
    }

    private UpgradeChecker() {
    }

    /**
     * The listener is read when the response arrives, so one set after this call but before the
     * response still gets the result; with no listener, the result is dropped.
     */
    public void checkForUpgrade(final int currentVersion) {
        ApiService api = RetrofitClient.createService(ApiService.class);
        api.getUpgrade(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeWrapper>() {
                    @Override
                    public void accept(UpgradeWrapper wrapper) throws Exception {
                        if (wrapper.code == 0) {
                            Upgrade info = wrapper.data;
                            if (info == null) {
                                if (listener != null) {
                                    listener.onNoUpdate();
                                }
                                return;
                            }

                            // The server version is recorded before the comparison, even when no
                            // update is offered.
                            AppInfo.serverVersionCode = info.getVersion();

                            // Worked cases with currentVersion 5: server 6 with a URL gives
                            // onUpgradeAvailable; server 4, server 0 or a null URL gives
                            // onNoUpdate. Server 5 with a URL also gives onUpgradeAvailable,
                            // because only a strictly lower version is rejected.
                            if (info.getVersion() == 0 || info.getVersion() < currentVersion || info.getDownloadUrl() == null) {
                                if (listener != null) {
                                    listener.onNoUpdate();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onUpgradeAvailable(info);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onNoUpdate();
                            }
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onNoUpdate();
                }
            }
        }));
    }


    /**
     * Returns this, so create().setListener(l).checkForUpgrade(v) can be chained.
     */
    public UpgradeChecker setListener(UpgradeListener listener) {
        this.listener = listener;
        return this;
    }


    public interface UpgradeListener {

        void onUpgradeAvailable(Upgrade info);

        void onNoUpdate();

    }
}
