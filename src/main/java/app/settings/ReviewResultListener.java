package app.settings;

/**
 * Dismisses the owner's dialog on both success and failure of the review flow.
 */
public final class ReviewResultListener implements Z3.g_2, Z3.f_2 {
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
	public final void p(Exception exception) {
		AppRaterDialog dialogHolder = this.owner;
		dialogHolder.dismissDialog();
	}
}
