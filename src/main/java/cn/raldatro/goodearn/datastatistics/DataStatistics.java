/*
 * A single shared instance that forwards every Logger call to an internal MyLogger, giving callers
 * one fixed entry point.
 */
package cn.raldatro.goodearn.datastatistics;

import android.support.annotation.NonNull;

public class DataStatistics implements Logger {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static DataStatistics sInstance = new DataStatistics();
    /**
     * When set, events wait for ten stored rows or the timed upload of AdLoggerService.
     */
    public static boolean sDelayed = true;

    public static DataStatistics getInstance() {
        return sInstance;
    }

    private final Logger myLogger;

    private DataStatistics() {
        myLogger = new MyLogger();
    }

    @Override
    public void upload(LoggerMo mo, @NonNull LogType logType) {
        myLogger.upload(mo, logType);
    }

    @Override
    public void collectParams(LogType logType, LoggerMo mo) {
        myLogger.collectParams(logType, mo);
    }
}
