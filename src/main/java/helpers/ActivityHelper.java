package helpers;

import android.app.Activity;

import ads.mediation.MobileAdsInitializer;

/**
 * Ads consent of an activity. No consent service is bundled, so no answer is ever recorded:
 * {@link #state} stays null and ads are requested as for a user who did not consent.
 */
public final class ActivityHelper {
    public final Activity activity;
    public final int kind;
    /** The recorded {@link userconsent.ConsentState}, null while there is none. */
    public Object state;

    public ActivityHelper(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Asks for consent, then lets the initializer start the ads; with no consent form that is at once. */
    public void initialize(Activity activity, MobileAdsInitializer initializer) {
        initializer.initialize();
    }
}
