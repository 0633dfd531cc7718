/*
 * Gives access to a file store and to the directories a crash session uses, from sessions through
 * to pending reports.
 */
package app.crash;

import app.report.FileStore;

import java.io.File;

public interface SessionFileProvider {
    FileStore getFileStore();

    File getInvalidDir();

    File getSessionsDir();

    File getCompleteDir();

    File getReportsDir();

    File getNativeDir();

    File getPendingDir();
}
