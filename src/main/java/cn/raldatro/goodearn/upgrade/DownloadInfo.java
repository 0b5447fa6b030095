/*
 * Record of one download, together with a small free-list pool for reusing instances. obtain pops
 * a pooled instance or allocates a new one, and recycle pushes an instance back while the pool
 * holds fewer than 30. copy fills an obtained instance with every field of this one. All pool
 * access is guarded by sPoolLock.
 */
package cn.raldatro.goodearn.upgrade;

public class DownloadInfo {

    public enum State {
        CREATED(0x00),
        COMPLETE(0x04),
        ERROR(-0x01),
        CANCELED(-0x02);

        private State(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Several raw values map to one state. 0x02, 0x03 and 0x04 all give COMPLETE, so
         * fromValue(3).getValue() returns 4, not 3. Any unlisted value throws.
         */
        public static State fromValue(int value) {
            switch (value) {
                case 0x00:
                    return State.CREATED;
                case 0x02:
                case 0x03:
                case 0x04:
                    return State.COMPLETE;
                case -0x01:
                    return State.ERROR;
                case -0x02:
                    return State.CANCELED;
                default:
                    throw new IllegalArgumentException("Invalid value: " + value);
            }
        }
    }

    private static final Object sPoolLock = new Object();
    /**
     * Head of a singly linked stack threaded through nextPooled; sPoolSize counts its entries so
     * the stack never exceeds MAX_POOL_SIZE.
     */
    private static DownloadInfo sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 30;

    private DownloadInfo nextPooled;

    /**
     * One field per column of DownloadDbHelper's andro_download table (group is column grp).
     */
    public long id;
    public String tag;
    public String group;
    public String url;
    public String localPath;
    public String md5;
    public long bytesLoaded;
    public long bytesTotal;
    public long createTime;
    public long completeTime;
    public int retryCount;
    public int errorCode;
    public State state;

    protected static DownloadInfo obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                // Unlinks the head so the returned instance carries no pool link; a new instance
                // is allocated outside the lock.
                DownloadInfo m = sPool;
                sPool = m.nextPooled;
                m.nextPooled = null;
                sPoolSize--;
                return m;
            }
        }
        return new DownloadInfo();
    }

    private void reset() {

    }

    protected void recycle() {
        reset();

        synchronized (sPoolLock) {
            // When the pool already holds 30 instances, this one is not linked in and is left to
            // the garbage collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                nextPooled = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * Fields are copied by assignment, so the copy shares the same String and State objects as
     * this one.
     */
    public DownloadInfo copy() {
        DownloadInfo info = obtain();
        info.id = id;
        info.tag = tag;
        info.group = group;
        info.url = url;
        info.localPath = localPath;
        info.md5 = md5;
        info.bytesLoaded = bytesLoaded;
        info.bytesTotal = bytesTotal;
        info.createTime = createTime;
        info.completeTime = completeTime;
        info.retryCount = retryCount;
        info.errorCode = errorCode;
        info.state = state;
        return info;
    }
}
