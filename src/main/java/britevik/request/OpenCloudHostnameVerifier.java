/*
 * Accepts a TLS peer only when the host name equals one fixed literal and the platform's default
 * verifier also accepts the session; both checks must pass.
 */
package britevik.request;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class OpenCloudHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostName, SSLSession session) {
        return "opencloud.wostore.cn".equals(hostName)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
    }
}
