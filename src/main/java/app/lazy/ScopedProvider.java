/*
 * Marker subtype of Provider that adds no methods and is accepted by the double-check wrapper.
 */
package app.lazy;

import app.inject.Provider;

public interface ScopedProvider extends Provider {
}
