/*
 * Accepts a TLS hostname only when it equals the configured host, ignoring case, and the
 * platform's default verifier also accepts it for the session. The default verifier is not
 * consulted when the names differ.
 */
package belvera.android.library;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class HostnameMatcher implements HostnameVerifier {
    public final String expectedHost;

    public HostnameMatcher(String expectedHost) {
        this.expectedHost = expectedHost;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return this.expectedHost.equalsIgnoreCase(hostname) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
