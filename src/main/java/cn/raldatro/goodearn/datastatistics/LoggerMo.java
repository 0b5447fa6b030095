/*
 * An empty serializable base type for event payloads passed to Logger.
 */
package cn.raldatro.goodearn.datastatistics;

import java.io.Serializable;

public class LoggerMo implements Serializable {

}
