package time;

import java.util.Calendar;

/** Time-of-day checks for the do-not-disturb window of the alerts. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Whether now lies in the window from start to end, both in minutes after midnight. A window
     * whose end is before its start runs over midnight, e.g. 22:00 to 07:00.
     */
    public static boolean isWithin(int start, int end) {
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (start <= end) {
            return now >= start && now < end;
        }
        return now >= start || now < end;
    }
}
