/*
 * Formats with its format field, which must be assigned before format(float) is called.
 */
package chart;

import java.text.DecimalFormat;

public final class PlainFormatter extends ValueFormatter {
    public DecimalFormat format;
    public int decimals;

    @Override
    public String format(float value) {
        return this.format.format(value);
    }
}
