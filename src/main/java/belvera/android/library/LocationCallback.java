/*
 * Turns a CrashReport into a CrashRecord whose text fields are each sealed with
 * CryptoConstants.encrypt, opens TaskDatabase for one insert and writes the new row id back onto
 * the report. The key is copied into an AES SecretKeySpec; the crypto argument is not kept.
 */
package belvera.android.library;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

// Stores crash reports through CrashReportDao, each text encrypted with the library's AES key.
public final class LocationCallback {
    public final Context context;
    public final SecretKeySpec key;

    public LocationCallback(Context context, CryptoConstants crypto, SecretKey key) {
        this.context = context;
        this.key = new SecretKeySpec(key.getEncoded(), CryptoConstants.ALGORITHM);
    }

    // Writes the report and gives it the id of its row.
    public final void insertEntry(CrashReport report) throws Exception {
        // Each seal call draws its own random IV, so equal texts give different stored values.
        // deviceInfo and timing are checked for null before toJson is called on them.
        CrashRecord record = new CrashRecord(null, report.endTime, seal(report.message), seal(report.type),
                seal(report.causeName), seal(report.stackTrace), seal(report.threadName), seal(report.buildId),
                seal(report.processName), seal(report.exceptionName), seal(String.valueOf(report.endTime)),
                seal(String.valueOf(report.breadcrumbs)), seal(report.deviceInfo == null ? null : report.deviceInfo.toJson().toString()),
                seal(String.valueOf(report.isNative)), seal(String.valueOf(report.startTime)),
                seal(report.timing == null ? null : report.timing.toJson().toString()),
                CrashReport.prefixKey, CrashReport.suffixKey, seal(String.valueOf(report.logLines)));
        // try-with-resources closes the helper after the insert, even when the insert throws.
        try (TaskDatabase database = new TaskDatabase(this.context)) {
            new CrashReportDao(database).insert(record);
        }
        report.reportId = record.reportId;
    }

    /**
     * A null text stays null rather than being sealed.
     */
    private String seal(String text) throws Exception {
        return text == null ? null : CryptoConstants.encrypt(text.getBytes(StandardCharsets.UTF_8), this.key);
    }
}
