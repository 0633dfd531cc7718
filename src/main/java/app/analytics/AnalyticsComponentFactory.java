/*
 * Holds one shared, stateless factory whose create call passes the dependency container to the
 * analytics connector registrar's component lambda and returns the object it builds.
 */
package app.analytics;

import components.InstanceFactory;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import container.DependencyContainer;

public final class AnalyticsComponentFactory implements InstanceFactory {
    public static final AnalyticsComponentFactory INSTANCE = new AnalyticsComponentFactory();

    @Override
    public final Object create(DependencyContainer container) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }
}
