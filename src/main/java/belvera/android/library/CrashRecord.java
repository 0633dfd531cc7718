/*
 * Carries one crash report from LocationCallback, which fills the text fields with sealed text, to
 * CrashReportDao, which writes it as a row. reportId is null when the record is built and is read
 * back after the insert.
 */
package belvera.android.library;

// A crash report as one row of CrashReportDao's table, every value but the time as text.
public final class CrashRecord {
    /**
     * Not final, unlike the other fields, because the insert supplies it after construction.
     */
    public String reportId;
    /**
     * LocationCallback passes the report's endTime here as a plain number; the same value also
     * goes, sealed as text, into endTime.
     */
    public final long timestamp;
    public final String message;
    public final String type;
    public final String causeName;
    public final String stackTrace;
    public final String threadName;
    public final String buildId;
    /**
     * LocationCallback fills this from the report's processName.
     */
    public final String sessionId;
    public final String exceptionName;
    public final String endTime;
    public final String breadcrumbs;
    public final String deviceInfo;
    public final String isNative;
    public final String startTime;
    public final String timing;
    /**
     * prefixKey and suffixKey are copied from CrashReport's static fields without sealing.
     */
    public final String prefixKey;
    public final String suffixKey;
    public final String extra;

    public CrashRecord(String reportId, long timestamp, String message, String type, String causeName, String stackTrace, String threadName, String buildId, String sessionId, String exceptionName, String endTime, String breadcrumbs, String deviceInfo, String isNative, String startTime, String timing, String prefixKey, String suffixKey, String extra) {
        this.reportId = reportId;
        this.timestamp = timestamp;
        this.message = message;
        this.type = type;
        this.causeName = causeName;
        this.stackTrace = stackTrace;
        this.threadName = threadName;
        this.buildId = buildId;
        this.sessionId = sessionId;
        this.exceptionName = exceptionName;
        this.endTime = endTime;
        this.breadcrumbs = breadcrumbs;
        this.deviceInfo = deviceInfo;
        this.isNative = isNative;
        this.startTime = startTime;
        this.timing = timing;
        this.prefixKey = prefixKey;
        this.suffixKey = suffixKey;
        this.extra = extra;
    }
}
