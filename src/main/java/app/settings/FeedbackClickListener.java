/*
 * Handles the three buttons of AppRaterDialog. Index 0 sends the typed review with the rating,
 * index 1 postpones the prompt, and any other index marks rating done without sending anything.
 * Every branch ends by dismissing the dialog.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Random;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import cache.ActivityHelper;

public final class FeedbackClickListener implements View.OnClickListener {
	public final int index;
	public final AppRaterDialog owner;
	public final Context appContext;

	public FeedbackClickListener(AppRaterDialog owner, Context appContext, int index) {
		this.index = index;
		this.owner = owner;
		this.appContext = appContext;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
			case 0:
				Context context = appContext;
				AppRaterDialog dialogHolder = owner;
				// The rating sent is updateRate plus one, so a stored 3 is sent as 4.
				int newRate = dialogHolder.updateRate + 1;
				String review = String.valueOf(((TextInputEditText) dialogHolder.dialog.findViewById(R.id.text_edit_rate)).getText());
				// An empty review sends nothing, but the code still marks rating done, shows the
				// thanks toast and dismisses the dialog.
				if (!review.isEmpty()) {
					StringBuilder url = new StringBuilder("https://reviews.example/sendReview?id=");
					StringBuilder id = new StringBuilder(8);
					String allowedChars = "0123456789qwertyuiopasdfghjklzxcvbnm";
					Random random = new Random();
					// Builds a random 8-character id. nextInt(36) matches the 36 characters of
					// allowedChars, so every index is in range.
					for (int i = 0; i < 8; ++i) {
						id.append(allowedChars.charAt(random.nextInt(36)));
					}
					String requestUrl = url.append(id.toString()).append("&rate=").append(newRate)
							.append("&review=").append(Uri.encode(review + " :ObvoFen")).toString();
					// Both the response and the error are ignored, so a failed send gives the user
					// no message.
					StringRequest request = new StringRequest(requestUrl, response -> { }, error -> { });
					request.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0F));
					Volley.newRequestQueue(context).add(request);
				}

				ActivityHelper.markRateDone(context);
				Toast.makeText(context, R.string.error_thanks, Toast.LENGTH_SHORT).show();
				dialogHolder.dismissDialog();
				break;
			case 1:
				dialogHolder = owner;
				ActivityHelper.postponeRate(appContext);

				dialogHolder.dismissDialog();
				break;
			default:
				dialogHolder = owner;
				ActivityHelper.markRateDone(appContext);

				dialogHolder.dismissDialog();
				break;
		}
	}
}
