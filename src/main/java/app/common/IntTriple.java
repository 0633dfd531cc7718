package app.common;

/** Three mutable ints, in the order the constructor takes them. */
public final class IntTriple {
    public int first;
    public int second;
    public int third;

    /** All three start at the given value. */
    public IntTriple(int value) {
        this(value, value, value);
    }

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
