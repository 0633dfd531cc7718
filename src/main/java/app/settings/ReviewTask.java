/*
 * Timer task that runs when its AsyncTimer finishes. It then posts a RefreshTask to the main
 * thread of the owner's context, passing its index, code 4 and the dialog holder.
 */
package app.settings;

import android.content.Context;

import androidx.core.content.ContextCompat;

import timer.AsyncTimer;
import app.callbacks.RefreshTask;

public final class ReviewTask extends AsyncTimer {
	public final AppRaterDialog owner;
	public final int index;
	public final AppRaterDialog dialogHolder;

	public ReviewTask(AppRaterDialog owner, int index, AppRaterDialog dialogHolder) {
		super();
		this.owner = owner;
		this.index = index;
		this.dialogHolder = dialogHolder;
	}

	@Override
	public final void onFinish() {
		// The main executor makes RefreshTask run on the UI thread even when onFinish is called on
		// another thread.
		ContextCompat.getMainExecutor((Context) this.owner.context).execute(new RefreshTask(this, this.index, 4, this.dialogHolder));
	}
}
