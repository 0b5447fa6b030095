/*
 * Downloads and installs app upgrade APKs, and keeps each app's download progress in a local
 * SQLite table keyed by app id. download() inserts or reuses a row, starts or resumes a transfer
 * through DownloadController, and stores the download id it returns. Download callbacks find the
 * row again by that id and pass it to handleDownloadState. That method either marks the file
 * complete and launches the system installer, or resets the row so a later call starts over. When
 * the network becomes available, every incomplete download is resumed without callbacks, and
 * package-added events are forwarded to the two optional listeners, which are read only at
 * callback time.
 */
package cn.raldatro.goodearn.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;

import cn.raldatro.goodearn.AppInfo;
import cn.raldatro.goodearn.model.upgrade.Upgrade;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.util.FileManager;
import cn.raldatro.goodearn.util.NetworkStatusTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class UpgradeManager
        implements InstalledPackageQuerier.PackageChangeListener, NetworkStatusTracker.NetworkStateListener {
    /**
     * App ids passed to download() on this instance. Only these are installed automatically when
     * their download completes; others wait for installApp.
     */
    private HashSet<Integer> pendingAppIds = new HashSet<>();
    /**
     * Keyed by package name. recordInstall prunes entries older than five minutes, and
     * onPackageAdded removes an entry once that package appears.
     */
    private HashMap<String, RecentInstall> recentInstalls = new HashMap<>();
    private InstalledPackageQuerier packageQuerier;
    private DownloadController downloader;
    UpgradeDbHelper dbHelper;
    private UpgradeListener progressListener;
    private InstallListener callback;
    private Context context;

    private UpgradeManager(Context context) {
        this.context = context;
        dbHelper = new UpgradeDbHelper(context);
        downloader = DownloadController.getInstance();
        // Clears the callback on every incomplete download before this instance registers
        // anywhere, so no download keeps reporting to a listener set earlier.
        detachListeners();

        // 监听网络状态变化
        NetworkStatusTracker statusTracker = NetworkStatusTracker.getInstance();
        statusTracker.addListener(this);

        packageQuerier = InstalledPackageQuerier.getInstance();
        packageQuerier.addListener(this);
    }

    /**
     * Each call builds a new instance, and each one registers itself with the network tracker and
     * the package querier.
     */
    public static UpgradeManager create(Context context) {
        return new UpgradeManager(context);
    }

    private void handleDownloadState(UpgradeRecord upgrade, DownloadInfo downloadInfo,
                                     DownloadState downloadState) {
        // A download id of 0 marks a row with no live download, so there is nothing to reconcile.
        if (upgrade.getDownloadId() > 0L) {
            switch (downloadState) {
                case COMPLETE:
                    // The flag guard makes a repeated COMPLETE report a no-op, so the installer is
                    // not launched twice for one file.
                    if (!upgrade.isDownloadComplete()) {
                        File file = new File(downloadInfo.localPath);
                        if (file.exists()) {
                            upgrade.setDownloadComplete(true);
                            upgrade.setLocalFile(downloadInfo.localPath);
                            notifyAndInstall(upgrade.appId, upgrade.versionCode, file);
                        } else {
                            upgrade.setDownloadComplete(false);
                            upgrade.setLocalFile(null);
                            upgrade.setDownloadId(0L);
                        }
                        dbHelper.updateRecord(upgrade);
                    }
                    break;
                // Cancel and error reset the row the same way as a missing file; only the listener
                // call differs.
                case CANCELED:
                case ERROR:
                    upgrade.setDownloadComplete(false);
                    upgrade.setLocalFile(null);
                    upgrade.setDownloadId(0L);
                    dbHelper.updateRecord(upgrade);

                    if (progressListener != null) {
                        if (DownloadState.CANCELED == downloadState) {
                            progressListener.onCancel();
                        } else {
                            progressListener.onError();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Syncs the row with the downloader's current state first, then checks the disk. Returns null
     * when there is no row, the download is unfinished, or the file was deleted; the last case
     * also resets the row.
     */
    public File getDownloadedFile(int appId) {
        File file = null;
        UpgradeRecord upgrade = dbHelper.findById(appId);
        if (upgrade != null) {
            DownloadState downloadState = downloader.getState(upgrade.getDownloadId());
            DownloadInfo downloadInfo = downloader.getDownloadInfo(upgrade.getDownloadId());
            // A null state skips syncing, and the stored completion flag alone decides the result.
            if (downloadState != null) {
                handleDownloadState(upgrade, downloadInfo, downloadState);
            }
            if (upgrade.isDownloadComplete()) {
                File temFile = new File(upgrade.getLocalFile());
                if (temFile.exists()) {
                    file = temFile;
                } else {
                    upgrade.setDownloadComplete(false);
                    upgrade.setLocalFile(null);
                    upgrade.setDownloadId(0L);
                    dbHelper.updateRecord(upgrade);
                }
            }
        }
        return file;
    }

    /**
     * Example: the first call for app 7 inserts row 7 with download id 0 and starts a new
     * transfer. A second call while that transfer runs finds a nonzero id, so it only rebinds the
     * callback and resumes.
     */
    public void download(Upgrade info) {
        UpgradeRecord upgrade = dbHelper.findById(info.appId);
        // insertRecord returns null if the SQLite insert fails; then no download starts, but the
        // app id is still marked pending below.
        if (null == upgrade) {
            upgrade = dbHelper.insertRecord(info.appId, info.getVersion(), info.getPackageName(),
                    info.getDownloadUrl(), 0);
        }
        if (null != upgrade) {
            if (0L == upgrade.getDownloadId()) {
                File file = createApkFile();
                // createApkFile returns null when the upgrade directory cannot be obtained, and
                // then nothing is started.
                if(file != null) {
                    long downloadId = UpgradeRequestBuilder.create()
                            .setUrl(info.getDownloadUrl())
                            .setSavePath(file.getAbsolutePath())
                            .setCallback(new DownloadController.DownloadListener() {
                                @Override
                                public void onStateChanged(DownloadInfo downloadInfo, DownloadState downloadState) {
                                    // Only terminal states matter here. The row is looked up by
                                    // download id rather than captured, so the latest stored state
                                    // is used.
                                    if (downloadState == DownloadState.COMPLETE ||
                                            downloadState == DownloadState.CANCELED ||
                                            downloadState == DownloadState.ERROR) {
                                        UpgradeRecord upgrade = dbHelper.findByDownloadId(downloadInfo.id);

                                        if (upgrade != null) {
                                            handleDownloadState(upgrade, downloadInfo, downloadState);
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(DownloadInfo downloadInfo, long downloadedBytes, long totalBytes) {
                                    if (progressListener != null) {
                                        progressListener.onProgress(downloadedBytes, totalBytes);
                                    }
                                }
                            }).execute();

                    // Only a positive id is stored. Otherwise the row keeps id 0, and a later
                    // download() tries again.
                    if (downloadId > 0L) {
                        upgrade.setDownloadId(downloadId);
                        upgrade.setDownloadComplete(false);
                        upgrade.setLocalFile(null);
                        dbHelper.updateRecord(upgrade);
                    }
                }
            } else {
                // 重新绑定下载进度条
                downloader.setListener(upgrade.getDownloadId(), new DownloadController.DownloadListener() {
                    @Override
                    public void onStateChanged(DownloadInfo downloadInfo, DownloadState downloadState) {
                        if (downloadState == DownloadState.COMPLETE ||
                                downloadState == DownloadState.CANCELED ||
                                downloadState == DownloadState.ERROR) {
                            UpgradeRecord upgrade = dbHelper.findByDownloadId(downloadInfo.id);

                            if (upgrade != null) {
                                handleDownloadState(upgrade, downloadInfo, downloadState);
                            }
                        }
                    }

                    @Override
                    public void onProgress(DownloadInfo downloadInfo, long downloadedBytes, long totalBytes) {
                        if (progressListener != null) {
                            progressListener.onProgress(downloadedBytes, totalBytes);
                        }
                    }
                });
                // The callback is bound before resuming so progress and completion from the
                // resumed transfer reach handleDownloadState.
                downloader.resume(upgrade.getDownloadId(), null);
            }
        }

        pendingAppIds.add(info.appId);
    }

    public void installApp(int appId) {
        // The row is read before getDownloadedFile may rewrite it. updateRecord never changes
        // version_code, so this copy's version stays valid.
        UpgradeRecord upgrade = dbHelper.findById(appId);
        File apkFile = getDownloadedFile(appId);

        if (apkFile != null) {
            if (callback != null) {
                callback.onInstallStart();
            }
            launchInstaller(appId, upgrade.getVersionCode(), apkFile);

        } else {
            if (callback != null) {
                callback.onFileMissing();
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent with the package-archive MIME type so the system installer
     * opens the APK. FLAG_ACTIVITY_NEW_TASK is set because the context is not required to be an
     * Activity.
     */
    private void launchInstaller(int appId, int versionCode, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    MyApplication.getInstance().getPackageName() + ".FileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // 记录最近安装列表
        recordInstall(new RecentInstall(appId, versionCode, System.currentTimeMillis()), true);
    }

    /**
     * 记录安装短史
     * 并删除间隔时间大于5分钟的数据
     */
    private void recordInstall(RecentInstall newInstall, boolean filter) {
        // The put happens before pruning, and the new entry's time is now, so it always survives.
        // With filter false nothing is ever removed here.
        recentInstalls.put(newInstall.packageName, newInstall);
        if (filter) {
            Iterator<RecentInstall> iter = recentInstalls.values().iterator();
            while (iter.hasNext()) {
                RecentInstall item = iter.next();
                // The limit is 1000 * 60 * 5 = 300000 ms. An entry 301000 ms old is removed; one
                // exactly 300000 ms old stays.
                if (item != null && System.currentTimeMillis() - item.installTime > 1000 * 60 * 5) {
                    iter.remove();
                }
            }
        }
    }

    public void resumeAll() {
        // findIncomplete matches only rows whose download_complete was written as 0, so rows never
        // passed to updateRecord are skipped.
        for (UpgradeRecord item : dbHelper.findIncomplete()) {
            downloader.resume(item.getDownloadId(), null);
        }
    }

    public void detachListeners() {
        for (UpgradeRecord item : dbHelper.findIncomplete()) {
            // A null listener means progress for these downloads reaches no UI until download()
            // rebinds one.
            downloader.setListener(item.getDownloadId(), null);
        }
    }

    private void notifyAndInstall(int appId, int versionCode, File file) {
        // A download that finishes after the app id left pendingAppIds, for example on a new
        // instance, is marked complete but not installed until installApp is called.
        if (pendingAppIds.contains(appId)) {
            if (progressListener != null) {
                progressListener.onDownloadComplete();
            }

            launchInstaller(appId, versionCode, file);
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkStatusTracker.NetworkState currentState) {
        // Listeners are detached before resuming, so resumed downloads run silently. Their
        // completion is picked up later by getDownloadedFile or by a rebinding download() call.
        if (NetworkStatusTracker.NetworkState.AVAILABLE == currentState) {
            detachListeners();
            resumeAll();
        }
    }

    @Override
    public void onNetworkInfoChanged(NetworkInfo currentState) {

    }

    @Override
    public void onPackageAdded(String packageName) {
        // Fires for any added package, not only ones this class downloaded. Both listeners receive
        // every package name.
        recentInstalls.remove(packageName);

        if (progressListener != null) {
            progressListener.onInstalled(packageName);
        }

        if (callback != null) {
            callback.onPackageAdded(packageName);
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
        // 不处理 uninstall
    }

    /**
     * 安装监听回调接口
     */
    public interface InstallListener {
        // 安装开始
        void onInstallStart();

        void onPackageAdded(String packageName);

        // 安装文件丢失
        void onFileMissing();
    }

    /**
     * 下载/安装的监听进度
     */
    public interface UpgradeListener {
        /**
         * Called only from notifyAndInstall, immediately before the installer is launched.
         */
        void onDownloadComplete();

        /**
         * Raw byte counts are passed straight through from the downloader callback.
         */
        void onProgress(long downloadBytes, long contentLength);

        void onInstalled(String packageName);

        // 取消状态
        void onCancel();

        // 状态异常
        void onError();
    }

    public File getUpgradeDir() {
        // The result may be null, which createApkFile checks for.
        return FileManager.peekInstance().createFile(null,
                "syupgrade", true);
    }

    public File createApkFile() {
        File dir = getUpgradeDir();
        File apkFile = null;
        if (dir != null) {
            // The random number from 0 to 999 is appended to the format pattern. Digits are not
            // pattern letters, so they pass through literally after the seconds. For example, 42
            // gives a name ending in _kkmmss42.apk. The number is not zero-padded, so name lengths
            // vary.
            apkFile = new File(dir, DateFormat.format("yyyyMMdd_kkmmss" + (int) (Math.random() * 1000),
                    System.currentTimeMillis()).toString() + ".apk");
        }
        return apkFile;
    }

    public boolean isNewerVersion(Upgrade info) {
        // The comparison is strict, so an equal version code counts as not newer.
        return info.getVersion() > AppInfo.getVersionCode();
    }

    public UpgradeManager setInstallListener(InstallListener callback) {
        this.callback = callback;
        return this;
    }

    public UpgradeManager setProgressListener(UpgradeListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * db helper of upgrade
     */
    static class UpgradeDbHelper extends SQLiteOpenHelper {
        /**
         * The readers below use cursor indexes 0 to 7, which depend on this exact column order.
         */
        private static final String[] COLUMNS = new String[]{
                "_id",
                "version_code",
                "package_name",
                "download_url",
                "force",
                "download_id",
                "download_complete",
                "local_file"
        };

        public UpgradeDbHelper(Context context) {
            // Database name "upgrade_app", schema version 1.
            super(context, "upgrade_app", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id holds the caller's app id, written explicitly on insert, so at most one row
            // exists per app.
            db.execSQL("CREATE TABLE upgrade_app (_id INTEGER PRIMARY KEY, version_code INTEGER NOT NULL, package_name TEXT NOT NULL, download_url TEXT NOT NULL, force INTEGER, download_id INTEGER, download_complete INTEGER, local_file TEXT );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any schema version change discards every row, including stored download ids and
            // completed file paths.
            db.execSQL("DROP TABLE IF EXISTS upgrade_app");
            db.execSQL("CREATE TABLE upgrade_app (_id INTEGER PRIMARY KEY, version_code INTEGER NOT NULL, package_name TEXT NOT NULL, download_url TEXT NOT NULL, force INTEGER, download_id INTEGER, download_complete INTEGER, local_file TEXT );");
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade is handled the same way as an upgrade: drop and recreate.
            db.execSQL("DROP TABLE IF EXISTS upgrade_app");
            db.execSQL("CREATE TABLE upgrade_app (_id INTEGER PRIMARY KEY, version_code INTEGER NOT NULL, package_name TEXT NOT NULL, download_url TEXT NOT NULL, force INTEGER, download_id INTEGER, download_complete INTEGER, local_file TEXT );");
        }

        // insert
        public UpgradeRecord insertRecord(int appId, int versionCode, String packageName,
                                          String downloadUrl, int force) {

            // download_id, download_complete and local_file are left NULL. A NULL
            // download_complete does not equal 0 in SQL, so the row stays out of findIncomplete
            // until updateRecord writes it.
            UpgradeRecord upgrade = null;
            ContentValues values = new ContentValues();
            values.put("_id", appId);
            values.put("version_code", versionCode);
            values.put("package_name", packageName);
            values.put("download_url", downloadUrl);
            values.put("force", force);

            // SQLiteDatabase.insert returns -1 on failure, and then null is returned.
            long newRowId = getWritableDatabase().insert("upgrade_app", null, values);

            if (newRowId >= 0) {
                upgrade = new UpgradeRecord();
                upgrade.appId = appId;
                upgrade.versionCode = versionCode;
                upgrade.packageName = packageName;
                upgrade.downloadUrl = downloadUrl;
                upgrade.force = force;
            }

            return upgrade;
        }

        /**
         * Only the three download columns are written. Version, package and URL stay as first
         * inserted, even if later Upgrade data differs.
         */
        public void updateRecord(UpgradeRecord upgrade) {
            ContentValues values = new ContentValues();
            values.put("download_id", upgrade.downloadId);
            values.put("download_complete", upgrade.downloadComplete ?
                    1 : 0);
            values.put("local_file", upgrade.localFile);

            String selection = "_id=?";
            String[] selectionArgs = new String[]{String.valueOf(upgrade.appId)};

            // If no row has this app id, the update changes nothing and reports no error.
            getWritableDatabase().update("upgrade_app", values, selection, selectionArgs);
        }

        // find by id
        public UpgradeRecord findById(int id) {
            UpgradeRecord upgrade = null;
            String selection = "_id=?";
            String[] args = new String[]{String.valueOf(id)};
            // _id is the primary key, so the cursor holds zero or one row.
            Cursor cursor = getReadableDatabase().query("upgrade_app", COLUMNS, selection, args, null,
                    null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    upgrade = new UpgradeRecord();
                    upgrade.appId = cursor.getInt(0);
                    upgrade.versionCode = cursor.getInt(1);
                    upgrade.packageName = cursor.getString(2);
                    upgrade.downloadUrl = cursor.getString(3);
                    upgrade.force = cursor.getInt(4);
                    upgrade.downloadId = cursor.getInt(5);
                    upgrade.downloadComplete = cursor.getInt(6) == 1;
                    upgrade.localFile = cursor.getString(7);
                    cursor.close();
                } else {
                    cursor.close();
                }
            }

            return upgrade;
        }

        // find by download id
        public UpgradeRecord findByDownloadId(long downloadId) {
            UpgradeRecord upgrade = null;
            String selection = "download_id=?";
            String[] args = new String[]{String.valueOf(downloadId)};
            Cursor cursor = getReadableDatabase().query("upgrade_app", COLUMNS, selection, args, null,
                    null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    upgrade = new UpgradeRecord();
                    upgrade.appId = cursor.getInt(0);
                    upgrade.versionCode = cursor.getInt(1);
                    upgrade.packageName = cursor.getString(2);
                    upgrade.downloadUrl = cursor.getString(3);
                    upgrade.force = cursor.getInt(4);
                    upgrade.downloadId = cursor.getInt(5);
                    upgrade.downloadComplete = cursor.getInt(6) == 1;
                    upgrade.localFile = cursor.getString(7);
                    cursor.close();
                } else {
                    cursor.close();
                }
            }

            return upgrade;
        }

        // find records whose download is not complete
        public UpgradeRecord[] findIncomplete() {
            // An empty array is returned, never null, so callers can loop without a check.
            UpgradeRecord[] upgrades = new UpgradeRecord[0];
            String selection = "download_complete=?";
            String[] selectionArgs = new String[]{String.valueOf(0)};
            Cursor cursor = getReadableDatabase().query("upgrade_app", COLUMNS, selection, selectionArgs
                    , null, null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    UpgradeRecord item;
                    ArrayList<UpgradeRecord> queue = new ArrayList<>();

                    while (cursor.moveToNext()) {
                        item = new UpgradeRecord();
                        item.appId = cursor.getInt(0);
                        item.versionCode = cursor.getInt(1);
                        item.packageName = cursor.getString(2);
                        item.downloadUrl = cursor.getString(3);
                        item.force = cursor.getInt(4);
                        item.downloadId = cursor.getInt(5);
                        item.downloadComplete = cursor.getInt(6) == 1;
                        item.localFile = cursor.getString(7);

                        queue.add(item);
                    }
                    cursor.close();

                    upgrades = queue.toArray(new UpgradeRecord[queue.size()]);
                } else {
                    cursor.close();
                }
            }

            return upgrades;
        }
    }

    /**
     * An in-memory copy of one table row. Its setters change nothing in storage until updateRecord
     * is called.
     */
    static class UpgradeRecord {
        public int appId;
        public int versionCode;
        public int force;
        public long downloadId;
        public boolean downloadComplete;
        public String packageName;
        public String downloadUrl;
        public String localFile;

        /**
         * Private, but the outer class can still call it, so records come only from the helper's
         * queries and inserts.
         */
        private UpgradeRecord() {
        }

        public long getDownloadId() {
            return downloadId;
        }

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        public boolean isDownloadComplete() {
            return downloadComplete;
        }

        public void setDownloadComplete(boolean downloadComplete) {
            this.downloadComplete = downloadComplete;
        }

        public String getLocalFile() {
            return localFile;
        }

        public void setLocalFile(String localFile) {
            this.localFile = localFile;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    /**
     * Notes one installer launch: which app id and version, and when, in milliseconds since the
     * epoch. recordInstall prunes entries by this time.
     */
    private static class RecentInstall {
        public String packageName;
        public int versionCode;
        public int appId;
        public long installTime;

        public RecentInstall(int appId, int versionCode, long installTime) {
            this.appId = appId;
            this.versionCode = versionCode;
            this.installTime = installTime;
        }
    }
}
