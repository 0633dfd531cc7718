package app.callbacks;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.settings.AppRaterDialog;
import app.settings.ReviewCompleteListener;
import app.settings.ReviewTask;

/**
 * Runs after a star is picked in the app rater: from the threshold index on (4, five stars) it asks
 * Play for the in-app review; below it the dialog stays open for written feedback.
 */
public final class RefreshTask implements Runnable {
    public final ReviewTask task;
    public final int index;
    public final int threshold;
    public final AppRaterDialog dialog;

    public RefreshTask(ReviewTask task, int index, int threshold, AppRaterDialog dialog) {
        this.task = task;
        this.index = index;
        this.threshold = threshold;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (index < threshold) {
            return;
        }
        Context context = (Context) dialog.context;
        ReviewManager manager = ReviewManagerFactory.create(context);
        manager.requestReviewFlow().addOnCompleteListener(new ReviewCompleteListener(manager, context, dialog));
    }
}
