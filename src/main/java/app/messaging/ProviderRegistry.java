package app.messaging;

import app.analytics.AnalyticsConnector;

import app.common.Preconditions;

import app.events.AnalyticsBlocklist;
import app.analytics.AnalyticsEventListener;

import app.icons.IconState;

import app.work.LocationUpdate;
import app.work.ScanHelper;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import telephony.TelephonyInfoCollector;

/**
 * Registry of providers that can be registered under the "fiam" or "clx" ID.
 */
public final class ProviderRegistry implements ProviderFactory {

  /**
   * Volatile, so a registry assigned on one thread is seen fully built by readers on other
   * threads.
   */
  public static volatile ProviderRegistry instance;

  /**
   * Connector that the providers' listeners are registered with.
   */
  public final AnalyticsConnector host;

  /**
   * Map of currently registered providers, keyed by ID.
   */
  public final ConcurrentHashMap providers;

  /**
   * Constructs a new ProviderRegistry with the given connector.
   *
   * @param host the connector, must not be null
   */
  public ProviderRegistry(AnalyticsConnector host) {
    Preconditions.checkNotNull(host);
    this.host = host;
    this.providers = new ConcurrentHashMap();
  }

  /**
   * Creates and registers a new provider with the given ID.
   *
   * @param providerId ID of provider to create
   * @return a handle for the registered provider, or null if the ID is blocked,
   *     already registered or unknown
   */
  public synchronized ScanHelper createProvider(
      String providerId, LocationUpdate locationUpdate) {
    // Blocked IDs are refused before the map is consulted, so a blocked ID never reaches the map,
    // even if it is already registered.
    if (AnalyticsBlocklist.BLOCKED.contains(providerId)) {
      return null;
    }
    // An empty ID skips the duplicate check. It then matches neither known ID below, so it still
    // returns null.
    if (!providerId.isEmpty() &&
        providers.containsKey(providerId) && providers.get(providerId) != null) {
      return null;
    }

    // Stays null for any ID other than "fiam" or "clx". That leads to a null return with the map
    // untouched.
    Object provider = null;
    if ("fiam".equals(providerId)) {
      TelephonyInfoCollector fiamProvider = new TelephonyInfoCollector();
      fiamProvider.config = locationUpdate;
      fiamProvider.values = host;
      fiamProvider.extras = new AnalyticsEventListener(fiamProvider, 0);
      // The listener is registered with the host before the provider is stored in the map.
      fiamProvider.values.registerListener(fiamProvider.extras);
      fiamProvider.state = new HashSet();
      provider = fiamProvider;
    } else if ("clx".equals(providerId)) {
      IconState googleAnalyticsProvider = new IconState();
      googleAnalyticsProvider.update = locationUpdate;
      googleAnalyticsProvider.host = host;
      googleAnalyticsProvider.listener = new AnalyticsEventListener(googleAnalyticsProvider, 1);
      googleAnalyticsProvider.host.registerListener(googleAnalyticsProvider.listener);
      provider = googleAnalyticsProvider;
    }

    if (provider != null) {
      providers.put(providerId, provider);
      // The handle refers back to this registry and the ID rather than holding the provider
      // itself.
      return new ScanHelper(this, providerId, 0);
    }
    return null;
  }
}
