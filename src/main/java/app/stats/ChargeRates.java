package app.stats;

import app.battery.ValueTriple;

/**
 * The two summaries of a charge or discharge curve: the time-weighted mAh per state and the
 * mean seconds per percent per state (screen on, screen off, total).
 */
public final class ChargeRates {
    public final ValueTriple current;
    public final ValueTriple previous;

    public ChargeRates() {
        this(new ValueTriple(), new ValueTriple());
    }

    public ChargeRates(ValueTriple current, ValueTriple previous) {
        this.current = current;
        this.previous = previous;
    }
}
