package helpers;

import android.app.Activity;

import ads.mediation.MobileAdsInitializer;
import userconsent.ConsentState;

/**
 * The ad consent of one activity. No consent form is shown here, so consent is never granted:
 * initialize records that and hands over to the ads initializer, which then requests ads without it.
 */
public final class ActivityHelper {
    public final Activity activity;
    public final int kind;
    /** The consent state, null until initialize has run. */
    public Object state;

    public ActivityHelper(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void initialize(Activity activity, MobileAdsInitializer initializer) {
        state = new ConsentState(false);
        initializer.initialize();
    }
}
