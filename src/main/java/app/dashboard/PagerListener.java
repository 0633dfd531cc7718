/*
 * Serves two roles, chosen by type. With 0, the target is the onboarding StartingActivity and the
 * listener enforces the privacy gate. With any other value, scroll events are passed on to a
 * ScrollListener, and selection events are ignored.
 */
package app.dashboard;

import android.content.Intent;

import app.indicator.ScrollListener;
import app.pager.PageChangeListener;

import com.garlanor.obvofen.startingactivity.StartingActivity;

public final class PagerListener implements PageChangeListener {
    public final int type;
    public final Object target;

    public PagerListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onPageScrolled(float offset, int position) {
        if (type == 0) {
            if (position != 0) {
                StartingActivity act2 = (StartingActivity) target;
                // While the policy is not accepted, any scroll or selection away from page 0 snaps
                // back to page 1.
                if (!act2.settings.privacyPolicyAccepted) {
                    act2.viewPager.setCurrentItem(1);
                }
            }
        } else {
            ((ScrollListener) target).onScrolled(position, offset);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (type == 0) {
            if (position != 0) {
                StartingActivity act1 = (StartingActivity) target;
                if (!act1.settings.privacyPolicyAccepted) {
                    act1.viewPager.setCurrentItem(1);
                    return;
                }
            }
            StartingActivity act = (StartingActivity) target;
            // The calibration page starts the calibration run
            if (6 == position) {
                // This broadcast reaches BatteryCard's calibration receiver, which refreshes the
                // card.
                act.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.calibration"));
            }
        }
    }
}
