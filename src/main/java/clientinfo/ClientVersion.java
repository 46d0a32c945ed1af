package clientinfo;

import okhttp3.internal.Version;

/**
 * Name and version of the HTTP client, as it appears in the User-Agent.
 */
public final class ClientVersion {
    private ClientVersion() {
    }

    public static String userAgent() {
        return Version.userAgent();
    }
}
