/*
 * Bundles what an outgoing crash report carries: the app and device description, breadcrumbs, log
 * lines and exception details. deviceInfo and timing are not set by the constructor and stay null
 * until assigned.
 */
package belvera.android.library;

import java.util.LinkedList;
import java.util.List;

public final class ReportPayload {
    public final String reportId;
    public final String appName;
    public final String appBuild;
    public final String osVersion;
    public final String deviceModel;
    public final String locale;
    public final String timezone;
    public final List breadcrumbs;
    public final List logLines;
    public final String exceptionType;
    public final String message;
    public final String sessionId;
    public final long createdAt;
    public final String platform;
    public final String hostName;
    public ResourceSnapshot deviceInfo;
    public TimingInfo timing;
    /**
     * The parameter order differs from the field order: sessionId comes second, before appBuild
     * and appName, so callers passing arguments by position must follow this signature. The two
     * lists are stored by reference.
     */
    public ReportPayload(String reportId, String sessionId, String appBuild, String appName, String osVersion, String deviceModel, String locale, String timezone, LinkedList breadcrumbs, LinkedList logLines, String exceptionType, String message, long createdAt, String platform, String hostName) {
        this.reportId = reportId;
        this.appName = appName;
        this.appBuild = appBuild;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.locale = locale;
        this.timezone = timezone;
        this.breadcrumbs = breadcrumbs;
        this.logLines = logLines;
        this.exceptionType = exceptionType;
        this.message = message;
        this.sessionId = sessionId;
        this.createdAt = createdAt;
        this.platform = platform;
        this.hostName = hostName;
    }

}
