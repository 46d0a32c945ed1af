/*
 * Holds process-wide static settings that the request layer reads: credentials as strings and HTTP
 * timing values as ints, behind plain unsynchronized getters and setters. A timeout left at its
 * default of zero makes HttpClient fall back to 5000 ms.
 */
package britevik.network;

/**
 * <p>Network configuration
 */
public final class NetConfig {
    //Access Token 鉴权信息
    private static String accessToken = "";
    private static String sessionId = "";
    //应用接入key
    private static String appKey = "";

    /**
     * These are milliseconds, and HttpClient treats any value of zero or below as unset, so
     * setting 0 restores the 5000 ms default.
     */
    private static int connectTimeout = 0;
    private static int readTimeout = 0;
    private static int pollTimes = 0;

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static void setConnectTimeout(int connectTimeout) {
        NetConfig.connectTimeout = connectTimeout;
    }

    public static void setAccessToken(String accessToken) {
        NetConfig.accessToken = accessToken;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    public static void setReadTimeout(int readTimeout) {
        NetConfig.readTimeout = readTimeout;
    }

    public static void setSessionId(String sessionId) {
        NetConfig.sessionId = sessionId;
    }

    public static int getPollTimes() {
        return pollTimes;
    }

    public static void setPollTimes(int pollTimes) {
        NetConfig.pollTimes = pollTimes;
    }

    public static void setAppKey(String appKey) {
        NetConfig.appKey = appKey;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getAppKey() {
        return appKey;
    }
}
