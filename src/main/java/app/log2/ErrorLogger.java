package app.log2;

/**
 * 错误日志记录器
 */
public interface ErrorLogger {
    /**
     * 记录错误信息
     *
     * @param tag       信息标签
     * @param message   描述信息
     * @param throwable 异常信息
     */
    void log(String tag, String message, Throwable throwable);
}
