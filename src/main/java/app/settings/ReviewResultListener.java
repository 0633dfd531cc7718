/*
 * Closes the AppRaterDialog once the in-app review flow finishes, whether it succeeds or fails.
 * The result object is not used.
 */
package app.settings;

public final class ReviewResultListener implements com.google.android.gms.tasks.OnSuccessListener<Object>, com.google.android.gms.tasks.OnFailureListener {
	public final AppRaterDialog owner;

	public ReviewResultListener(AppRaterDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(Object obj) {
		AppRaterDialog dialogHolder = this.owner;
		dialogHolder.dismissDialog();
	}

	@Override
	public final void onFailure(Exception exception) {
		AppRaterDialog dialogHolder = this.owner;
		dialogHolder.dismissDialog();
	}
}
