/*
 * Handles the clickable elements on the onboarding pages, chosen by action. Action 0 asks for the
 * permission the alarm switch reflects, 1 opens the privacy policy web page, and any other value
 * opens a web page about keeping the app running in the background.
 */
package app.dashboard;

import app.battery4.PermissionChecker;
import app.settings.SettingsDialogHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.garlanor.obvofen.R;

public final class LinkClickListener implements View.OnClickListener {
    public final int action;
    public final CardPagerAdapter owner;

    public LinkClickListener(CardPagerAdapter owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        CardPagerAdapter host = owner;
        if (action == 0) {
            PermissionChecker.request(host.context);
        } else if (action == 1) {
            Context ctx = host.context;
            try {
                // If no app can open the link, startActivity throws and a dialog is shown instead.
                ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://developer.example/privacy_policy/app/")));
            } catch (Exception e) {
                new SettingsDialogHelper(ctx).showLoadingDialog(true);
            }
        } else {
            Context ctx = host.context;
            try {
                ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://dontkillmyapp.com")));
            } catch (Exception e) {
                // For this link a failure only shows a short toast.
                Toast.makeText(ctx, R.string.error_loading, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
