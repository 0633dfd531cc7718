/*
 * Mutable builder for a CrashReport. The constructor fixes the process name, the reason and both
 * times. The caller then sets the other public fields before handing the draft to the CrashReport
 * constructor, which copies them. Any field left unset arrives there as null or false.
 */
package belvera.android.library;

import java.util.List;

public final class ReportDraft {
    public final String processName;
    public final String reason;
    public final long startTime;
    public final long endTime;
    public String reportId;
    public String fingerprint;
    public String threadName;
    public String stackTrace;
    public String exceptionName;
    public String causeName;
    public String buildId;
    public String sessionId;
    public List breadcrumbs;
    public List logLines;
    public boolean isNative;
    public ReportDraft(long startTime, long endTime, String processName, String reason) {
        this.processName = processName;
        this.reason = reason;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    public ResourceSnapshot deviceInfo;
    public TimingInfo timing;
}
