/*
 * Accepts a file only when its whole name matches the pattern, and the regex is compiled again on
 * every call.
 */
package belvera.android.library;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class CrashFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return Pattern.matches(new String(new byte[]{}), file.getName());
    }
}
