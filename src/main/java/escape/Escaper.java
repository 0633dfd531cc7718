/*
 * Base type for objects that turn a string into its escaped form.
 */
package escape;

public abstract class Escaper {
    public abstract String escape(String s);
}
