/*
 * Observes the two AppSettings values that loadBanner watches, one instance per value with ids 0
 * and 1, and acts on the BannerAdManager it was built with.
 */
package ads.mediation;

import androidx.lifecycle.Observer;

import android.view.View;

public final class BannerVisibilityObserver implements Observer {
    public final int observerId;
    public final BannerAdManager owner;

    public BannerVisibilityObserver(BannerAdManager owner, int observerId) { this.observerId = observerId; this.owner = owner; }

    /**
     * Both observer ids behave the same way. A true value hides the banner: height is reset to -1,
     * views are removed, and the container is set to GONE.
     */
    @Override
    public final void onChanged(Object o) {
        int v = -1;
        int oid = this.observerId;
        BannerAdManager owner = this.owner;
        // Each value must be a non-null Boolean, because null throws at booleanValue.
        Boolean b = (Boolean) o;
        switch (oid) {
            case 0: {
                boolean isAdOff = b.booleanValue();
                // A false value or a missing container leaves the banner as it is.
                if (isAdOff && owner.bannerContainer != null) {
                    // -1 is the same value a fresh height value starts with.
                    BannerAdManager.heightListener.setValue(v);
                    owner.bannerContainer.removeAllViews();
                    owner.bannerContainer.setVisibility(View.GONE);
                }
                break;
            }
            default:
                boolean z = b.booleanValue();
                if (z && owner.bannerContainer != null) {
                    BannerAdManager.heightListener.setValue(v);
                    owner.bannerContainer.removeAllViews();
                    owner.bannerContainer.setVisibility(View.GONE);
                }

                break;
        }
    }
}
