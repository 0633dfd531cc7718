package app.usage;

import app.battery4.AppUsageItem;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The apps used during a discharge session, one item per package. */
public final class BackgroundTask {
    public final List<AppUsageItem> tasks = new ArrayList<>();

    /** Adds a foreground interval to the package's item, creating the item on first use. */
    public final void addTask(String packageName, long start, long end, double meanAmperage, Context context) {
        AppUsageItem item = null;
        for (AppUsageItem task : tasks) {
            if (task.packageName.equals(packageName)) {
                item = task;
                break;
            }
        }
        if (item == null) {
            item = new AppUsageItem(packageName);
            tasks.add(item);
        }
        item.addRange(start, end, meanAmperage);
    }
}
