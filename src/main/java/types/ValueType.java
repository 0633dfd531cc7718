package types;

// Kinds of value the crash library's preferences store. A type code is the ordinal plus one;
// 0 stands for no type.
public enum ValueType {
    STRING, UNSUPPORTED, INT, LONG, FLOAT, BOOLEAN;

    public static int ordinal(int code) {
        if (code == 0) {
            throw new NullPointerException("no value type");
        }
        return code - 1;
    }
}
