/*
 * Contract for a crash bridge that opens sessions, reports readiness, and answers per-session file
 * lookups and existence checks.
 */
package app.crash;

import app.report.SessionMetadata;

public interface NativeCrashBridge {
    SessionFileProvider getSession(String session);

    boolean isReady();

    void openSession(String session, String appId, long timestamp, SessionMetadata metadata);

    boolean hasSession(String session);
}
