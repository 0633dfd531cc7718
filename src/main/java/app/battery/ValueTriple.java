/*
 * Holds three values, either as integers or as strings, depending on which constructor built it.
 * The fields of the other kind keep their Java defaults.
 */
package app.battery;

public final class ValueTriple {
    public String labelOne;
    public String labelThree;
    public String labelTwo;
    public int firstValue;
    public int secondValue;
    public int thirdValue;

    public ValueTriple(int firstValue, int secondValue, int thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public ValueTriple(String labelOne, String labelTwo, String labelThree) {
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    /**
     * The no-argument form sets all three labels to "0.0" and leaves the integers at 0.
     */
    public ValueTriple() {
        this.labelOne = "0.0";
        this.labelTwo = "0.0";
        this.labelThree = "0.0";
    }
}
