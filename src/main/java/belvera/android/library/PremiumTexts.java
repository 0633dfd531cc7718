/*
 * Limits, through counters kept in AppPreferences, how many crash reports the base handler stores
 * and schedules within a minute.
 */
package belvera.android.library;

import android.content.Context;

import java.nio.ByteBuffer;

public class PremiumTexts extends BaseCrashHandler {
    public PremiumTexts(Context context) {
        super(context);
    }

    // Allows at most 9 reports while both stored times lie within the last minute.
    @Override
    public final boolean isEnabled() {
        Context context = (Context) this.contextRef.get();
        long now = System.currentTimeMillis();
        AppPreferences preferences = new AppPreferences(context);
        String countKey = preferences.countKey;
        Object storedCount = preferences.readValue(countKey);
        int count;
        // Only an Integer counts; a missing, unreadable or differently typed entry starts the
        // count at 0.
        if (storedCount instanceof Integer) {
            count = ((Integer) storedCount).intValue();
        } else {
            count = 0;
        }

        String windowStartKey = preferences.windowStartKey;
        long windowStart = preferences.getLong(windowStartKey, 0L);
        String lastTimeKey = preferences.lastTimeKey;
        long lastTime = preferences.getLong(lastTimeKey, 0L);
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putInt(2);
        buffer.putInt(count + 1);
        // The incremented count is written without a commit and is committed by the putLong on the
        // next line.
        preferences.writeEncrypted(countKey, false, buffer.array());
        // windowStart moves to now on every call, so the first condition below checks the gap
        // since the previous call, while lastTime moves only on a reset.
        preferences.putLong(System.currentTimeMillis(), windowStartKey, true);
        // E.g. calls 10 seconds apart within a minute of the last reset keep counting up, and a
        // call that reads a count of 9 returns false; any gap over a minute resets.
        if (now - windowStart <= 60000L && now - lastTime <= 60000L) {
            return count < 9;
        } else {
            buffer = ByteBuffer.allocate(8);
            buffer.putInt(2);
            buffer.putInt(0);
            // Overwrites the count just written with 0, and the following commit of lastTime
            // persists it.
            preferences.writeEncrypted(countKey, false, buffer.array());
            preferences.putLong(now, lastTimeKey, true);
            return true;
        }
    }
}
