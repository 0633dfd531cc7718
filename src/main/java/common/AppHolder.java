/*
 * Holds one shared ProviderWrapper around a DefaultProvider, built when the class initialises.
 */
package common;

import providers.DefaultProvider;
import providers.ProviderWrapper;

public abstract class AppHolder {
    public static final ProviderWrapper wrapper = new ProviderWrapper(new DefaultProvider());
}
