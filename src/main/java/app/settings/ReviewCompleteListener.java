/*
 * Handles the result of an in-app review info request. On success it launches the review flow on
 * the context, which must be an Activity, and lets ReviewResultListener dismiss the rater dialog
 * when the flow ends. Any failure, including a context that is not an Activity, opens the store
 * page instead and dismisses the dialog at once. Rating is marked done on both paths.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import cache.ActivityHelper;

public final class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {
	public final ReviewManager reviewManager;
	public final Context appContext;
	public final AppRaterDialog dialogHolder;

	public ReviewCompleteListener(ReviewManager reviewManager, Context appContext, AppRaterDialog dialogHolder) {
		this.reviewManager = reviewManager;
		this.appContext = appContext;
		this.dialogHolder = dialogHolder;
	}

	@Override
	public final void onComplete(Task<ReviewInfo> task) {
		ReviewManager manager = this.reviewManager;
		Context context = this.appContext;
		AppRaterDialog dialogHolder = this.dialogHolder;
		try {
			// A failed request (no network, no review service) lands in the catch's fallback.
			if (task.isSuccessful()) {
				ReviewInfo info = task.getResult();
				// A context that is not an Activity throws ClassCastException here, and the
				// fallback below handles it.
				Activity activity = (Activity) context;
				Task<Void> reviewFlow = manager.launchReviewFlow(activity, info);
				ReviewResultListener listener = new ReviewResultListener(dialogHolder);
				reviewFlow.addOnSuccessListener(activity, listener);
				reviewFlow.addOnFailureListener(activity, listener);
				// Rating is marked done as soon as the flow is launched, before the user finishes
				// it.
				ActivityHelper.markRateDone(context);
			} else {
				throw new IllegalStateException("Review info request failed", task.getException());
			}
		} catch (Exception e) {
			// Fall back to the store page when the in-app review cannot be shown
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlanor.obvofen"));
			try {
				// Errors while opening the store page are ignored, so the dialog is still
				// dismissed.
				context.startActivity(intent);
			} catch (Exception ignored) {
			}

			dialogHolder.dismissDialog();
			ActivityHelper.markRateDone(context);
		}

	}
}
