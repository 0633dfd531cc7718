package ads.mediation;

/**
 * Adds nothing to its superclass.
 */
public final class BannerAdListener extends com.google.android.gms.ads.AdListener {

}
