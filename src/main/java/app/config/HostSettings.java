package app.config;

/**
 * The server addresses that the code names are read through this setting: the system property
 * "host.&lt;host&gt;" replaces the scheme and host (and port) of a URL whose host is &lt;host&gt;. Without the
 * property the URL stays as the code names it.
 */
public final class HostSettings {
    private HostSettings() {
    }

    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String authority = url.substring(start + 3, end);
        int colon = authority.indexOf(':');
        String host = colon < 0 ? authority : authority.substring(0, colon);
        String origin = System.getProperty("host." + host);
        return origin == null ? url : origin + url.substring(end);
    }

    /** Points a host at another origin, e.g. "http://127.0.0.1:8080". */
    public static void set(String host, String origin) {
        System.setProperty("host." + host, origin);
    }
}
