/*
 * Downloads one URL into a local file on an executor thread, resuming from bytes already stored
 * and retrying some network failures. Callers move the task through numbered states with prepare,
 * start and cancel. run then claims the task through tryResume, repeats download() up to
 * retryCount extra times, and handleResult maps the outcome to a final state. Every state change
 * goes through setState under the task's lock; setState records cancel, complete and error in
 * DownloadInfo and fires onStateChanged. The shared DownloadInfo is changed in place: local path,
 * total and loaded bytes, error code and completion time.
 */
package cn.raldatro.goodearn.upgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * 下载任务.
 */
public class DownloadTask extends BaseDownloadTask implements Runnable {

    private DownloadInfo downloadInfo;
    private long lastUpdateTime;
    private long lastLogTime;
    /**
     * Minimum gap in milliseconds between progress callbacks that are not forced.
     */
    private long progressInterval = 500;
    /**
     * These flags are volatile because cancel sets them from a caller's thread. The read loop in
     * download() polls them on the executor thread without holding the lock.
     */
    private volatile boolean pauseRequested;
    private volatile boolean cancelRequested;
    private boolean started;
    private boolean changingState;
    /**
     * notifyStateChanged maps states 7, 8 and 9 to CANCELED, COMPLETE and ERROR. The other values
     * are set and read only through the transitions in this class.
     */
    private byte state;
    private DownloadStorage files;
    private ConnectivityManager connectivityManager;
    private String logPrefix;
    private Context context;

    public DownloadTask(DownloadInfo downloadInfo, Context context, DownloadStorage files) {
        this.downloadInfo = downloadInfo;
        this.context = context;
        this.files = files;
        // A task that already has stored bytes starts in state 5, the same state an incomplete
        // download returns to, so it can be resumed. Any other task starts at 0.
        state = (byte) (downloadInfo.bytesLoaded > 0 ? 5 : 0);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public DownloadInfo getInfo() {
        return downloadInfo;
    }

    /**
     * 将任务标记为就绪.
     */
    public synchronized void prepare() {
        // Only state 0 or 5 can be marked ready (1). Any other state is left unchanged.
        if (state == 0 || state == 5) {
            setState((byte) 1);
        }
    }

    /**
     * 开始一个下载任务.
     */
    public synchronized void start(ExecutorService executor) {
        // It is fine to submit before setting state 2: run's tryResume needs this same lock, so
        // the worker cannot read the state until start returns. In any other state the call does
        // nothing.
        if (state == 0 || state == 1 || state == 5) {
            executor.execute(this);
            setState((byte) 2);
        }
    }

    /**
     * 取消任务.
     */
    public synchronized void cancel() {
        // While a download runs (state 3), cancel only raises the flag and sets state 6; the read
        // loop stops and handleResult later moves the task to 7. In any other state the task goes
        // straight to 7 (CANCELED).
        if (state == 3) {
            cancelRequested = true;
            setState((byte) 6);
        } else {
            setState((byte) 7);
        }
    }

    @Override
    public void run() {
        // Returns without downloading unless start left the task in state 2.
        if (!tryResume()) {
            return;
        }

        // Example with retryCount 2: after each retryable failure the post-decrement check passes
        // at 2 and 1 and fails at 0, so there are at most three attempts. Only a generic exception
        // while the network is up gives a retryable result.
        int tryTimes = downloadInfo.retryCount;
        Result result;
        do {
            result = download();
        } while (result.code == 4 && result.retryable && tryTimes-- > 0);
        handleResult(result.code, result.extra);
    }

    /**
     * Outcome of one attempt. Code 1 leaves the task resumable, 2 completes it, 3 cancels it, and
     * 4 is an error whose extra becomes the stored error code.
     */
    private class Result {
        byte code;
        int extra;
        boolean retryable;

        public Result(byte code) {
            this(code, 0, false);
        }

        public Result(byte code, int extra, boolean retryable) {
            this.code = code;
            this.extra = extra;
            this.retryable = retryable;
        }
    }

    private Result download() {
        HttpURLConnection conn = null;
        RandomAccessFile localFile = null;
        InputStream input = null;
        try {
            Log.i("Downloader", getLogTag() + "Start ");
            File targetFile = createTargetFile();
            // Mode "rwd" writes file content synchronously to storage. Seeking to bytesLoaded
            // makes new bytes continue after what an earlier attempt saved.
            localFile = new RandomAccessFile(targetFile, "rwd");
            localFile.seek(downloadInfo.bytesLoaded);
            conn = (HttpURLConnection) new URL(downloadInfo.url).openConnection();
            // Asks for an unencoded body, so the content length and the Range offsets count the
            // same bytes as the file on disk.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");

            // The Range header must be set before getContentLength opens the connection. It is
            // sent only once the total is known; for example, 1000 of 5000 bytes loaded gives
            // "bytes=1000-4999".
            if (downloadInfo.bytesTotal > 0) {
                String requestRange = "bytes=" + downloadInfo.bytesLoaded + "-" + (downloadInfo.bytesTotal - 1);
                conn.setRequestProperty("Range", requestRange);
                Log.i("Downloader", getLogTag() + "Range: " + requestRange);
            }
            long length = conn.getContentLength();
            if (length <= 0) {
                Log.w("Downloader", getLogTag() + "Invalid content length: " + length);
                if (!isNetworkConnected()) {
                    new Result((byte) 1);
                } else {
                    new Result((byte) 4, -1, false);
                }
            }

            // On the first attempt the total comes from the response length and the file is
            // pre-sized to it. Later resumes therefore send a Range header, and this branch is
            // skipped.
            if (downloadInfo.bytesTotal <= 0) {
                downloadInfo.bytesTotal = length;
                localFile.setLength(downloadInfo.bytesTotal);
            }

            // Stored progress beyond the total is reported as error 102, without a retry.
            if (downloadInfo.bytesLoaded > downloadInfo.bytesTotal) {
                return new Result((byte) 4, 102, false);
            }

            input = conn.getInputStream();
            byte[] buffer = new byte[4096];
            int n = 0;
            // Each chunk is written and counted before the flags are checked, so when the loop
            // breaks, bytesLoaded matches the bytes written.
            while ((n = input.read(buffer)) != -1) {
                localFile.write(buffer, 0, n);
                downloadInfo.bytesLoaded += n;
                reportProgress(downloadInfo.bytesLoaded, downloadInfo.bytesTotal, false);
                if (pauseRequested || cancelRequested) {
                    Log.i("Downloader", getLogTag() +
                            (pauseRequested ? "Pause Requested" : "Cancel Requested"));
                    break;
                }
            }
            // Forced so that listeners get the final count even inside the throttle window.
            reportProgress(downloadInfo.bytesLoaded, downloadInfo.bytesTotal, true);
            if (cancelRequested) { // 已取消
                return new Result((byte) 3);
            }

            // A pause or an early end of stream leaves the count short and returns code 1, which
            // handleResult turns back into the resumable state 5.
            if (downloadInfo.bytesLoaded != downloadInfo.bytesTotal) {
                return new Result((byte) 1);
            } else {
                if (!TextUtils.isEmpty(downloadInfo.md5)) {
                }
                return new Result((byte) 2);
            }
        } catch (FileNotFoundException e) {
            Log.e("Downloader", getLogTag() + "Error", e);
            return new Result((byte) 4, 101, false);
        } catch (Exception e) {
            Log.e("Downloader", getLogTag() + "Error", e);
            // A lost network gives a resumable result rather than an error. Any other exception is
            // error -1, which may be retried.
            if (!isNetworkConnected()) {
                return new Result((byte) 1);
            } else {
                return new Result((byte) 4, -1, true);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (localFile != null) {
                try {
                    localFile.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            Log.i("Downloader", getLogTag() + "Finish ");
        }
    }

    /**
     * 检查任务是否可以开始执行.
     */
    private synchronized boolean tryResume() {
        // Only state 2 lets run go ahead: both request flags are cleared, the task is marked
        // started and moved to 3. A pending pause instead returns the task to state 5.
        boolean canStart = false;
        if (pauseRequested) {
            pauseRequested = false;
            setState((byte) 5);
        } else if (state == 2) {
            started = true;
            pauseRequested = false;
            cancelRequested = false;
            canStart = true;
            setState((byte) 3);
        }
        return canStart;
    }


    /**
     * 当Task执行完成后,更新任务状态.
     */
    private synchronized void handleResult(byte resultCode, int errorCode) {
        // Code 1 goes to 5; 2 stamps completeTime and goes to 8; 3 goes to 7; 4 stores the error
        // code and goes to 9. The flags are cleared afterwards, whatever the code.
        switch (resultCode) {
            case 1:
                setState((byte) 5);
                break;
            case 2:
                downloadInfo.completeTime = System.currentTimeMillis();
                setState((byte) 8);
                break;
            case 3:
                setState((byte) 7);
                break;
            case 4:
                downloadInfo.errorCode = errorCode;
                setState((byte) 9);
                break;
            default:
                break;
        }
        pauseRequested = false;
        cancelRequested = false;
        started = false;
    }

    public synchronized byte getState() {
        return state;
    }

    /**
     * Called only from synchronized methods, which guard the state. The changingState check throws
     * if an onStateChanged handler changes state again before its notification returns. Setting
     * the current state again notifies no one.
     */
    private void setState(byte newState) {
        if (changingState) {
            throw new IllegalStateException(
                    "Can not change state while last state changing is not finish");
        }

        if (this.state != newState) {
            changingState = true;
            this.state = newState;
            notifyStateChanged(newState);
            changingState = false;
        }
    }

    /**
     * Updates DownloadInfo before notifying, so listeners already see the new state in the info.
     */
    private void notifyStateChanged(byte state) {
        switch (state) {
            case 7:
                downloadInfo.state = DownloadInfo.State.CANCELED;
                break;
            case 8:
                downloadInfo.state = DownloadInfo.State.COMPLETE;
                break;
            case 9:
                downloadInfo.state = DownloadInfo.State.ERROR;
                break;
            default:
                break;
        }
        onStateChanged(state);
    }

    /**
     * Progress callbacks fire at most once per progressInterval unless forced. A percentage is
     * logged at most every three seconds; for example, 2500 of 10000 bytes logs 25.
     */
    private void reportProgress(long currentBytes, long totalBytes, boolean forceReport) {
        long current = SystemClock.uptimeMillis();
        if (forceReport || current - lastUpdateTime > progressInterval) {
            onProgressChanged(currentBytes, totalBytes);
            lastUpdateTime = current;
        }
        if (current - lastLogTime > 3 * 1000) {
            int progress = (int) (currentBytes * 100f / totalBytes);
            Log.e("Downloader", getLogTag() + progress);
            lastLogTime = current;
        }
    }

    private File createTargetFile() throws FileNotFoundException {
        File targetFile;
        // Without a stored path, a new file comes from DownloadStorage. The absolute path is then
        // kept in DownloadInfo, so later attempts reuse the same file.
        if (TextUtils.isEmpty(downloadInfo.localPath)) {
            targetFile = files.createDownloadFile();
        } else {
            targetFile = new File(downloadInfo.localPath);
        }

        if (targetFile == null) {
            throw new FileNotFoundException("Can't create local file");
        }
        downloadInfo.localPath = targetFile.getAbsolutePath();
        // With nothing loaded, any existing file is deleted and recreated empty. With bytes
        // already loaded, the file must still exist. Either failure surfaces as
        // FileNotFoundException.
        if (downloadInfo.bytesLoaded <= 0) {
            boolean created = false;
            try {
                if (targetFile.exists()) {
                    if (targetFile.delete()) {
                        created = targetFile.createNewFile();
                    }
                } else {
                    created = targetFile.createNewFile();
                }
            } catch (IOException e) {
            }
            if (!created) {
                throw new FileNotFoundException("Can't create local file -> " + targetFile.getPath());
            }
        } else if (!targetFile.exists()) {
            throw new FileNotFoundException("Can't find local file: " + targetFile.getPath());
        }
        return targetFile;
    }

    /**
     * False when there is no ConnectivityManager or no connected active network.
     */
    private boolean isNetworkConnected() {
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built once per task from the info id; for example, id 7 gives "#7#  ".
     */
    private String getLogTag() {
        if (logPrefix == null) {
            logPrefix = "#" + String.valueOf(downloadInfo.id) + "#  ";
        }
        return logPrefix;
    }

}
