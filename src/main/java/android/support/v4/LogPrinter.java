/*
 * Receives stats log messages at the debug, info, warn and error levels.
 */
package android.support.v4;

/**
 * 统计日志的输出接口, 由StatConfig.getCustomLogger()提供
 */
public interface LogPrinter {

    void debug(Object msg);

    void info(Object msg);

    void warn(Object msg);

    void error(Object msg);
}
