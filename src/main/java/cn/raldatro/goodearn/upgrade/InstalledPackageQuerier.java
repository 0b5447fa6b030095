/*
 * Process-wide tracker of app install and removal broadcasts that passes each event on to weakly
 * held listeners. init builds the single instance on the application context and registers
 * AppInstallReceiver straight away. The receiver updates the version cache for packages already in
 * installedVersions, then notifies the global listeners, followed by any listeners kept for that
 * package name. A caller must hold its own strong reference to its listener, or the listener can
 * be collected and stop receiving events. Collected references are pruned during dispatch.
 */
package cn.raldatro.goodearn.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstalledPackageQuerier {

    public interface PackageChangeListener {
        void onPackageAdded(String packageName);

        void onPackageRemoved(String packageName);
    }

    private static InstalledPackageQuerier instance;

    /**
     * Value stored for a tracked package after its removal broadcast.
     */
    private static final Integer VERSION_NOT_INSTALLED = new Integer(-0x01);

    private Context context;
    /**
     * Keyed by package name. The receiver only updates keys that are already present, and a
     * removed package keeps its key with VERSION_NOT_INSTALLED.
     */
    private Map<String, Integer> installedVersions;
    private Map<String, List<WeakReference<PackageChangeListener>>> packageListeners = new HashMap<>();
    private ArrayList<WeakReference<PackageChangeListener>> globalListeners = new ArrayList<>();

    private InstalledPackageQuerier(Context context) {
        // Uses the application context so the long-lived instance and its receiver do not hold an
        // Activity.
        this.context = context.getApplicationContext();
        this.installedVersions = new HashMap<>();
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_PACKAGE_ADDED);
        f.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: data, so without this scheme the filter would match
        // none of them.
        f.setPriority(Integer.MAX_VALUE);
        f.addDataScheme("package");
        context.registerReceiver(new AppInstallReceiver(), f);
    }

    /**
     * Returns null instead of throwing when the package is not installed.
     */
    private PackageInfo queryPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return packageInfo;
    }

    private void notifyPackageChanged(String packageName, boolean added) {
        dispatchToListeners(globalListeners, packageName, added);

        List<WeakReference<PackageChangeListener>> list = packageListeners.get(packageName);
        if (list != null) {
            dispatchToListeners(list, packageName, added);
        }
    }

    /**
     * Iterator.remove drops entries whose listener has been collected. A listener that adds to the
     * same list during the loop makes the iterator throw ConcurrentModificationException.
     */
    private void dispatchToListeners(List<WeakReference<PackageChangeListener>> list, String packageName, boolean added) {
        Iterator<WeakReference<PackageChangeListener>> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeakReference<PackageChangeListener> wr = iterator.next();
            PackageChangeListener listener = wr.get();
            if (listener != null) {
                if (added) {
                    listener.onPackageAdded(packageName);
                } else {
                    listener.onPackageRemoved(packageName);
                }
            } else {
                iterator.remove();
            }
        }
    }


    /**
     * Each call builds a new instance, which registers its own receiver; getInstance returns null
     * until init has run.
     */
    public static void init(Context context) {
        instance = new InstalledPackageQuerier(context);
    }

    public static InstalledPackageQuerier getInstance() {
        return instance;
    }

    public class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // strip the "package:" scheme prefix
            String packageName = intent.getDataString().substring(8);
            // Android delivers an app update as a removal followed by an addition, so listeners
            // see both calls.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                PackageInfo packageInfo;
                // An untracked package is not added here. For a tracked package, the version is
                // refreshed only if it can still be found; otherwise the old value stays.
                if (installedVersions.containsKey(packageName)) {
                    packageInfo = queryPackageInfo(packageName);
                    if (packageInfo != null) {
                        installedVersions.put(packageName, packageInfo.versionCode);
                    }
                }
                notifyPackageChanged(packageName, true);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                if (installedVersions.containsKey(packageName)) {
                    installedVersions.put(packageName, VERSION_NOT_INSTALLED);
                }
                notifyPackageChanged(packageName, false);
            }
        }
    }

    public void addListener(PackageChangeListener l) {
        // Null is ignored, but duplicates are not checked, so a listener added twice is called
        // twice per event.
        if (l != null) {
            globalListeners.add(new WeakReference<>(l));
        }
    }
}
