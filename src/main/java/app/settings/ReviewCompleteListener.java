package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.battery2.BatteryDbHelper;
import cache.ActivityHelper;

/**
 * On a successful review-info request, launches the in-app review flow. ReviewResultListener
 * dismisses the dialog on the flow's success or failure.
 */
public final class ReviewCompleteListener implements Z3.e_2 {
	public final F4.b_2 reviewManager;
	public final Context appContext;
	public final AppRaterDialog dialogHolder;

	public ReviewCompleteListener(BatteryDbHelper reviewManager, Context appContext, AppRaterDialog dialogHolder) {
		this.reviewManager = reviewManager;
		this.appContext = appContext;
		this.dialogHolder = dialogHolder;
	}

	@Override
	public final void onComplete(Z3.k_2 task) {
		F4.b_2 manager = this.reviewManager;
		Context context = this.appContext;
		AppRaterDialog dialogHolder = this.dialogHolder;
		try {
			// If the task did not succeed, nothing happens: no dismiss and no rated mark.
			if (task.i()) {
				F4.a_2 info = (F4.a_2) task.g();
				// context must be an Activity. A failed cast lands in the catch and opens the
				// store page.
				Activity activity = (Activity) context;
				BatteryDbHelper helper = (BatteryDbHelper) manager;
				Z3.s_2 reviewFlow = helper.launchReviewFlow(activity, info);
				Z3.g_2 listener = new ReviewResultListener(dialogHolder);
				j1.i_2 mainExecutor = Z3.m_2.a;
				reviewFlow.c(mainExecutor, listener);
				reviewFlow.b(mainExecutor, new ReviewResultListener(dialogHolder));
				// Rating is marked done as soon as the flow is launched, before its outcome is
				// known.
				ActivityHelper.markRateDone(context);
			}
		} catch (Exception e) {
			// Fall back to the store page when the in-app review cannot be shown
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlanor.obvofen"));
			try {
				context.startActivity(intent);
			} catch (Exception ignored) {
			}

			dialogHolder.dismissDialog();
			ActivityHelper.markRateDone(context);
		}

	}
}
