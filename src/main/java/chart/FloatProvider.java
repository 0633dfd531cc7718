/*
 * Computes one float for a chart entry, with a ValueTransformer available to the implementation.
 */
package chart;

import dataset.ChartEntry;
import transform.ValueTransformer;

public interface FloatProvider {
    float getValue(ChartEntry entry, ValueTransformer transformer);
}
