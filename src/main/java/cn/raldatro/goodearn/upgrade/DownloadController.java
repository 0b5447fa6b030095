/*
 * Keeps one process-wide registry of download tasks, backed by a SQLite table, and limits how many
 * of them run at once. Public calls insert or load a record, wrap it in a DownloadTask and pass it
 * to schedule, which either starts it on the thread pool, parks it in a short waiting list, or
 * refuses it. Each task reports back through a TaskObserver. Status changes are written to the
 * database, free running slots and promote waiting tasks, and copies of the info are then posted
 * to the main looper, where group and id listeners are called. getInstance returns null until init
 * has run.
 */
package cn.raldatro.goodearn.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadController {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 cores this gives 5 core threads and a maximum of 9.
     */
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = cpuCount * 2 + 1;
    /**
     * Running slots never exceed five: with 4 cores maxPoolSize is 9 and maxActive is 5, while
     * with 1 core both are 3.
     */
    private static final int maxActive = Math.min(maxPoolSize, 5);
    private static DownloadController instance;
    private Context context;
    private DownloadDbHelper dbHelper;
    private DownloadStorage storage;
    /**
     * Every live task by record id; schedule and forget compare entries by identity, so a task
     * dropped from this map can no longer be scheduled.
     */
    private LongSparseArray<DownloadTask> tasks = new LongSparseArray<>();
    /**
     * Tasks started on the executor, at most maxActive of them; both lists and the tasks map are
     * guarded by this object's monitor.
     */
    private ArrayList<DownloadTask> running = new ArrayList<>();
    /**
     * FIFO list of prepared but unstarted tasks, capped at five entries by schedule;
     * promoteWaiting takes from its head.
     */
    private ArrayList<DownloadTask> waiting = new ArrayList<>();
    /**
     * Listeners keyed by a record's group column, guarded by their own monitor rather than the
     * controller's.
     */
    private HashMap<String, ArrayList<DownloadListener>> groupListeners = new HashMap<>();
    private LongSparseArray<ArrayList<DownloadListener>> idListeners = new LongSparseArray<>();
    private CallbackHandler handler;
    private DownloadExecutor executor;

    private DownloadController(Context context) {
        this.handler = new CallbackHandler(Looper.getMainLooper());
        this.executor = DownloadExecutor.create(corePoolSize, maxPoolSize, 1);
        this.context = context;
        this.dbHelper = new DownloadDbHelper(context);
        this.storage = new DownloadStorage(context);
    }

    /**
     * Only the first call builds the controller, and it keeps the application context rather than
     * the one passed in; later calls change nothing.
     */
    public static synchronized void init(Context context) {
        if(instance == null) {
            instance = new DownloadController(context.getApplicationContext());
        }

    }

    public static DownloadController getInstance() {
        return instance;
    }

    /**
     * The record is inserted first with state CREATED, with appName stored as tag and
     * appVersionName as group. If the insert fails, no task is built and -1 is returned; otherwise
     * the new row id is returned, even when schedule found no free slot.
     */
    public long addDownload(String appName,String appVersionName,String url,String filePath,String md5,int retryCount,DownloadListener listener) {
        if(TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Url is empty");
        } else {
            DownloadInfo task = this.dbHelper.insert(appName,appVersionName,url,filePath,md5,retryCount);
            if(task != null) {
                this.createTask(task, listener);
            }

            return task != null?task.id:-1;
        }
    }

    /**
     * A task still in memory is only scheduled again, its listener argument unused, and the result
     * is schedule's answer. Otherwise the record is reloaded and a fresh task built, which returns
     * true even if it could not be queued; an unknown id returns false.
     */
    public boolean resume(long id, DownloadListener listener) {
        DownloadTask task = this.findTask(id);
        boolean result;
        if(task == null) {
            DownloadInfo info = this.dbHelper.queryById(id);
            if(info != null) {
                result = this.createTask(info, listener);
            } else {
                result = false;
            }
        } else {
            result = this.schedule(task);
        }

        return result;
    }

    /**
     * Without a live task the stored record is marked CANCELED directly and no listener is called;
     * with one, only the task's cancel is called here.
     */
    public void cancel(long id) {
        DownloadTask task = this.findTask(id);
        if(task == null) {
            DownloadInfo info = this.dbHelper.queryById(id);
            if(info != null) {
                info.state = DownloadInfo.State.CANCELED;
                this.dbHelper.update(info);
            }
        } else {
            task.cancel();
        }

    }

    /**
     * For a live task the result of copy() is returned, not the task's own info object; otherwise
     * the stored record is read.
     */
    public DownloadInfo getDownloadInfo(long id) {
        DownloadTask task = this.findTask(id);
        return task != null?task.getInfo().copy():this.dbHelper.queryById(id);
    }

    public DownloadState getState(long id) {
        DownloadState state = null;
        DownloadTask task = this.findTask(id);
        if(task != null) {
            state = this.toDownloadState(task.getState());
        } else {
            DownloadInfo info = this.dbHelper.queryById(id);
            if(info != null) {
                switch (info.state) {
                    case CREATED:
                        state = DownloadState.PAUSED;
                        break;
                    case COMPLETE:
                        state = DownloadState.COMPLETE;
                        break;
                    case CANCELED:
                        state = DownloadState.CANCELED;
                        break;
                    case ERROR:
                        state = DownloadState.ERROR;
                        break;
                    default:
                        break;
                }
            }
        }

        return state;
    }

    /**
     * Maps the task's byte status codes onto the public states, for example 3 gives STARTED and 5
     * gives PAUSED; a code outside 0 to 9 throws.
     */
    private DownloadState toDownloadState(byte status) {
        DownloadState result;
        switch (status) {
            case 0:
            case 5:
                result = DownloadState.PAUSED;
                break;
            case 1:
                result = DownloadState.WAIT;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                result = DownloadState.STARTED;
                break;
            case 7:
                result = DownloadState.CANCELED;
                break;
            case 8:
                result = DownloadState.COMPLETE;
                break;
            case 9:
                result = DownloadState.ERROR;
                break;
            default:
                throw new IllegalArgumentException("Invalid downloader status: " + status);
        }

        return result;
    }

    /**
     * A second task for an id already in the map is refused with false, and the listener is then
     * not registered. A new task gets an observer that routes its callbacks back here and yields
     * true whatever schedule returns.
     */
    private synchronized boolean createTask(DownloadInfo info, DownloadListener listener) {
        boolean result;
        DownloadTask task = this.tasks.get(info.id);
        if(task == null) {
            task = new DownloadTask(info, this.context, this.storage);
            task.registerObserver(new TaskObserver(task));
            this.tasks.put(info.id, task);
            this.setListener(info.id, listener);
            this.schedule(task);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private synchronized DownloadTask findTask(long id) {
        return this.tasks.get(id);
    }

    /**
     * Returns true when the task is already running or waiting, or when it gets a place. With
     * maxActive 5, five running and three waiting puts it fourth in line and calls prepare; five
     * running and five waiting returns false and leaves it untouched.
     */
    private boolean schedule(DownloadTask task) {
        boolean submit = false;
        boolean result = false;
        synchronized(this) {
            // A task that is no longer the map's entry for its id, such as one dropped by forget,
            // is refused.
            if(task == null || task != this.tasks.get(task.getInfo().id)) {
                return false;
            }

            if(this.running.contains(task) || this.waiting.contains(task)) {
                return true;
            }

            if(this.running.size() < maxActive) {
                this.running.add(task);
                submit = true;
                result = true;
            } else if(this.waiting.size() < 5) {
                this.waiting.add(task);
                result = true;
            }
        }

        if(submit) {
            task.start(this.executor);
        } else if(result) {
            task.prepare();
        }

        return result;
    }

    /**
     * Short-circuits: a task found in running is not also looked for in waiting.
     */
    private synchronized boolean removeTask(DownloadTask task) {
        return this.running.remove(task) || this.waiting.remove(task);
    }

    /**
     * Removes the map entry only if it still points at this same task object, then calls
     * unregisterAll on the task.
     */
    private synchronized void forget(DownloadTask task) {
        DownloadTask t = this.tasks.get(task.getInfo().id);
        if(t == task) {
            this.tasks.remove(task.getInfo().id);
            task.unregisterAll();
        }

    }

    /**
     * Moves tasks from the head of waiting into running while slots are free, under the monitor,
     * and starts them only after the lock is released. With two waiting and one free slot, only
     * the first is moved and started.
     */
    private void promoteWaiting() {
        ArrayList<DownloadTask> list = new ArrayList<>();
        synchronized(this) {
            while(this.waiting.size() > 0 && this.running.size() < maxActive) {
                DownloadTask task = this.waiting.remove(0);
                list.add(task);
                this.running.add(task);
            }
        }

        Iterator<DownloadTask> iterator = list.iterator();

        while(iterator.hasNext()) {
            DownloadTask t = iterator.next();
            t.start(this.executor);
        }

    }

    /**
     * Statuses 5, 7, 8 and 9 are persisted and free a running slot. 9 also drops the task, so a later
     * resume rebuilds it from the database. Every status is posted as a copy, since the task keeps
     * changing its own info.
     */
    private void onStatusChanged(DownloadTask task, byte status) {
        DownloadInfo info = task.getInfo();
        switch (status) {
            case 5:
                this.dbHelper.update(info);
                this.removeTask(task);
                this.promoteWaiting();
                break;
            case 7:
            case 8:
                this.dbHelper.update(info);
                this.removeTask(task);
                this.promoteWaiting();
                break;
            case 9:
                this.dbHelper.update(info);
                this.removeTask(task);
                this.forget(task);
                this.promoteWaiting();
        }

        this.handler.postState(info.copy(), this.toDownloadState(status));
    }

    private void notifyProgress(DownloadTask task) {
        // The copy is handed to the main looper, where dispatchProgress reads it.
        this.handler.postProgress(task.getInfo().copy());
    }

    /**
     * Runs on the main looper. A null group skips the group lookup; group listeners are called
     * before id listeners, and each list is walked from its last entry to its first, so the most
     * recently added listener hears first.
     */
    private void dispatchProgress(DownloadInfo info) {
        ArrayList<DownloadListener> list;
        synchronized(this.groupListeners) {
            if(info.group != null) {
                list = this.groupListeners.get(info.group);
                if(list != null) {
                    for(int i1 = list.size() - 1; i1 >= 0; --i1) {
                        list.get(i1).onProgress(info, info.bytesLoaded, info.bytesTotal);
                    }
                }
            }
        }

        synchronized(this.idListeners) {
            list = this.idListeners.get(info.id);
            if(list != null) {
                for(int i2 = list.size() - 1; i2 >= 0; --i2) {
                    list.get(i2).onProgress(info, info.bytesLoaded, info.bytesTotal);
                }
            }

        }
    }

    /**
     * Same order as dispatchProgress: group listeners first, then id listeners, newest first.
     */
    private void dispatchState(DownloadInfo info, DownloadState state) {
        ArrayList<DownloadListener> list;
        synchronized(this.groupListeners) {
            if(info.group != null) {
                list = this.groupListeners.get(info.group);
                if(list != null) {
                    for(int i1 = list.size() - 1; i1 >= 0; --i1) {
                        list.get(i1).onStateChanged(info, state);
                    }
                }
            }
        }

        synchronized(this.idListeners) {
            list = this.idListeners.get(info.id);
            if(list != null) {
                for(int i2 = list.size() - 1; i2 >= 0; --i2) {
                    list.get(i2).onStateChanged(info, state);
                }
            }

        }
    }

    /**
     * Null listeners are ignored and a listener is added only once per id; the list for an id is
     * created on first use.
     */
    public void setListener(long id, DownloadListener listener) {
        if(listener != null) {
            synchronized(this.idListeners) {
                ArrayList<DownloadListener> list = this.idListeners.get(id);
                if(list == null) {
                    list = new ArrayList<>();
                    this.idListeners.put(id, list);
                }

                if(!list.contains(listener)) {
                    list.add(listener);
                }

            }
        }
    }

    public static interface DownloadListener {
        void onStateChanged(DownloadInfo info, DownloadState state);

        void onProgress(DownloadInfo info, long loaded, long total);
    }

    /**
     * Delivers posted infos on the main looper; what 100 carries an info and a state, what 101 an
     * info alone.
     */
    private class CallbackHandler extends Handler {

        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            switch (msg.what) {
                case 100:
                    DownloadController.this.dispatchState((DownloadInfo)objs[0], (DownloadState)objs[1]);
                    ((DownloadInfo)objs[0]).recycle();
                    break;
                case 101:
                    DownloadController.this.dispatchProgress((DownloadInfo)objs[0]);
                    ((DownloadInfo)objs[0]).recycle();
            }

        }

        public void postState(DownloadInfo info, DownloadState state) {
            this.obtainMessage(100, new Object[]{info, state}).sendToTarget();
        }

        public void postProgress(DownloadInfo info) {
            this.obtainMessage(101, new Object[]{info}).sendToTarget();
        }
    }

    /**
     * Binds one task's callbacks to the controller; the loaded and total arguments go unused,
     * since progress is read back from the task's info.
     */
    private class TaskObserver extends DownloadObserver {
        private DownloadTask task;

        public TaskObserver(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onProgress(long loaded, long total) {
            DownloadController.this.notifyProgress(this.task);
        }

        @Override
        public void onStatus(byte status) {
            DownloadController.this.onStatusChanged(this.task, status);
        }
    }
}
