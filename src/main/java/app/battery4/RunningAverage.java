package app.battery4;

/**
 * Running mean over all samples added since the last reset.
 */
public final class RunningAverage {
    public double mean = 0;
    /**
     * count is one more than the number of samples taken, so the first sample sees count == 1.
     */
    public long count = 1;

    // Incremental mean: the first sample replaces the start value.
    public final void addSample(double newSample) {
        if (count == 1) {
            mean = newSample;
        } else {
            // Example: after samples 4 and 8 the mean is (4 * 1 + 8) / 2 = 6, and count becomes 3.
            mean = ((mean * (count - 1)) + newSample) / count;
        }
        count++;
    }

    public final void reset() {
        count = 1;
        mean = 0;
    }
}
