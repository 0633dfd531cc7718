package strings;

// String concatenation helper of the crash library's SQL builders.
public final class WindowUtils {
    private WindowUtils() {
    }

    public static String appendToString(StringBuilder builder, String a, String b, String c, String d) {
        return builder.append(a).append(b).append(c).append(d).toString();
    }
}
