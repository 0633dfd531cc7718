/*
 * Forwards initialize to the held MobileAdsInitializer, which starts ad loading at most once per
 * manager.
 */
package ads.mediation;

public final class InitializerHolder {
    public final MobileAdsInitializer initializer;

    public InitializerHolder(MobileAdsInitializer initializer) {
        this.initializer = initializer;
    }

    public final void initialize() {
        initializer.initialize();
    }
}
