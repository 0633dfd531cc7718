/*
 * Base type for chart formatters that turn a float into display text.
 */
package chart;

public abstract class ValueFormatter {
    public abstract String format(float value);
}
