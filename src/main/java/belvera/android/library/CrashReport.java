/*
 * Immutable record of one crash, built from a filled-in ReportDraft. Only reportId and endTime can
 * change after construction. Identity depends on the fingerprint alone, so hash-based collections
 * keep one report per fingerprint.
 */
package belvera.android.library;

import java.util.List;
import java.util.Objects;

public final class CrashReport {
    public static final String prefixKey = new String(new byte[]{});
    public static final String suffixKey = new String(new byte[]{});
    public String reportId;
    public final String type;
    public final String message;
    public final long startTime;
    public final String fingerprint;
    public final String threadName;
    public final String stackTrace;
    public final String exceptionName;
    public final String causeName;
    public final String processName;
    public final List breadcrumbs;
    public final List logLines;
    public final String buildId;
    public final boolean isNative;
    public final TimingInfo timing;
    public final ResourceSnapshot deviceInfo;
    public long endTime;
    /**
     * Copies the draft field by field, but several fields take a differently named draft value:
     * type gets processName, message gets reason, processName gets buildId and buildId gets
     * sessionId. The lists and snapshot objects are shared with the draft by reference.
     */
    public CrashReport(ReportDraft reportDraft) {
        this.reportId = reportDraft.reportId;
        this.type = reportDraft.processName;
        this.message = reportDraft.reason;
        this.startTime = reportDraft.startTime;
        this.fingerprint = reportDraft.fingerprint;
        this.threadName = reportDraft.threadName;
        this.stackTrace = reportDraft.stackTrace;
        this.exceptionName = reportDraft.exceptionName;
        this.causeName = reportDraft.causeName;
        this.processName = reportDraft.buildId;
        this.breadcrumbs = reportDraft.breadcrumbs;
        this.logLines = reportDraft.logLines;
        this.buildId = reportDraft.sessionId;
        this.isNative = reportDraft.isNative;
        this.endTime = reportDraft.endTime;
        this.timing = reportDraft.timing;
        this.deviceInfo = reportDraft.deviceInfo;
    }

    /**
     * Two reports are equal whenever their fingerprints are equal, whatever their other fields
     * hold. hashCode below hashes that same single field, which keeps the equals/hashCode
     * contract.
     */
    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof CrashReport) && ((CrashReport) obj).fingerprint.equals(this.fingerprint);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.fingerprint);
    }
}
