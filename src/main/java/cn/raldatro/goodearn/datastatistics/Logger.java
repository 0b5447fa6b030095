/*
 * The contract for collecting event parameters and uploading them by event type.
 */
package cn.raldatro.goodearn.datastatistics;

public interface Logger {

    /**
     * 上传埋点数据
     */
    void upload(LoggerMo loggerMo, LogType logType);

    /**
     * 收集参数
     */
    void collectParams(LogType logType, LoggerMo loggerMo);

}
